/*
 * Shows a list of music resources as rows in a RecyclerView, plus one trailing footer row that
 * displays an empty-state message, with every row view built in code by the view holder. Binding
 * combines each resource's state (1 or 2) with the adapter's shared selectedId and downloadingIds
 * to choose the icon, whether the remove layer shows and whether a spin animation runs. Touches on
 * a row, its remove button and its action text are reported to the OnItemListener. Touching an
 * item in state 2 starts a download through ResourceDownloadMgr, whose callbacks update
 * downloadingIds and the selection and then rebind the row. A listener must be set before rows are
 * bound, because touch handlers are attached only when one exists.
 */
package com.elnenor.camera.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.IDownload;

import com.elnenor.camera.recyclerView.ItemDragHelperCallback;
import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.communityplayer.R;
import com.elnenor.resource.MusicRes;
import com.elnenor.resource.ResourceDownloadMgr;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ToastUtil;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Implements the drag-helper listener, but its move and select callbacks are empty, so dragging
 * changes neither the list nor the selection.
 */
public class MusicRecyclerViewAdapter extends RecyclerView.Adapter<MusicRecyclerViewAdapter.MusicViewHolder> implements ItemDragHelperCallback.ItemDragHelperListener {
    private Context context;
    /**
     * Stored exactly as passed in. Changes made to this list elsewhere appear only after a notify
     * call such as setMusicList or refreshItem.
     */
    private ArrayList<MusicRes> musicList;

    public MusicRecyclerViewAdapter(Context context, ArrayList<MusicRes> musicList) {
        this.context = context;
        this.musicList = musicList;
    }
    //额外的最后一项用于显示底部的空视图
    @Override
    public int getItemCount() {
        // A null list gives 0 rows and no footer. Otherwise there is one row beyond the list: 3
        // resources give 4 items, and position 3 binds as the empty footer.
        return musicList == null ? 0 : musicList.size() + 1;
    }

    /**
     * onItemClick receives the touched view, either the row content or the remove button, so the
     * receiver can tell which was hit. onItemStateChanged is called with false when a download
     * starts and with true when it completes. Only the return value of the completion call is
     * used. onItemSelected receives null when the action text of an item in state 2 is pressed.
     */
    public interface OnItemListener {
        void onItemClick(View v, MusicRes musicRes, int position);

        //下载状态变更回调，返回true时选中该项
        boolean onItemStateChanged(boolean finished, MusicRes musicRes, int position);

        void onItemSelected(MusicRes music);

    }

    private OnItemListener itemListener;

    public void setOnItemListener(OnItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Rebinds one row through bindItem. Every state change in this adapter reaches the screen this
     * way rather than by editing views directly.
     */
    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    /**
     * Resource ids with a download in flight. bindItem checks this list so a row keeps spinning
     * after it is recycled and rebound, and downloadMusic uses it to avoid starting the same
     * download twice.
     */
    private ArrayList<Integer> downloadingIds = new ArrayList<>();
    /**
     * Id of the highlighted resource, or -1 for none. It decides the remove layer, the icon and
     * the title selection of the matching row. Because it is compared by id, it follows the
     * resource if positions shift.
     */
    private int selectedId = -1;
    /**
     * Adapter position last passed to setSelectedPosition, or -1 before any call. It is used only
     * to know which rows to rebind.
     */
    private int selectedPosition = -1;

    /**
     * Sets the highlighted id without rebinding anything and returns the adapter so calls can be
     * chained. Rows change only after a later refresh.
     */
    public MusicRecyclerViewAdapter setSelectedId(int selectedId) {
        this.selectedId = selectedId;
        return this;
    }

    /**
     * Rebinds the previous and the new selected rows. Moving from 2 to 5 refreshes rows 2 and 5.
     * Setting 5 again refreshes only row 5. While the old value is -1, only the new row is
     * refreshed.
     */
    public void setSelectedPosition(int pos) {
        int oldPosition = selectedPosition;
        selectedPosition = pos;
        if (oldPosition != -1 && oldPosition != selectedPosition) {
            refreshItem(oldPosition);
        }
        refreshItem(selectedPosition);
    }

    /**
     * Every position, including the footer, uses the same holder type. The holder builds its view
     * tree inside a bare RelativeLayout, and bindItem later picks row content or footer by
     * visibility.
     */
    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MusicViewHolder(new RelativeLayout(context));
    }

