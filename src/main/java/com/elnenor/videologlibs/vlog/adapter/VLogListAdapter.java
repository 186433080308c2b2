/*
 * Shows a vertical list of video-log entries, each drawn by an Item view built in code: a header
 * with a round avatar and the author, a looping VLogPlayer sized to the clip's aspect ratio, and a
 * footer with duration, tip and an action button. onCreateViewHolder wraps a fresh Item in an
 * ItemViewHolder, and onBindViewHolder fills it from the VLogItemBean at that position.
 * onBindViewHolder also routes button clicks and player start and error events to the one
 * ItemActionListener. autoPlayPending is a one-shot flag that lets the first row start playing on
 * its own when Wi-Fi is enabled.
 */
package com.elnenor.videologlibs.vlog.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Outline;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ShareData;
import cn.garmevio.utils.OnAnimationClickListener;

import com.elnenor.communityplayer.CommunityVideoPlayerView;
import com.elnenor.communityplayer.bean.VideoPlayInfo;
import com.elnenor.communityplayer.myinterface.AbstractBaseViewHolder;
import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.config.VlogGlobalConfig;
import com.elnenor.videologlibs.utils.TimeFormatUtils;
import com.elnenor.videologlibs.utils.WifiUtils;
import com.elnenor.videologlibs.vlog.bean.VLogItemBean;
import com.elnenor.videologlibs.vlog.view.vlogplayer.VLogControl;
import com.elnenor.videologlibs.vlog.view.vlogplayer.VLogPlayer;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VLogListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set by callers and cleared only by onBindViewHolder, once position 0 is bound with Wi-Fi
     * enabled.
     */
    public boolean autoPlayPending = false;
    private ItemActionListener listener;
    /**
     * Starts empty, so getItemCount is 0 before setItems. The list is held by reference, so later
     * changes the caller makes to it show up here.
     */
    private ArrayList<VLogItemBean> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((Item) holder.itemView).authorView.setText(items.get(position).getAuthor());
        ((Item) holder.itemView).setTip(items.get(position).getTips());
        ((Item) holder.itemView).durationView.setText(TimeFormatUtils.formatMinSec(items.get(position).getVideoTime() * 1000));
        Glide.with(holder.itemView.getContext()).load(items.get(position).getAvatar()).into(((Item) holder.itemView).avatarView);
        ((Item) holder.itemView).bindItem(items.get(position));
        ((Item) holder.itemView).setOnBnClick(new OnAnimationClickListener() {
            @Override
            public void onAnimationClick(View v) {
                if (listener != null) {
                    // The click passes the bottom text and the digits found in tips as the clip
                    // count, e.g. tips "12段" gives 12. The count is 7 when no digits parse.
                    listener.onItemClick(items.get(position).getBottomText(),parseIntOrDefault( items.get(position).getTips(), 7));
                }
            }
        });
        // Both outcomes are set on every bind because recycled rows keep the last visibility. A
        // null bottom text would throw here.
        int bnTextVisibility = items.get(position).getBottomText().equals("") ? View.GONE : View.VISIBLE;
        ((Item) holder.itemView).setBnTvVisibility(bnTextVisibility);
        ((Item) holder.itemView).control.setVLogControlListen(new VLogControl.VLogControlListener() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onPlayStart((AbstractBaseViewHolder) holder);
                }
            }

            @Override
            public void onError() {
                if (listener != null) {
                    listener.onError();
                }
            }
        });
        // Auto-play applies to position 0 only. It starts the player, sets the control state and
        // tells the listener, the same as a user start. Clearing the flag stops rebinds of row 0
        // from restarting playback. If Wi-Fi is off the flag stays set, so a later bind of row 0
        // can still auto-play.
        if (autoPlayPending && position == 0 && WifiUtils.isWifiEnabled(holder.itemView.getContext())) {
            ((Item) holder.itemView).player.start(true);
            ((Item) holder.itemView).control.setControlStatus(1);
            if (listener != null) {
                listener.onPlayStart((AbstractBaseViewHolder) holder);
            }
            autoPlayPending = false;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Item item = new Item(parent.getContext());
        // Wrap-content height lets the row grow to the player size that bindItem sets.
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(item);
    }

    /**
     * Takes the caller's list by reference and redraws every row.
     */
    public void setItems(ArrayList<VLogItemBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list but announces only the given range. Rows outside the range are
     * assumed unchanged, and the range must fit the new list.
     */
    public void updateItemRange(ArrayList<VLogItemBean> items, int positionStart, int countt) {
        this.items = items;
        notifyItemRangeChanged(positionStart, countt);
    }

    /**
     * Deletes every non-digit, then parses what is left, e.g. "共8段" becomes "8" and gives 8. A
     * null input, an input with no digits (which leaves "") and a digit run too long for an int
     * all return def. A minus sign is also deleted, so "-3" gives 3.
     */
    private int parseIntOrDefault(String s, int def) {
        if (s == null) {
            return def;
        }
        Pattern p = Pattern.compile("[^0-9]");
        Matcher m = p.matcher(s);
        try {
            return Integer.parseInt(m.replaceAll("").trim());
        } catch (Exception e) {
            return def;
        }

    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public interface ItemActionListener {
        void onPlayStart(AbstractBaseViewHolder viewHolder);

        /**
         * totalClipCount comes from the digits in the item's tips, or 7 when none parse.
         */
        void onItemClick(String text, int totalClipCount);

        void onError();
    }

    /**
     * Row view built without XML. Its children are public so the adapter can fill them directly.
     * The player control is created here but only attached to the player in bindItem.
     */
    public static class Item extends LinearLayout {
        public TextView actionButton;
        public ImageView avatarView;
        public TextView authorView;
        public TextView durationView;
        public TextView tipText;
        public ImageView tipIcon;
        public VLogPlayer player;
        public VLogControl control;

        public Item(Context context) {
            super(context);
            initViews();
        }

        private void initViews() {
            setOrientation(VERTICAL);
            RelativeLayout headerView = new RelativeLayout(getContext());
            addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, ShareData.getRealPixel_720P(110)));

            avatarView = new ImageView(getContext());
            // The corner radius is half the smaller side, so the 70-by-70 avatar (radius 35) is
            // clipped to a circle. The provider is installed only when clipping to the outline is
            // off.
            if (!avatarView.getClipToOutline()) {
                ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        float radius = Math.min(view.getWidth(), view.getHeight());
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius / 2);
                    }
                };
                avatarView.setOutlineProvider(viewOutlineProvider);
                avatarView.setClipToOutline(true);
            }
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ShareData.getRealPixel_720P(70), ShareData.getRealPixel_720P(70));
            lp1.addRule(RelativeLayout.CENTER_VERTICAL);
            lp1.leftMargin = ShareData.getRealPixel_720P(28);
            headerView.addView(avatarView, lp1);

            authorView = new TextView(getContext());
            authorView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            authorView.setTextColor(0xffffffff);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The avatar spans 28 to 98 in the same scaled units, so a margin of 114 puts the
            // author just to its right.
            lp2.leftMargin = ShareData.getRealPixel_720P(114);
            lp2.addRule(RelativeLayout.CENTER_VERTICAL);
            headerView.addView(authorView, lp2);


            // Every item in one Activity gets the same page ID from the context hash. The square
            // screen-width size is only a starting point that bindItem replaces.
            player = new VLogPlayer(getContext());
            player.setPageID(getContext().hashCode());
            player.setLooping(true);
            LinearLayout.LayoutParams lp3 = new LayoutParams(ShareData.m_screenWidth, ShareData.m_screenWidth);
            addView(player, lp3);
            control = new VLogControl(getContext());

            // Footer items are placed by left margins: time icon at 28, duration at 58, segment
            // icon at 144, tip text at 172. The action button is aligned 29 from the right edge.
            RelativeLayout bottomView = new RelativeLayout(getContext());
            addView(bottomView, new LayoutParams(LayoutParams.MATCH_PARENT, ShareData.getRealPixel_720P(110)));
            ImageView icon1 = new ImageView(getContext());
            icon1.setAlpha(0.6f);
            RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(ShareData.getRealPixel_720P(21), ShareData.getRealPixel_720P(21));
            icon1.setImageResource(R.drawable.ic_vlog_list_time);
            lp4.leftMargin = ShareData.getRealPixel_720P(28);
            lp4.addRule(RelativeLayout.CENTER_VERTICAL);
            bottomView.addView(icon1, lp4);
            durationView = new TextView(getContext());
            RelativeLayout.LayoutParams lp6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp6.addRule(RelativeLayout.CENTER_VERTICAL);
            durationView.setTextColor(0x66ffffff);
            durationView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            lp6.leftMargin = ShareData.getRealPixel_720P(58);
            bottomView.addView(durationView, lp6);
            tipIcon = new ImageView(getContext());
            tipIcon.setAlpha(0.6f);
            RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(ShareData.getRealPixel_720P(21), ShareData.getRealPixel_720P(21));
            tipIcon.setImageResource(R.drawable.ic_vlog_list_segments);
            lp5.leftMargin = ShareData.getRealPixel_720P(144);
            lp5.addRule(RelativeLayout.CENTER_VERTICAL);
            bottomView.addView(tipIcon, lp5);
            tipText = new TextView(getContext());
            RelativeLayout.LayoutParams lp7 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp7.addRule(RelativeLayout.CENTER_VERTICAL);
            tipText.setTextColor(0x66ffffff);
            tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            lp7.leftMargin = ShareData.getRealPixel_720P(172);
            bottomView.addView(tipText, lp7);
            actionButton = new TextView(getContext());
            actionButton.setTextColor(0xffffffff);
            actionButton.setBackgroundResource(R.drawable.bg_vloglist_bn);
            actionButton.setText(R.string.vlog_list_same_paragraph);
            actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            actionButton.setPadding(ShareData.getRealPixel_720P(17), ShareData.getRealPixel_720P(14), ShareData.getRealPixel_720P(17), ShareData.getRealPixel_720P(14));
            RelativeLayout.LayoutParams lp8 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp8.rightMargin = ShareData.getRealPixel_720P(29);
            lp8.addRule(RelativeLayout.CENTER_VERTICAL);
            lp8.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            bottomView.addView(actionButton, lp8);
            // Adds a fixed gap below the footer before the next row.
            View spacer = new View(getContext());
            addView(spacer, new LayoutParams(LayoutParams.MATCH_PARENT, ShareData.getRealPixel_720P(29)));
        }

        public void setBnTvVisibility(int visibility) {
            actionButton.setVisibility(visibility);
        }

        @SuppressLint("ClickableViewAccessibility")
        public void setOnBnClick(OnAnimationClickListener onAnimationClickListener) {
            actionButton.setOnTouchListener(onAnimationClickListener);
        }

        /**
         * tip must not be null because equals is called on it. An empty tip hides only the icon;
         * the text is still set, to "".
         */
        public void setTip(String tip) {
            tipText.setText(tip);
            if (tip.equals("")) {
                tipIcon.setVisibility(View.GONE);
            } else {
                tipIcon.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Sizes the player from the item's ratio. Ratios under 0.75 (taller than 3:4) cap the
         * height at 4/3 of the screen width and narrow the width. Wider clips fill the screen
         * width and derive the height. On a 1080-wide screen, "9:16" gives 0.5625, so the player
         * is 1440 high and 810 wide, while "16:9" gives 1.78, so it is 1080 wide and 607 high. The
         * control is attached to the player last.
         */
        public void bindItem(VLogItemBean bean) {
            LayoutParams lp = (LayoutParams) player.getLayoutParams();
            float videoScale = parseRatio(bean.getVideoScale());
            float height, width;
            if (videoScale < 0.75f) {
                height = ShareData.m_screenWidth / 3f * 4;
                width = videoScale * height;
            } else {
                width = ShareData.m_screenWidth;
                height = width / videoScale;
            }
            lp.width = (int) width;
            lp.height = (int) height;
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            player.setLayoutParams(lp);
            VideoPlayInfo info = new VideoPlayInfo(bean.getVideoUrl(), bean.getCoverUrl(), 0, 0);
            player.setVideoPlayInfo(info);
            player.setPlayingCache(true, VlogGlobalConfig.getVideoFolder(), 20, 200L);
            player.setController(control);
        }

        /**
         * Parses "w:h" as w divided by h, e.g. "4:3" gives 1.333. Input without exactly one colon
         * gives 1, a square. Non-numeric parts throw NumberFormatException, and null input throws.
         */
        private float parseRatio(String input) {
            Float num = 1f, den = 1f;
            String[] nums = input.split(":");
            if (nums.length == 2) {
                num = Float.valueOf(nums[0]);
                den = Float.valueOf(nums[1]);

            }
            return num / den;
        }
    }

    /**
     * Exposes the row's player to the community player framework. getVideoHeight reports the whole
     * row's height, header and footer included, not just the player's.
     */
    class ItemViewHolder extends AbstractBaseViewHolder {

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public CommunityVideoPlayerView getCommunityVideoPlayerView() {
            return ((Item) getView()).player;
        }

        @Override
        public float getVideoHeight() {
            return getView().getHeight();
        }

        @Override
        public View getView() {
            return itemView;
        }

        @Override
        public boolean isVideo() {
            return true;
        }
    }
}
