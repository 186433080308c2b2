/*
 * Shows the music library as a tab strip over a pager, with one three-column grid per theme group,
 * and tracks which item is downloading, playing or paused. Item taps go through handleItemClick.
 * An item that needs a download is marked and queued on MusicDownloadQueue, whose fail or complete
 * callback re-enters handleItemClick; an item that is ready becomes playingItem and is reported to
 * ResSelectedListener. updateSelection redraws the changed cells and keeps playingRowIndex and
 * playingColIndex as the group and position of the selection. The host pushes state back in
 * through setPlay, reset and playMusic, which looks an item up by its resource id and switches the
 * pager to its group.
 */
package com.elnenor.video.videoMusic.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elnenor.resource.MusicRes;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ToastUtil;
import com.elnenor.video.videoMusic.MusicResUtils;
import com.elnenor.video.videoMusic.download.MusicDownloadQueue;
import com.bumptech.glide.Glide;
import com.elnenor.videolibs.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ViewConstructor")
public class BottomMusicViewV2 extends FrameLayout {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Grid list per page, keyed by group index, which equals the pager position. Grids are cached
     * here and reused when the pager re-instantiates a page, and a lookup by currentPage returns
     * null until that page has been built.
     */
    private HashMap<Integer, MusicRecyclerView> recyclerViews = new HashMap<>();
    private MusicPagerAdapter2 pagerAdapter;

    /**
     * Theme groups loaded once at construction; the pager, each item adapter and the id search all
     * index into this same list.
     */
    private ArrayList<MusicResUtils.MusicTheme> musicGroups;
    /**
     * Item currently selected for playback, whose itemType is switched between playing, paused and
     * normal as state changes; null when nothing is selected.
     */
    private MusicResUtils.MusicItem playingItem;
    /**
     * Item whose download was last requested by a tap. A finished download plays only if its item
     * still matches this, so a later tap supersedes an earlier download.
     */
    private MusicResUtils.MusicItem pendingItem;
    private MusicDownloadQueue musicDownloader;

    private ResSelectedListener resSelectedListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private MusicDownloadQueue.DownloadListener2 downloadListener;

    private int currentPage = 0;
    /**
     * Group index and position within the group of the selected cell, both -1 when there is none;
     * updateSelection uses them to redraw the previous cell when the selection moves.
     */
    private int playingRowIndex = -1;
    private int playingColIndex = -1;

    /**
     * Compared against a resource duration multiplied by 1000, less a 200 margin, to reject tracks
     * that are too short.
     */
    private long screenDuration = 0;

    public interface ResSelectedListener {
        void onResSelected(MusicResUtils.MusicTheme theme, final MusicResUtils.MusicItem musicItem);
    }

    /**
     * The order matters: groups must exist before initView because the pager adapter reads their
     * count and titles, and the listeners must exist before initView and initDownloader, which
     * register them.
     */
    public BottomMusicViewV2(Context context, long screenDuration) {
        super(context);
        this.screenDuration = screenDuration;
        initMusicGroups();
        initListeners();
        initView();
        initDownloader();
    }

    private void initMusicGroups() {
        musicGroups = MusicResUtils.getThemeList(getContext());
    }

    private void initListeners() {
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stored first because refreshCurrentList and later updateSelection calls look up
                // the grid by currentPage.
                currentPage = position;
                MusicRecyclerView currentRecyclerView = recyclerViews.get(currentPage);
                if (currentRecyclerView != null) {
                    // Resets the newly shown grid to its first row, then rebinds all its cells so
                    // that item states changed while it was off screen are drawn.
                    currentRecyclerView.scrollToTop();
                }
                refreshCurrentList();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        // Download results re-enter handleItemClick with isFromDownloadList set. A failure passes
        // isResAvailable false, so the item drops back to normal; a completion passes true, so the
        // item plays if it is still pending.
        downloadListener = new MusicDownloadQueue.DownloadListener2() {
            @Override
            public void onFail(MusicResUtils.MusicItem musicItem, int groupIndex, int positionInBlock) {
                handleItemClick(musicItem, groupIndex, positionInBlock, true, false, false);
            }

            @Override
            public void onComplete(MusicResUtils.MusicItem musicItem, int groupIndex, int positionInBlock) {
                handleItemClick(musicItem, groupIndex, positionInBlock, true, true, false);
            }
        };
    }