    /**
     * Replaces the list reference and rebinds everything, which also moves the footer to the new
     * end.
     */
    public void setMusicList(ArrayList<MusicRes> musicList) {
        this.musicList = musicList;
        notifyDataSetChanged();
    }

    /**
     * Binds first, then attaches touch handlers that capture this position. With no listener set,
     * the row is display-only, since every handler reports to the listener.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final MusicViewHolder holder, final int position) {
        bindItem(position, holder);
        if (itemListener == null) {
            return;
        }
        holder.contentLayout.setOnTouchListener(new PressScaleTouchListener() {
            // Positions past the list, such as the footer, are ignored. For state 1, a touch
            // toggles selectedId (touching the selected item clears it to -1) and reports the
            // click without rebinding any row. For state 2, it reports a download start and,
            // unless the icon is already animating, swaps the icon, spins it and starts the
            // download. Other states do nothing.
            @Override
            public void onClick(View v) {
                if (position >= musicList.size()) {
                    return;
                }
                final MusicRes res = musicList.get(position);
                switch (res.m_resState) {
                    case 1: //已下载
                        if (res.m_id == selectedId) {
                            selectedId = -1;
                        } else {
                            selectedId = res.m_id;
                        }
                        itemListener.onItemClick(holder.contentLayout, res, position);
                        break;
                    case 2: //未下载
                        if (itemListener != null) {
                            itemListener.onItemStateChanged(false, res, position);
                        }
                        // A running animation means a download was already started from this row,
                        // so repeated touches neither restart the spin nor call downloadMusic
                        // again.
                        if (holder.stateIcon.getAnimation() == null) {
                            holder.stateIcon.setImageResource(R.drawable.p2d_more_line_item_view_02d8);
                            AnimationHelper.spin(holder.stateIcon, 500);
                            downloadMusic(res, position);
                        }
                        break;
                }
            }

            // The press effect scales the state icon to 0.7 instead of the touched row, and
            // returning true lets the press go ahead.
            @Override
            public boolean canPress(View v, MotionEvent event) {
                setScaleView(holder.stateIcon);
                setPressScale(0.7f);
                return true;
            }
        });
        //删除按钮的点击事件监听
        holder.removeButton.setOnTouchListener(new PressScaleTouchListener() {
            // Restores the normal background and reports the remove button as the clicked view, so
            // the listener can tell it apart from a row click. The footer position is skipped.
            @Override
            public void onClick(View v) {
                v.setBackgroundColor(context.getResources().getColor(R.color.p2c_music_recycler_view_adapter_012e));
                if (position < musicList.size()) {
                    itemListener.onItemClick(holder.removeButton, musicList.get(position), position);
                }
            }

            // Switches the button to its pressed background colour and returns false. Release and
            // click both put the normal colour back.
            @Override
            public boolean canPress(View v, MotionEvent event) {
                v.setBackgroundColor(context.getResources().getColor(R.color.p2c_music_recycler_view_adapter_012f));
                return false;
            }

            @Override
            public void onTouchReleased(View v, MotionEvent event) {
                v.setBackgroundColor(context.getResources().getColor(R.color.p2c_music_recycler_view_adapter_012e));
            }
        });
        holder.actionText.setOnTouchListener(new PressScaleTouchListener() {
            // For state 1, it notifies onItemSelected, then selects the item by id and by position
            // so both the old and new rows rebind. For state 2, it reports the download start,
            // passes null to onItemSelected and starts the download in the same way as a row
            // touch. The text is visible only for script items.
            @Override
            public void onClick(View v) {
                final MusicRes res = musicList.get(position);
                switch (res.m_resState) {
                    case 1: //已下载
                        if (itemListener != null) {
                            itemListener.onItemSelected(res);
                            selectedId = res.m_id;
                            setSelectedPosition(position);
                        }
                        break;
                    case 2: //未下载
                        if (itemListener != null) {
                            itemListener.onItemStateChanged(false, res, position);
                            itemListener.onItemSelected(null);
                        }
                        if (holder.stateIcon.getAnimation() == null) {
                            holder.stateIcon.setImageResource(R.drawable.p2d_more_line_item_view_02d8);
                            AnimationHelper.spin(holder.stateIcon, 500);
                            downloadMusic(res, position);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Starts at most one download per resource id at a time. The callbacks use the res and
     * position captured here, and progress reports are ignored.
     */
    private void downloadMusic(final MusicRes res, final int position) {
        if (!downloadingIds.contains(res.m_id)) {
            downloadingIds.add(res.m_id);
            ResourceDownloadMgr.getInstance().DownloadRes(res, false, new AbsDownloadMgr.Callback() {
                @Override
                public void OnProgress(int req, IDownload download, int rate) {

                }

                @Override
                public void OnComplete(int req, IDownload download) {
                    // The Integer cast makes ArrayList.remove match the value instead of treating
                    // m_id as an index. Without it, an id of 7 would remove the element at index
                    // 7.
                    downloadingIds.remove((Integer) res.m_id);
                    //判断itemListener是否为null
                    if (itemListener != null && itemListener.onItemStateChanged(true, res, position)) {
                        selectedId = res.m_id;
                        setSelectedPosition(position);
                    }
                    refreshItem(position);
                }

                @Override
                public void OnFail(int req, IDownload download) {
                    // On failure the id is released so a later touch can retry. For an item still
                    // in state 2, the rebind no longer finds the id, so it stops the animation and
                    // restores the default icon.
                    ToastUtil.showToast(context, context.getString(R.string.camera_download_failed));
                    downloadingIds.remove((Integer) res.m_id);
                    refreshItem(position);
                }
            });
        }

    }


    /**
     * Drops the highlight and rebinds the last selected position. selectedPosition is left
     * unchanged, so a later setSelectedPosition still refreshes that row as the old one.
     */
    public void clearSelection() {
        if (selectedId != -1) {
            selectedId = -1;
            refreshItem(selectedPosition);
        }
    }

    /**
     * Positions at or past the list size show only the empty footer, and all other positions show
     * the row content instead. A null resource leaves the row as it was last bound, and a null
     * name, author or description leaves the previous text in the recycled views.
     */
    public void bindItem(final int position, final MusicViewHolder holder) {
        if (position >= musicList.size()) {
            holder.emptyView.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.GONE);
            // The remove layer sits below the content, so it must be hidden here too. Otherwise a
            // recycled selected row would show it next to the footer.
            holder.removeLayer.setVisibility(View.GONE);
            return;
        } else {
            holder.emptyView.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);
        }
        final MusicRes res = musicList.get(position);
        if (res == null) {
            return;
        }
        // Items in state 1 show the remove layer and a different icon only when their id matches
        // selectedId. Items in state 2 never show the remove layer and spin only while their id is
        // in downloadingIds. The getAnimation check keeps an icon that is already spinning from
        // being restarted.
        switch (res.m_resState) {
            case 1: //已下载
                holder.stateIcon.clearAnimation();
                if (res.m_id == selectedId) {
                    holder.removeLayer.setVisibility(View.VISIBLE);
                    holder.stateIcon.setImageResource(R.drawable.p2d_music_recycler_view_adapter_0302);
                } else {
                    holder.removeLayer.setVisibility(View.GONE);
                    holder.stateIcon.setImageResource(R.drawable.p2d_music_recycler_view_adapter_030e);
                }
                break;
            case 2: //未下载
                holder.removeLayer.setVisibility(View.GONE);
                if (downloadingIds.contains(res.m_id)) {
                    if (holder.stateIcon.getAnimation() == null) {
                        holder.stateIcon.setImageResource(R.drawable.p2d_more_line_item_view_02d8);
                        AnimationHelper.spin(holder.stateIcon, 500);
                    }
                } else {
                    holder.stateIcon.clearAnimation();
                    holder.stateIcon.setImageResource(R.drawable.p2d_music_recycler_view_adapter_030e);
                }
                break;
        }
        // Script items show both the action text and the script badge, and all other items hide
        // both.
        if (res.is_script) {
            holder.actionText.setVisibility(View.VISIBLE);
            holder.scriptIcon.setVisibility(View.VISIBLE);
        } else {
            holder.actionText.setVisibility(View.GONE);
            holder.scriptIcon.setVisibility(View.GONE);
        }
        if (res.m_name != null) {
            holder.titleView.setText(res.m_name);
            // setSelected also drives the marquee, because a TextView ellipsized with MARQUEE
            // scrolls only while selected. As a result, only the highlighted title scrolls.
            if (res.m_id == selectedId) {
                holder.titleView.setSelected(true);
            } else {
                holder.titleView.setSelected(false);
            }
        }
        if (res.author != null) {
            holder.authorView.setText(res.author);
        }
        if (res.m_desc != null) {
            StringBuilder sb = new StringBuilder();
            // The escaped line-break token in the description becomes a real newline before any
            // length is measured.
            sb.append(res.m_desc.replaceAll("&lt;br rel=auto&gt;", "\n"));
            // Script descriptions are shortened. If there is a newline, a newline at 5 in a
            // 20-character text gives 20-1-5=14, which is more than 9, so everything from index 14
            // on becomes "...", keeping the newline and the 8 characters after it. Without a
            // newline, text longer than 24 keeps its first 23 characters plus "...", so 30
            // characters become 26.
            if (res.is_script) {
                int index = sb.indexOf("\n");
                if (index != -1) {
                    int totalCount = 16;
                    if ((sb.length() - 1 - index) > totalCount - 7) {
                        sb.replace(index + totalCount - 7, sb.length(), "...");
                    }
                } else {
                    int totalCount = 24;
                    if (sb.length() > totalCount) {
                        sb.replace(23, sb.length(), "...");
                    }
                }
            }
            holder.descriptionView.setText(sb);
        }
        // A new formatter is made for each bind. duration is taken as seconds and multiplied into
        // milliseconds: 125 gives 125000, shown as 02:05. The pattern has no hour field, so 3600
        // seconds shows as 00:00.
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        //时长按UTC格式化，避免时区偏移影响分钟数
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        holder.durationView.setText(formatter.format(res.duration * 1000));
        // Glide loads the cover into the image view. With no cover set, the view keeps whatever
        // image it last held.
        if (res.m_coverImg != null) {
            Glide.with(context).load(res.m_coverImg).into(holder.coverImage);
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
    }

    @Override
    public void onItemSelected(int pos) {

    }


    /**
     * Holds the views built in buildLayout so bindItem and the touch handlers can change them
     * without lookups. It is an inner class so that buildLayout can use the adapter's context, and
     * its drag start and end callbacks do nothing.
     */
    class MusicViewHolder extends RecyclerView.ViewHolder implements ItemDragHelperCallback.OnDragVHListener {
        public TextView titleView;
        public TextView authorView;
        public TextView descriptionView;
        public TextView durationView;
        public TextView actionText;
        public RelativeLayout contentLayout;
        public ImageView coverImage;
        public ImageView stateIcon;
        public ImageView scriptIcon;
        private FrameLayout coverContainer;
        public FrameLayout removeLayer;
        public TextView removeButton;
        public LinearLayout emptyView;
        public View coverMask;

        public MusicViewHolder(View itemView) {
            super(itemView);
            buildLayout(itemView);
        }

        @Override
        public void onItemDragStart() {

        }

        @Override
        public void onItemDragEnd() {

        }

        /**
         * Builds one row: a content area of fixed scaled height with the cover column on the left
         * and the text column to its right, a remove layer below it, and an empty-footer block.
         * bindItem switches between these by visibility. Ids are set on the views that
         * RelativeLayout rules refer to, because RIGHT_OF and BELOW find siblings by id. Most
         * horizontal sizes are scaled with adaptWidth1080 and vertical ones with adaptWidth1920.
         */
        private void buildLayout(View parent) {
            RelativeLayout layout = (RelativeLayout) parent;
            layout.setBackgroundColor(context.getResources().getColor(R.color.black));

            contentLayout = new RelativeLayout(context);
            contentLayout.setId(R.id.music_content_layout);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    ScreenAdapter.adaptWidth1920(364));
            layout.addView(contentLayout, params);

            coverContainer = new FrameLayout(context);
            coverContainer.setId(R.id.music_cover_container);
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            contentLayout.addView(coverContainer, params);

            // A flat square laid under the cover wrap, sized 285 with a left margin of 40, where
            // the cover wrap uses 282 and 43.
            ImageView line = new ImageView(context);
            line.setBackgroundColor(Color.parseColor("#1c1c1c"));
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ScreenAdapter.adaptWidth1080(285),
                    ScreenAdapter.adaptWidth1920(285));
            params1.gravity = Gravity.CENTER_VERTICAL;
            params1.setMargins(ScreenAdapter.adaptWidth1080(40),0,0,0);
            coverContainer.addView(line, params1);

            FrameLayout coverWrap = new FrameLayout(context);
            params1 = new FrameLayout.LayoutParams(ScreenAdapter.adaptWidth1080(282),
                    ScreenAdapter.adaptWidth1920(282));
            params1.gravity = Gravity.CENTER_VERTICAL;
            params1.setMargins(ScreenAdapter.adaptWidth1080(43),0,0,0);
            coverContainer.addView(coverWrap, params1);

            coverImage = new ImageView(context);
            coverImage.setId(R.id.music_cover_image);
            coverImage.setImageResource(R.drawable.p2d_camera_page_01ce);
            params1 = new FrameLayout.LayoutParams(ScreenAdapter.adaptWidth1080(282),
                    ScreenAdapter.adaptWidth1920(282));
            coverWrap.addView(coverImage, params1);

            // Covers the image at the same size. bindItem never changes it, so it stays visible on
            // every row.
            coverMask = new View(context);
            coverMask.setId(R.id.music_cover_mask);
            coverMask.setVisibility(View.VISIBLE);
            coverMask.setBackgroundColor(context.getResources().getColor(R.color.p2c_brightness_bar_0059));
            params1 = new FrameLayout.LayoutParams(ScreenAdapter.adaptWidth1080(282),
                    ScreenAdapter.adaptWidth1920(282));
            params1.gravity = Gravity.CENTER;
            coverWrap.addView(coverMask,params1);

            scriptIcon = new ImageView(context);
            scriptIcon.setId(R.id.music_script_btn);
            scriptIcon.setVisibility(View.GONE);
            scriptIcon.setImageResource(R.drawable.p2d_music_recycler_view_adapter_02d7);
            params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params1.setMargins(ScreenAdapter.adaptWidth1080(4), 0, 0, 0);
            coverWrap.addView(scriptIcon, params1);

            ImageView scriptCover = new ImageView(context);
            scriptCover.setImageResource(R.drawable.p2d_music_recycler_view_adapter_02d3);
            params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params1.gravity = Gravity.CENTER_VERTICAL;
            params1.setMargins(ScreenAdapter.adaptWidth1080(328), 0, 0, 0);
            coverContainer.addView(scriptCover, params1);

            // Centred in the cover container over the cover. bindItem swaps its image and spins it
            // during downloads, and the row's press effect scales it.
            stateIcon = new ImageView(context);
            stateIcon.setId(R.id.music_state_btn);
            stateIcon.setImageResource(R.drawable.p2d_music_recycler_view_adapter_030e);
            params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params1.gravity = Gravity.CENTER;
            coverContainer.addView(stateIcon, params1);

            // The text column, placed to the right of the cover container by id. It stacks the
            // title row, the author and the description vertically.
            LinearLayout contentContainer = new LinearLayout(context);
            contentContainer.setOrientation(LinearLayout.VERTICAL);
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(ScreenAdapter.adaptWidth1080(44), 0, 0, 0);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.music_cover_container);
            contentLayout.addView(contentContainer, params);

            FrameLayout titleContainer = new FrameLayout(context);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params2.setMargins(0, ScreenAdapter.adaptWidth1920(39), 0, 0);
            contentContainer.addView(titleContainer, params2);

            // Single-line with an unlimited marquee repeat of -1, but it scrolls only while
            // bindItem marks the view selected.
            titleView = new TextView(context);
            titleView.setId(R.id.music_name_view);
            titleView.setTextColor(context.getResources().getColor(R.color.white));
            titleView.setIncludeFontPadding(false);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            titleView.setSingleLine();
            titleView.setHorizontallyScrolling(true);
            titleView.setMarqueeRepeatLimit(-1);
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params3.width = ScreenAdapter.adaptWidth1080(510);
            titleContainer.addView(titleView, params3);

            ImageView tagView = new ImageView(context);
            tagView.setBackgroundResource(R.drawable.p2d_music_recycler_view_adapter_02dc);
            tagView.setScaleType(ImageView.ScaleType.FIT_XY);
            params3 = new FrameLayout.LayoutParams(ScreenAdapter.adaptWidth1080(120),
                    FrameLayout.LayoutParams.MATCH_PARENT);
            params3.leftMargin = ScreenAdapter.adaptWidth1920(390);
            titleContainer.addView(tagView, params3);
            // Pinned to the right end of the title row, so the duration shares a line with the
            // title.
            durationView = new TextView(context);
            durationView.setId(R.id.music_duration_view);
            durationView.setIncludeFontPadding(false);
            durationView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            durationView.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            params3 = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params3.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            params3.setMargins(0, 0, ScreenAdapter.adaptWidth1080(40), 0);
            titleContainer.addView(durationView, params3);
            authorView = new TextView(context);
            authorView.setId(R.id.music_author_view);
            authorView.setTextColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
            authorView.setIncludeFontPadding(false);
            authorView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params2.setMargins(0, ScreenAdapter.adaptWidth1920(35), 0, 0);
            contentContainer.addView(authorView, params2);

            FrameLayout descriptionContainer = new FrameLayout(context);
            params2 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            params2.setMargins(0, ScreenAdapter.adaptWidth1920(35), 0, 0);
            contentContainer.addView(descriptionContainer, params2);
            // Limited to two lines and 650 scaled units of width, on top of the character
            // truncation that bindItem applies to script descriptions.
            descriptionView = new TextView(context);
            descriptionView.setId(R.id.music_description_view);
            descriptionView.setIncludeFontPadding(false);
            descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            descriptionView.setTextColor(context.getResources().getColor(R.color.adjust_text_view_color));
            descriptionView.setMaxLines(2);
            descriptionView.setMaxWidth(ScreenAdapter.adaptWidth1080(650));
            descriptionView.setLineSpacing(16, 1);
            FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            descriptionContainer.addView(descriptionView, params4);

            // Placed bottom-right in the same container as the description. It starts hidden, and
            // bindItem shows it only for script items.
            actionText = new TextView(context);
            actionText.setText(R.string.camera_music_use);
            actionText.setTextColor(Color.parseColor("#196eff"));
            actionText.setIncludeFontPadding(false);
            actionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            actionText.getPaint().setFakeBoldText(true);
            actionText.setGravity(Gravity.BOTTOM);
            actionText.setPadding(ScreenAdapter.adaptWidth1080(40),0,ScreenAdapter.adaptWidth1080(40),
                    ScreenAdapter.adaptWidth1920(35));
            params4 = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            params4.gravity = Gravity.BOTTOM|Gravity.RIGHT;
            descriptionContainer.addView(actionText, params4);
            actionText.setVisibility(View.GONE);

            // Shown by bindItem only for the selected item in state 1. It is laid out BELOW the
            // content by id, so the row grows by the layer's height when it is shown.
            removeLayer = new FrameLayout(context);
            removeLayer.setId(R.id.music_custom_layout);
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    ScreenAdapter.adaptWidth1920(204));
            removeLayer.setVisibility(View.GONE);
            params.addRule(RelativeLayout.BELOW, R.id.music_content_layout);
            layout.addView(removeLayer, params);
            removeButton = new TextView(context);
            removeButton.setId(R.id.music_remove_button);
            removeButton.setGravity(Gravity.CENTER);
            removeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            removeButton.setTextColor(context.getResources().getColor(R.color.white));
            removeButton.setText(R.string.camera_music_remove);
            removeButton.setBackgroundColor(
                    context.getResources().getColor(R.color.p2c_music_recycler_view_adapter_012e));
            FrameLayout.LayoutParams params5 = new FrameLayout.LayoutParams(
                    ScreenAdapter.adaptWidth1080(1000),
                    ScreenAdapter.adaptWidth1920(126));
            params5.gravity = Gravity.CENTER_HORIZONTAL;
            params5.setMargins(0, ScreenAdapter.adaptWidth1920(24), 0, 0);
            removeLayer.addView(removeButton, params5);
            //分割线
            View split = new View(context);
            split.setBackgroundColor(context.getResources().getColor(R.color.p2c_music_recycler_view_adapter_0132));
            params5 = new FrameLayout.LayoutParams(
                    ScreenAdapter.adaptWidth1080(1000),
                    ScreenAdapter.adaptWidth1920(1));
            // Placed at offset 194 inside the 204-high layer, so it runs along the layer's bottom
            // edge.
            params5.setMargins(0, ScreenAdapter.adaptWidth1920(194), 0, 0);
            params5.gravity = Gravity.CENTER_HORIZONTAL;
            removeLayer.addView(split, params5);

            // The footer block. bindItem shows it only at the extra last position and hides the
            // content and the remove layer there.
            emptyView = new LinearLayout(context);
            emptyView.setId(R.id.material_empty_btn);
            emptyView.setOrientation(LinearLayout.VERTICAL);
            emptyView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            emptyView.setVisibility(View.GONE);
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    ScreenAdapter.adaptWidth1920(164));
            params.setMargins(0, ScreenAdapter.adaptWidth1920(90), 0,
                    ScreenAdapter.adaptWidth1920(78));
            layout.addView(emptyView, params);

            TextView emptyTextView = new TextView(context);
            emptyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            emptyTextView.setTextColor(Color.parseColor("#4c4c4c"));
            emptyTextView.setText(R.string.camera_music_empty);
            emptyTextView.setIncludeFontPadding(false);
            LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            emptyView.addView(emptyTextView, params6);
            ImageView emptyImage = new ImageView(context);
            emptyImage.setImageResource(R.drawable.p2d_music_recycler_view_adapter_039d);
            params6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params6.setMargins(0, ScreenAdapter.adaptWidth1920(22), 0, 0);
            emptyView.addView(emptyImage, params6);
        }

    }
}