    private void initDownloader() {
        musicDownloader = new MusicDownloadQueue(getContext());
        musicDownloader.setListener(downloadListener);
    }

    private void initView() {
        // Inflated without a parent and added here with full-size, bottom-gravity params, so the
        // layout root's own params are replaced.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.video_music_bottom_tabs, null);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.BOTTOM;
        addView(rootView, lp);

        // 初始化 TabLayout
        tabLayout = rootView.findViewById(R.id.tl_music);
        // Unselected tabs use translucent white and the selected tab opaque white. The indicator
        // is given a transparent color, so the text color alone marks the selection.
        tabLayout.setTabTextColors(Color.parseColor("#78ffffff"), Color.parseColor("#ffffffff"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
        tabLayout.setTabIndicatorFullWidth(false);

        // 初始化 ViewPager
        viewPager = rootView.findViewById(R.id.pager_music);
        pagerAdapter = new MusicPagerAdapter2();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
        // Page changes update currentPage through this listener; the tabs bound afterwards take
        // their labels from getPageTitle, which returns the group names.
        viewPager.addOnPageChangeListener(pageChangeListener);

        // 绑定 TabLayout 和 ViewPager
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Detaches the downloader callbacks, so downloads that finish afterwards no longer change item
     * state or redraw cells here.
     */
    public void clearDownloadListener() {
        musicDownloader.setListener(null);
    }

    /**
     * Receives taps on TYPE_LOCAL items, and each item that becomes playingItem through
     * handleItemClick.
     */
    public void setmOnResSelectedLisenner(ResSelectedListener listener) {
        this.resSelectedListener = listener;
    }

    /**
     * 音乐项适配器
     */
    class MusicItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int groupPosition; // 分组位置

        /**
         * Binds one group's items; groupPosition is the group index, used both to read musicGroups
         * and as the position passed to handleItemClick.
         */
        MusicItemAdapter(int groupPosition) {
            this.groupPosition = groupPosition;
        }

        @Override
        public int getItemCount() {
            // Read live from the shared list, so a size change shows once MusicRecyclerView
            // notifies the adapter.
            return musicGroups.get(groupPosition).musicList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final MusicResUtils.MusicItem musicItem = musicGroups.get(groupPosition).musicList.get(position);
            // The cast holds because onCreateViewHolder only creates MusicItemHolder.
            MusicItemHolder itemHolder = (MusicItemHolder) holder;

            if (musicItem == null) {
                return;
            }

            // 设置控件
            if (musicItem.cover != null) {
                Glide.with(getContext()).load(musicItem.cover).into(itemHolder.coverView);
            }

            if (musicItem.title != null) {
                itemHolder.titleView.setText(musicItem.title);
            }

            if (!TextUtils.isEmpty(musicItem.label)) {
                itemHolder.artistView.setText(musicItem.label);
                itemHolder.artistView.setVisibility(View.VISIBLE);
            } else {
                itemHolder.artistView.setVisibility(View.GONE);
            }

            if (musicItem.author != null) {
                itemHolder.subtitleView.setText(musicItem.author);
            }

            // Formats duration as m:ss, padding seconds under 10 with a zero: 7 gives 0:07, 42
            // gives 0:42, 65 gives 1:05 and 135 gives 2:15. A duration of zero hides the label
            // instead.
            if (musicItem.duration != 0) {
                StringBuilder sb = new StringBuilder();
                if (musicItem.duration < 10) {
                    sb.append("0:0").append(musicItem.duration);
                } else if (musicItem.duration < 60) {
                    sb.append("0:").append(musicItem.duration);
                } else {
                    sb.append(musicItem.duration / 60).append(musicItem.duration % 60 < 10 ? ":0" : ":").append(musicItem.duration % 60);
                }
                itemHolder.durationView.setText(sb);
            } else {
                itemHolder.durationView.setVisibility(View.GONE);
            }

            if (musicItem.cover != null) {
                Glide.with(getContext()).load(musicItem.cover).into(itemHolder.coverView);
            }

            // Stops any spin left on a recycled holder from an earlier TYPE_DOWN bind before the
            // state below is applied.
            itemHolder.playIconView.clearAnimation();
            // Local and normal items show no overlay. TYPE_PAUSE shows the loading drawable over
            // the mask, TYPE_PLAYING shows the play drawable over the mask, and TYPE_DOWN shows
            // the pause drawable spinning with the mask hidden.
            switch (musicItem.itemType) {
                case TYPE_LOCAL:
                case TYPE_NORMAL:
                    itemHolder.playIconView.setVisibility(View.GONE);
                    itemHolder.maskView.setVisibility(View.GONE);
                    break;
                case TYPE_PAUSE:
                    itemHolder.playIconView.setImageResource(R.drawable.video_music_item_loading);
                    itemHolder.playIconView.setVisibility(View.VISIBLE);
                    itemHolder.maskView.setVisibility(View.VISIBLE);
                    break;
                case TYPE_PLAYING:
                    itemHolder.playIconView.setImageResource(R.drawable.video_music_item_play);
                    itemHolder.playIconView.setVisibility(View.VISIBLE);
                    itemHolder.maskView.setVisibility(View.VISIBLE);
                    break;
                case TYPE_DOWN:
                    itemHolder.playIconView.setImageResource(R.drawable.video_music_item_pause);
                    itemHolder.playIconView.setVisibility(View.VISIBLE);
                    itemHolder.maskView.setVisibility(View.GONE);
                    AnimationHelper.spin(itemHolder.playIconView, 500);
                    break;
            }

            // 点击事件
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Local items are reported straight to the listener; processing continues
                    // below if the item also carries a MusicRes.
                    if (musicItem.itemType == MusicResUtils.ItemEnum.TYPE_LOCAL && resSelectedListener != null) {
                        resSelectedListener.onResSelected(musicGroups.get(groupPosition), musicItem);
                    }
                    if (musicItem.musicRes != null) {
                        // Rejects tracks shorter than the screen, allowing 200 of slack. For a
                        // screenDuration of 15000, a duration of 14 gives 14000 < 14800 and shows
                        // the toast, while a duration of 15 gives 15000 and goes on.
                        if ((((MusicRes) musicItem.musicRes).duration * 1000) < (screenDuration - 200)) {
                            ToastUtil.showToast(getContext(), getResources().getString(R.string.video_music_too_short));
                            return;
                        }

                        // State 2 calls handleItemClick with needDownload set, and state 1 calls
                        // it with isResAvailable set; any other state does nothing on tap.
                        switch (((MusicRes) musicItem.musicRes).m_resState) {
                            case 2:
                                handleItemClick(musicItem, groupPosition, position, false, false, true);
                                break;
                            case 1:
                                handleItemClick(musicItem, groupPosition, position, false, true, false);
                                break;
                        }
                    }
                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each item starts as an empty RelativeLayout, and MusicItemHolder builds the card
            // inside it.
            RelativeLayout itemLayout = new RelativeLayout(getContext());
            return new MusicItemHolder(itemLayout);
        }
    }

    /**
     * 音乐项 ViewHolder
     */
    class MusicItemHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        private TextView artistView;
        private TextView durationView;
        private ImageView playIconView;
        private View maskView;
        private TextView titleView;
        private TextView subtitleView;

        MusicItemHolder(@NonNull ViewGroup viewGroup) {
            super(viewGroup);
            buildItemLayout(viewGroup);
        }

        /**
         * Builds the card in code: a 314 by 314+158 box, centered in the item, holds a column
         * whose top 314 is the cover area and whose remaining space holds the title and subtitle
         * rows. All sizes pass through ScreenAdapter.
         */
        private void buildItemLayout(ViewGroup itemView) {
            RelativeLayout rlRoot = new RelativeLayout(getContext());
            RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(
                    ScreenAdapter.adaptWidth1080(314),
                    ScreenAdapter.adaptWidth1920(314 + 158));
            rlLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            itemView.addView(rlRoot, rlLp);

            LinearLayout llColumn = new LinearLayout(getContext());
            llColumn.setOrientation(LinearLayout.VERTICAL);
            rlRoot.addView(llColumn, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            RelativeLayout rlParent = new RelativeLayout(getContext());
            llColumn.addView(rlParent, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenAdapter.adaptWidth1920(314)));

            coverView = new ImageView(getContext());
            RelativeLayout.LayoutParams rlCoverLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rlCoverLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            rlParent.addView(coverView, rlCoverLp);

            // Added after the cover so it draws on top of it at full size; it stays hidden until
            // the bind shows it for paused or playing items.
            maskView = new View(getContext());
            maskView.setBackgroundColor(getResources().getColor(R.color.video_music_mask_bg));
            RelativeLayout.LayoutParams rlMaskLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            maskView.setVisibility(View.GONE);
            rlParent.addView(maskView, rlMaskLp);

            // Label badge pinned to the cover's top-left corner with a 16-unit margin; the bind
            // hides it when the item has no label.
            artistView = new TextView(getContext());
            artistView.setBackgroundResource(R.drawable.video_music_artist_bg);
            artistView.setTextColor(Color.parseColor("#CC000000"));
            artistView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            artistView.setPadding(
                    ScreenAdapter.adaptWidth1080(12),
                    ScreenAdapter.adaptWidth1920(12),
                    ScreenAdapter.adaptWidth1080(12),
                    ScreenAdapter.adaptWidth1920(12));
            RelativeLayout.LayoutParams rlTypeLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rlTypeLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rlTypeLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rlTypeLp.setMargins(
                    ScreenAdapter.adaptWidth1080(16),
                    ScreenAdapter.adaptWidth1920(16),
                    0, 0);
            rlParent.addView(artistView, rlTypeLp);

            // Duration pinned to the bottom-right of the cover, with a shadow so it stays readable
            // over the image.
            durationView = new TextView(getContext());
            durationView.setTextColor(Color.parseColor("#ffffffff"));
            durationView.setShadowLayer(4, 3, 3, getResources().getColor(R.color.p2c_more_line_image_view_005b));
            durationView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            RelativeLayout.LayoutParams rlTimeLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rlTimeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlTimeLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlTimeLp.setMargins(
                    0, 0,
                    ScreenAdapter.adaptWidth1080(16),
                    ScreenAdapter.adaptWidth1920(16));
            rlParent.addView(durationView, rlTimeLp);

            // Added last within the cover box, so the state icon draws over both the cover and the
            // mask.
            playIconView = new ImageView(getContext());
            RelativeLayout.LayoutParams rlPlayLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rlPlayLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            rlParent.addView(playIconView, rlPlayLp);
            playIconView.setVisibility(View.GONE);

            // Title row, holding a single-line title on the left and a fixed-size background image
            // on the right.
            RelativeLayout rlTitle = new RelativeLayout(getContext());
            LinearLayout.LayoutParams llTitleLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            llTitleLp.topMargin = ScreenAdapter.adaptWidth1920(18);
            llColumn.addView(rlTitle, llTitleLp);

            titleView = new TextView(getContext());
            titleView.setTextColor(Color.parseColor("#CCffffff"));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            titleView.setMaxLines(1);
            RelativeLayout.LayoutParams rlTitleViewLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rlTitleViewLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rlTitle.addView(titleView, rlTitleViewLp);

            ImageView typeBg = new ImageView(getContext());
            typeBg.setBackgroundResource(R.drawable.video_music_label_bg);
            typeBg.setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams rlTypeBgLp = new RelativeLayout.LayoutParams(
                    ScreenAdapter.adaptWidth1080(120),
                    ScreenAdapter.adaptWidth1080(52));
            rlTypeBgLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlTitle.addView(typeBg, rlTypeBgLp);

            RelativeLayout rlSubtitle = new RelativeLayout(getContext());
            LinearLayout.LayoutParams llSubtitleLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            llColumn.addView(rlSubtitle, llSubtitleLp);

            // The id lets subtitleView be placed RIGHT_OF this view.
            TextView artistLabel = new TextView(getContext());
            artistLabel.setId(R.id.tv_come_from);
            artistLabel.setTextColor(Color.parseColor("#4Cffffff"));
            artistLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            RelativeLayout.LayoutParams rlArtistLabelLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            rlArtistLabelLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rlSubtitle.addView(artistLabel, rlArtistLabelLp);

            subtitleView = new TextView(getContext());
            subtitleView.setTextColor(Color.parseColor("#4Cffffff"));
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            subtitleView.setMaxLines(1);
            RelativeLayout.LayoutParams rlSubtitleViewLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            rlSubtitleViewLp.addRule(RelativeLayout.RIGHT_OF, R.id.tv_come_from);
            rlSubtitleViewLp.addRule(RelativeLayout.CENTER_VERTICAL);
            rlSubtitle.addView(subtitleView, rlSubtitleViewLp);

            ImageView subtitleBg = new ImageView(getContext());
            subtitleBg.setBackgroundResource(R.drawable.video_music_label_bg);
            subtitleBg.setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams rlSubtitleBgLp = new RelativeLayout.LayoutParams(
                    ScreenAdapter.adaptWidth1080(120),
                    ViewGroup.LayoutParams.MATCH_PARENT);
            rlSubtitleBgLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlSubtitle.addView(subtitleBg, rlSubtitleBgLp);
        }
    }

    /**
     * 音乐分页适配器
     */
    class MusicPagerAdapter2 extends PagerAdapter {
        @Override
        public int getCount() {
            // Gives zero pages when musicGroups is null.
            return musicGroups == null ? 0 : musicGroups.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the page from the pager only; the grid stays in recyclerViews and
            // instantiateItem adds it back.
            container.removeView((View) object);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return musicGroups.get(position).name;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // Reuses the cached grid for this position, or else builds a three-column vertical
            // grid bound to this group's adapter and caches it. The grid's adapter and scroll
            // position therefore survive the page leaving the pager's window.
            MusicRecyclerView recyclerView = recyclerViews.get(position);
            if (recyclerView == null) {
                recyclerView = new MusicRecyclerView(getContext());
                final GridLayoutManager layoutManager = new GridLayoutManager(
                        getContext(), 3, GridLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(new MusicItemAdapter(position));
                recyclerViews.put(position, recyclerView);
            }
            container.addView(recyclerView);
            return recyclerView;
        }
    }

    /**
     * Changes only playingItem's state, then redraws through updateSelection with the stored
     * indices, which leaves the recorded selection unchanged.
     */
    public synchronized void setPlay(boolean isPlay) {
        if (playingItem != null) {
            // The host passes true when it stops playback (VideoMusicPage.setPlaying), so true shows paused.
            playingItem.itemType = isPlay ? MusicResUtils.ItemEnum.TYPE_PAUSE : MusicResUtils.ItemEnum.TYPE_PLAYING;
        }
        updateSelection(playingRowIndex, playingColIndex);
    }

    private void refreshCurrentList() {
        MusicRecyclerView currentRecyclerView = recyclerViews.get(currentPage);
        if (currentRecyclerView != null) {
            currentRecyclerView.refreshList();
        }
    }

    /**
     * Redraws the cell at positionInBlock in the current page's grid. When the selection moved, it
     * also redraws the previous cell if that cell's group is the current page, then records the
     * new pair. For example, with (0,4) recorded and a call with (0,7) on page 0, cells 7 and 4
     * are redrawn and (0,7) is stored. With nothing recorded, it just stores the pair.
     */
    private void updateSelection(int position, int positionInBlock) {
        MusicRecyclerView currentRecyclerView = recyclerViews.get(currentPage);
        if (currentRecyclerView != null) {
            currentRecyclerView.notifyItemChangedAt(positionInBlock);
        }

        if (playingColIndex == -1 || playingRowIndex == -1) {
            playingRowIndex = position;
            playingColIndex = positionInBlock;
            return;
        }

        if (position == playingRowIndex && positionInBlock == playingColIndex) {
            return;
        }

        if (playingRowIndex == currentPage && currentRecyclerView != null) {
            currentRecyclerView.notifyItemChangedAt(playingColIndex);
        }

        playingRowIndex = position;
        playingColIndex = positionInBlock;
    }

    /**
     * Returns the playing item to normal and redraws its cell before the references and indices
     * are cleared, since updateSelection needs the old indices. Afterwards, the next
     * updateSelection takes the first-selection branch.
     */
    public synchronized void reset() {
        if (playingItem != null) {
            playingItem.itemType = MusicResUtils.ItemEnum.TYPE_NORMAL;
        }
        updateSelection(playingRowIndex, playingColIndex);
        playingItem = new MusicResUtils.MusicItem();
        playingItem = null;
        pendingItem = new MusicResUtils.MusicItem();
        pendingItem = null;
        playingColIndex = -1;
        playingRowIndex = -1;
    }

    /**
     * Redraws a single cell only when its group is the page on screen and the position lies within
     * that grid's item count; other pages are rebound by onPageSelected when they are shown.
     */
    private void refreshItem(int groupPosition, int positionInBlock) {
        if (groupPosition != currentPage) {
            return;
        }

        MusicRecyclerView currentRecyclerView = recyclerViews.get(currentPage);
        if (currentRecyclerView != null) {
            if (positionInBlock < currentRecyclerView.getSum()) {
                currentRecyclerView.notifyItemChangedAt(positionInBlock);
            }
        }
    }

    /**
     * Central state step for taps and download callbacks, with the cases checked in order: a
     * download request, a failed download, a finished download that is no longer pending, then
     * selection of an item that is ready.
     */
    private synchronized void handleItemClick(MusicResUtils.MusicItem musicItem, int position,
            int positionInBlock, boolean isFromDownloadList, boolean isResAvailable, boolean needDownload) {
        if (musicItem == null) {
            return;
        }

        // Marks the item as downloading and pending before queueing it, so the completion callback
        // can match it against pendingItem.
        if (needDownload) {
            pendingItem = musicItem;
            musicItem.itemType = MusicResUtils.ItemEnum.TYPE_DOWN;
            refreshItem(position, positionInBlock);
            musicDownloader.enqueue(musicItem, position, positionInBlock);
            return;
        }

        // Failed download: the item goes back to normal, and pending is cleared if it was the
        // pending item.
        if (isFromDownloadList && !isResAvailable) {
            if (pendingItem != null && pendingItem == musicItem) {
                musicItem.itemType = MusicResUtils.ItemEnum.TYPE_NORMAL;
                refreshItem(position, positionInBlock);
                pendingItem = new MusicResUtils.MusicItem();
                pendingItem = null;
            } else {
                musicItem.itemType = MusicResUtils.ItemEnum.TYPE_NORMAL;
                refreshItem(position, positionInBlock);
            }
            return;
        }

        // A finished download whose item is no longer pending was superseded by a later tap, so
        // the item is only shown as normal and not played.
        if (isFromDownloadList && musicItem != pendingItem) {
            musicItem.itemType = MusicResUtils.ItemEnum.TYPE_NORMAL;
            refreshItem(position, positionInBlock);
            return;
        }

        // Tapping the playing item toggles it between playing and paused; tapping another item
        // returns the old one to normal and makes the new one playing.
        if (playingItem != null) {
            if (playingItem == musicItem) {
                if (playingItem.itemType == MusicResUtils.ItemEnum.TYPE_PLAYING) {
                    playingItem.itemType = MusicResUtils.ItemEnum.TYPE_PAUSE;
                } else {
                    playingItem.itemType = MusicResUtils.ItemEnum.TYPE_PLAYING;
                }
            } else {
                playingItem.itemType = MusicResUtils.ItemEnum.TYPE_NORMAL;
                playingItem = musicItem;
                playingItem.itemType = MusicResUtils.ItemEnum.TYPE_PLAYING;
            }
        } else {
            playingItem = musicItem;
            playingItem.itemType = MusicResUtils.ItemEnum.TYPE_PLAYING;
        }

        // Reports the selected item with its group before the cells are redrawn.
        if (resSelectedListener != null) {
            resSelectedListener.onResSelected(musicGroups.get(position > musicGroups.size() ? musicGroups.size() : position),
                    musicItem);
        }

        // Redraws the new and previous cells and records the selection. Pending is then cleared,
        // so any download still in flight no longer leads to playback.
        updateSelection(position, positionInBlock);
        pendingItem = new MusicResUtils.MusicItem();
        pendingItem = null;
    }

    /**
     * Output of findItemById: the group and item index of the match, or both -1 when no item
     * matches.
     */
    private int foundGroupIndex = -1;  // 找到的音乐所在的组索引
    private int foundItemIndex = -1;   // 找到的音乐项索引

    /**
     * Scans groups and items in order, skipping items without a MusicRes, and stops at the first
     * item whose MusicRes m_id equals itemId. The match becomes playingItem, and a different
     * previous playingItem is set back to normal. The loop indices are written to the found fields
     * as the scan goes, so on return they hold the match.
     */
    private void findItemById(int itemId) {
        for (int groupIdx = 0; groupIdx < musicGroups.size(); groupIdx++) {
            this.foundGroupIndex = groupIdx;
            MusicResUtils.MusicTheme theme = musicGroups.get(groupIdx);

            for (int itemIdx = 0; itemIdx < theme.musicList.size(); itemIdx++) {
                this.foundItemIndex = itemIdx;

                if (theme.musicList.get(itemIdx).musicRes != null) {
                    if (((MusicRes) theme.musicList.get(itemIdx).musicRes).m_id == itemId) {
                        if (this.playingItem != null && this.playingItem != theme.musicList.get(itemIdx)) {
                            this.playingItem.itemType = MusicResUtils.ItemEnum.TYPE_NORMAL;
                        }
                        this.playingItem = theme.musicList.get(itemIdx);
                        return;
                    }
                }
            }
        }
        foundGroupIndex = -1;
        foundItemIndex = -1;
    }

    /**
     * Syncs the list to playback chosen elsewhere. It looks the item up by resource id and does
     * nothing if it is absent; otherwise it sets the item playing or paused, redraws through
     * updateSelection and shows its group. When the group differs, setCurrentItem fires
     * onPageSelected, which scrolls that grid to the top and rebinds it.
     */
    public synchronized void playMusic(int musicId, int duration, boolean isPlaying) {
        findItemById(musicId);
        if (foundGroupIndex == -1 || foundItemIndex == -1) {
            return;
        }
        playingItem.itemType = isPlaying ? MusicResUtils.ItemEnum.TYPE_PLAYING : MusicResUtils.ItemEnum.TYPE_PAUSE;
        updateSelection(foundGroupIndex, foundItemIndex);
        viewPager.setCurrentItem(foundGroupIndex);
    }
}
