/*
 * Shows a video as a horizontal strip of thumbnail cells in a RecyclerView that scrolls under a
 * fixed centre marker, with a time label below it, so a split time can be picked. setVideoInfoList
 * works out frame counts and strip width from the clip times, fills frameItems and then builds the
 * child views; a size change queues thumbnail loads, and each saved bitmap is found again by its
 * key to refresh its adapter row. The OnItemSelectedListener turns scroll position into a time,
 * which goes to the label and the host callback. The item animator and click handlers share the
 * selection and pending fields to pass split add and remove offsets back to that listener.
 */
package com.elnenor.videosupportlibs.videosplit.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videosupportlibs.BaseVideoInfo;
import com.elnenor.videosupportlibs.ProcessMode;
import com.elnenor.videosupportlibs.R;
import com.elnenor.videosupportlibs.thumbnail.ThumbnailLoader;
import com.elnenor.videosupportlibs.thumbnail.ThumbnailLoader.ThumbnailRequest;
import com.elnenor.videosupportlibs.util.FileUtils2;
import com.elnenor.videosupportlibs.util.TimeFormatter;
import com.elnenor.videosupportlibs.videosplit.BitmapSaver;
import com.elnenor.videosupportlibs.videosplit.HeadFooterEnableAdapter;
import com.elnenor.videosupportlibs.videosplit.OnItemSelectedListener;
import com.elnenor.videosupportlibs.videosplit.SplitPoint;
import com.elnenor.videosupportlibs.videosplit.config.DefaultSplitConfig;
import com.elnenor.videosupportlibs.videosplit.config.SplitConfig;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Frame layout holding the strip, the centre icon and the time label; the frame list, sizes and
 * selection fields are shared by the adapter, the animator and the scroll listener defined below.
 */
public class VideoSplitLayout extends FrameLayout {
    private Context context;
    private LinearLayoutManager layoutManager;
    private FrameAdapter adapter;
    private List<FrameItem> frameItems = new ArrayList<>();
    protected RecyclerView recyclerView;
    //居中图标
    private ImageView centerIcon;
    //时长文字
    private TextView timeText;
    //首帧/尾帧宽度
    private int leftPadding;
    private int endPadding;
    /**
     * Strip offset in pixels for the current time; recalculated only while the user is scrolling.
     */
    private int scrollOffset;
    private int pendingOffset;
    private boolean scrollPending;
    /**
     * Adapter position of the selected split icon, or -1 when none is selected; the animator's
     * runPendingAnimations also resets it to -1.
     */
    private int selectedPosition = -1;
    /**
     * True after the selected icon is tapped off; onItemsRemoved reports its negation as whether a
     * selection existed before the removal.
     */
    private boolean selectionCleared = true;
    private SplitIcon selectedIcon;
    private DefaultItemAnimator itemAnimator;
    /**
     * Set by the first animateMove that handles a pending split, so that later holders in the same
     * pass are skipped; cleared when an add or remove animation finishes.
     */
    private boolean animating;
    private boolean pendingScroll;
    private long pendingTime;
    private ThumbnailLoader frameLoader;

    /**
     * Builds one SplitPoint for each frame entry flagged as a split point, pairing its index in
     * frameItems with its time; with no flagged entries the list is empty.
     */
    public List<SplitPoint> getSplitTime() {
        List<SplitPoint> results = new ArrayList<>();
        for (FrameItem frameItem : frameItems) {
            if (frameItem.isSplitPoint) {
                // indexOf returns the first matching entry, so the index comes from the list
                // itself rather than from a running counter.
                results.add(new SplitPoint(frameItems.indexOf(frameItem), frameItem.time));
            }
        }
        return results;
    }

    private long currentTime;
    //1s
    private long frameIntervalMs;
    private BitmapSaver bitmapCache;
    protected int cellWidth;
    protected int cellHeight;
    protected int spacing;
    protected int iconWidth;
    protected int totalFrames;
    protected int totalWidth;
    /**
     * Width of the strip's final cell, scaled to the part of a second that the first video's clip
     * time leaves over.
     */
    private int lastCellWidth;
    private BaseVideoInfo firstVideo;
    private OnItemSelectedListener itemSelectedListener;
    /**
     * Starts true; a horizontal drag past the touch slop sets it back to true, and it decides
     * whether position changes clear the selection and whether add-finished events are reported.
     */
    private boolean scrollByUser = true;
    protected long totalDuration;
    private List<BaseVideoInfo> videoInfos = new ArrayList<>();
    /**
     * Maps each cache key created in cacheThumbnail to the request whose bitmap it holds, so the
     * save callback can find the row to refresh.
     */
    private Map<String, ThumbnailRequest> loadedFrames = new HashMap<>();
    /**
     * Runs after BitmapSaver stores a bitmap; keys with no entry in loadedFrames are ignored.
     */
    private BitmapSaver.SaveCallback cacheListener = new BitmapSaver.SaveCallback() {
        @Override
        public void onSaveSucceeded(String key, boolean destroyOld) {
            if (loadedFrames.get(key) != null) {
                // 获取对应的Frame
                ThumbnailRequest thumbnailRequest = loadedFrames.get(key);
                // 获取其位置
                int  index = frameItems.indexOf(thumbnailRequest);
                if (index != -1) {
                    // 更新
                    frameItems.set(index, (FrameItem) thumbnailRequest);
                }
                // When destroyOld is set the whole adapter range is redrawn; otherwise only the
                // one matching row is notified.
                if (destroyOld) {
                    // 更新全部
                    adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                } else {
                    // 仅仅更新这一张
                    adapter.notifyItemChanged(index);
                }
            }
        }
        @Override
        public void onSaveFailed(String key) {
            Log.i("VideoSplitLayout", "fail to load" + key);
        }
    };
    private SplitLayoutCallback callback;
    private SplitConfig settings;
    private View lastItemView;

    public VideoSplitLayout(Context context) {
        this(context, new DefaultSplitConfig(context));
    }

    /**
     * Sizes are set before the cache because the cache listener and the later view setup both read
     * the cell dimensions.
     */
    public VideoSplitLayout(Context context, SplitConfig settings) {
        super(context);
        this.settings = settings;
        this.context = context;
        initSizes();
        initCache();
    }

    /**
     * Frames are one second apart; the cell, spacing and icon sizes are xxhdpi pixel values scaled
     * through ShareData.
     */
    private void initSizes() {
        frameIntervalMs = 1000;
        cellHeight = ShareData.PxToDpi_xxhdpi(181);
        cellWidth = ShareData.PxToDpi_xxhdpi(91);
        spacing = ShareData.PxToDpi_xxhdpi(10);
        iconWidth = ShareData.PxToDpi_xxhdpi(92);
        // Half the screen less half the spacing, so the first cell begins under the centre marker;
        // for example, a 1080 px screen with 10 px spacing gives (1080 - 10) / 2 = 535.
        leftPadding = (ShareData.m_screenWidth - spacing) / 2;
    }

    private void initCache() {
        bitmapCache = new BitmapSaver();
        bitmapCache.setCallback(cacheListener);
    }

    /**
     * Starts thumbnail loading once the view has a real size; zero-sized passes are skipped.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != 0 && h != 0) {
            //加载缩略图
            List<ThumbnailRequest> requests = new ArrayList<>();
            requests.addAll(frameItems);
            // The first and last entries are dropped, so a list of five requests loads the middle
            // three; a list of one entry is passed unchanged.
            if (requests.size() > 1) {
                requests.remove(0);
                requests.remove(requests.size() - 1);
            }
            loadThumbnails(requests);
        }
    }

    public void setScrollByUser(boolean scrollByUser) {
        this.scrollByUser = scrollByUser;
    }

    public void setSplitLayoutCallback(SplitLayoutCallback callback) {
        this.callback = callback;
    }

    /**
     * Rebuilds frameItems from the stored video list; the list returned by createFrames is not
     * used here.
     */
    private void reloadFrames() {
        frameItems.clear();
        createFrames(videoInfos);
    }

    /**
     * Builds the strip, its animator and scroll listener, and the overlays; it reads totalWidth
     * and firstVideo, so setVideoInfoList must set them first.
     */
    private void initViews() {
        // 仅作横向滚动
        recyclerView = new RecyclerView(context) {
            private float downX;

            // Returning false turns off fling momentum, so the strip moves only while a finger
            // drags it.
            @Override
            public boolean fling(int velocityX, int velocityY) {
                return false;
            }

            // Runs the normal RecyclerView handling first, keeps its result, and then records the
            // press position and reports the time.
            @Override
            public boolean onTouchEvent(MotionEvent e) {
                boolean result = super.onTouchEvent(e);
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        this.downX = e.getX();
                        return true;
                    // With no break, a move falls through into the up case, so both moving and
                    // lifting a finger send currentTime to onTimeChanged.
                    case MotionEvent.ACTION_MOVE: {
                        //按下后移动距离达到阈值，判断为用户手动scroll
                        if (Math.abs(e.getX() - downX) >= ViewConfiguration.get(context)
                                .getScaledTouchSlop()) {
                            scrollByUser = true;
                        }
                    }
                    case MotionEvent.ACTION_UP: {
                        if (callback != null) {
                            callback.onTimeChanged(VideoSplitLayout.this.currentTime);
                        }
                    }
                    return result;
                }
                return result;
            }
        };
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHorizontalScrollBarEnabled(false);
        // RecyclerView calls animateMove for each moved holder and then runPendingAnimations once,
        // so offsets gathered in animateMove are ready when runPendingAnimations reports them.
        itemAnimator = new DefaultItemAnimator() {
            private int moveOffset;
            private boolean movingLeft;

            @Override
            public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX,
                                       int toY) {
                int adapterPosition = holder.getAdapterPosition();
                // For a pending add, the first holder left of the item before the selection
                // triggers addSplit once with the stored offset, position and time;
                // selectedPosition is then reset.
                if (pendingScroll && adapterPosition < selectedPosition - 1
                        && !animating) {
                    animating = true;
                    pendingScroll = false;
                    itemSelectedListener.addSplit(
                            pendingOffset,
                            selectedPosition,
                            pendingTime
                    );
                    // 复位位置
                    selectedPosition = -1;
                } else if (scrollPending) {
                    // The direction comes from the holder's x change: fromX smaller than toX means
                    // the holder moves right on screen.
                    movingLeft = fromX - toX < 0;
                    // 判断左右
                    if (movingLeft) {
                        if (!animating) {
                            animating = true;
                            moveOffset = -pendingOffset;
                        }
                    } else if (adapterPosition < selectedPosition - 1 && !animating) {
                        animating = true;
                        if (moveOffset == 0) {
                            moveOffset = fromX - toX;
                        }
                    }
                }
                return super.animateMove(holder, fromX, fromY, toX, toY);
            }

            // Add-finished is reported only when the change did not come from a user scroll.
            @Override
            public void onAddFinished(RecyclerView.ViewHolder item) {
                super.onAddFinished(item);
                if (callback != null && !scrollByUser) {
                    callback.onItemsAdded(true);
                }
                animating = false;
            }

            // Reports whether the listener still sees a valid snap, and whether a split was
            // selected before the removal.
            @Override
            public void onRemoveFinished(RecyclerView.ViewHolder item) {
                super.onRemoveFinished(item);
                animating = false;
                if (callback != null) {
                    callback.onItemsRemoved(itemSelectedListener.isSnapValid(true), !selectionCleared);
                }
            }

            // After the queued animations start, a pending removal passes the negated offset, the
            // selected position and the measured move offset to removeSplit.
            @Override
            public void runPendingAnimations() {
                super.runPendingAnimations();
                if (scrollPending) {
                    scrollPending = false;
                    itemSelectedListener.removeSplit(
                            -pendingOffset,
                            selectedPosition,
                            moveOffset
                    );
                }
                // The offsets and selection are cleared after every pass, so values never carry
                // into the next layout change.
                moveOffset = 0;
                selectedPosition = -1;
                pendingOffset = 0;
            }
        };
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Wraps its content horizontally, has a fixed scaled height and sits at the bottom of the
        // layout.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ShareData.PxToDpi_xxhdpi(264), Gravity.BOTTOM);
        recyclerView.setLayoutParams(params);
        addView(recyclerView);

        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Stack-from-end is set here; the one-shot layout listener below then scrolls back to
        // position 0 after the first layout.
        manager.setStackFromEnd(true);

        adapter = new FrameAdapter(context, frameItems);
        recyclerView.setAdapter(adapter);
        // Built with the total strip width, the first clip time and the configured maximum
        // duration, so totalWidth has to be final before this line.
        itemSelectedListener = new OnItemSelectedListener(totalWidth,
                firstVideo.getClipTime(), settings.maxDuration) {
            @Override
            protected void onPositionChanged(boolean allowValid, long time) {
                currentTime = time;
                if (scrollByUser) {
                    // 取消选中当前分割
                    if (selectedPosition != -1) {
                        View view =
                                recyclerView.getLayoutManager().findViewByPosition(selectedPosition);
                        if (view != null) {
                            view.performClick();
                        }
                    }
                    // Scales the listener's initial width by the share of the clip reached, e.g.
                    // width 318 and time 1750 of 3500 ms gives 159.
                    scrollOffset = (int) (itemSelectedListener.getInitialWidth() * (time * 1f /
                            firstVideo.getClipTime()));
                }
                String format = TimeFormatter.formatSeconds(time);
                timeText.setText(format);
                if (callback != null) {
                    // canScrollHorizontally(1) is false once the strip can move no further right,
                    // telling the host the end has been reached.
                    callback.onPositionUpdated(
                            scrollByUser,
                            allowValid,
                            time,
                            recyclerView.canScrollHorizontally(1)
                    );
                }
            }

            @Override
            protected void onSnapStateChanged(boolean snapped) {
                if (callback != null) {
                    callback.onDragChanged(snapped);
                }
            }

            // Reports onScrollIdle each time scrolling settles into the idle state.
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (callback != null) {
                        callback.onScrollIdle();
                    }
                }
            }
        };
        recyclerView.addOnScrollListener(itemSelectedListener);
        //首次布局后滚动到首位
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself after the first call, so the scroll to the start
                // happens only once.
                recyclerView.scrollToPosition(0);
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Fixed split marker, centred horizontally above the strip's bottom edge; cells scroll
        // beneath it.
        centerIcon = new ImageView(context);
        centerIcon.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams params1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.bottomMargin = ShareData.PxToDpi_xxhdpi(83);
        params1.gravity = Gravity.BOTTOM | Gravity.CENTER;
        centerIcon.setLayoutParams(params1);
        addView(centerIcon);
        centerIcon.setImageResource(R.drawable.video_split_tool);

        // Label under the marker showing the current time, starting at the formatted value for
        // zero.
        timeText = new TextView(context);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = ShareData.PxToDpi_xxhdpi(25);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        timeText.setLayoutParams(layoutParams);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.f);
        timeText.setTextColor(Color.WHITE);
        String s = TimeFormatter.formatSeconds(0);
        timeText.setText(s);
        addView(timeText);
    }

    /**
     * Copies the videos, totals their trimmed durations and one-second frame counts, picks the
     * first video and derives the strip widths, then rebuilds frames and views in that order.
     */
    public void setVideoInfoList(List<? extends BaseVideoInfo> videoInfos) {
        this.videoInfos.clear();
        this.videoInfos.addAll(videoInfos);
        totalDuration = 0;
        totalFrames = 0;
        for (BaseVideoInfo videoInfo : this.videoInfos) {
            // Duration in milliseconds between the clip's start and end.
            long itemTime = videoInfo.getClipEndTime() - videoInfo.getClipStartTime();
            totalDuration += itemTime;
            // Rounds up so a partial second still gets a cell; 3500 ms gives ceil(3.5) = 4 frames.
            int frameCount = (int) Math.ceil(itemTime * 1f / frameIntervalMs);
            videoInfo.mFramesToLoad = frameCount;
            totalFrames += frameCount;
        }

        // With an empty list, firstVideo keeps whatever value it had before.
        if (videoInfos.size() > 0) {
            firstVideo = videoInfos.get(0);
        }

        // A clip time that is a whole number of seconds keeps a full-width last cell.
        if (firstVideo.getClipTime() % 1000 == 0) {
            lastCellWidth = cellWidth;
        } else {
            // Otherwise the leftover milliseconds set a fraction of a cell: with 3500 ms and
            // cellWidth 91, 500 / 1000 * 91 = 45.5, truncated to 45.
            lastCellWidth = (int) ((firstVideo.getClipTime() % 1000) * 1f / 1000 * cellWidth);
        }
        endPadding = leftPadding;
        // Every frame but the last takes a full cell; with 4 frames, cellWidth 91 and last width
        // 45 this gives 91 * 3 + 45 = 318.
        totalWidth =
                cellWidth * (totalFrames - 1) + lastCellWidth;
        // Frames must exist before initViews, since the adapter is created on the frameItems list.
        reloadFrames();
        initViews();
    }

    /**
     * Creates mFramesToLoad entries per video, numbering them across all videos in order, and adds
     * each both to the returned list and to frameItems.
     */
    private List<ThumbnailRequest> createFrames(List<? extends BaseVideoInfo> videoInfos) {
        List<ThumbnailRequest> requests = new ArrayList<>();
        int order = 0;
        for (int i = 0; i < videoInfos.size(); i++) {
            BaseVideoInfo videoInfo = videoInfos.get(i);
            long clipTime = videoInfo.getVideoTime(ProcessMode.SPLIT);
            int frameCount = videoInfo.mFramesToLoad;
            for (int j = 0; j < frameCount; j++) {
                FrameItem frameItem = new FrameItem(++order, cellWidth);
                frameItem.videoPath = videoInfo.getVideoPath(ProcessMode.SPLIT);
                frameItem.dataType = order;
                // 固定宽高
                frameItem.width = cellWidth;
                frameItem.height = cellHeight;
                // 每秒一帧，不超过视频时长
                long time = j * 1000L;
                if (time > clipTime) {
                    time = clipTime;
                }
                frameItem.position = time;
                // 存入总集
                requests.add(frameItem);
                // 存入适配器
                frameItems.add(frameItem);
            }
        }
        return requests;
    }

    /**
     * The loader is created once with the first request list; later calls only replace its
     * requests before starting again.
     */
    private void loadThumbnails(List<? extends ThumbnailRequest> requests) {
        if (frameLoader == null) {
            frameLoader = new ThumbnailLoader(5, requests,
                    new ThumbnailLoader.LoadListener() {
                        @Override
                        public void onThumbnailReady(final ThumbnailRequest request, final Bitmap result) {
                            // post moves cacheThumbnail onto the view's message queue, which runs
                            // on the main thread.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    cacheThumbnail(request, result, false);
                                }
                            });
                        }
                    });
        } else {
            frameLoader.setRequests(requests);
        }
        frameLoader.start(false);
    }

    /**
     * Ignores a null bitmap; otherwise it gives the request a new cache key, saves the bitmap
     * under it and records the request under that key.
     */
    private void cacheThumbnail(ThumbnailRequest request, Bitmap result, boolean destroyOld) {
        if (result != null) {
            // 创建图片的key
            String key = FileUtils2.createTempImagePath(settings.label);
            // The key is also the file path that onBindViewHolder checks and hands to Glide, which
            // links the saved file to the cell.
            request.index = key;
            // 缓存的同时，会刷新RV
            bitmapCache.saveBitmap(key, result, destroyOld);
            // 存入缓存集
            loadedFrames.put(key, request);
        }
    }

    /**
     * Per-cell data that is also a ThumbnailRequest, so one object is both queued for loading and
     * bound by the adapter.
     */
    private class FrameItem extends ThumbnailRequest {
        private long time;
        private boolean isSplitPoint;
        private boolean selected;
        private boolean isPlaceholder;
        private int cellWidth;

        public FrameItem(int index, int cellWidth) {
            super();
        }
    }

    /**
     * Adapter over the frame list with a placeholder head and foot whose widths come from the
     * padding fields.
     */
    private class FrameAdapter extends HeadFooterEnableAdapter<FrameItem> {

        public FrameAdapter(Context context,
                            List<FrameItem> datas) {
            super(context, datas);
        }

        /**
         * Type 2 builds a split icon at icon width, type 3 an edge frame cell, and type 4 a middle
         * frame cell with a dark background until its thumbnail loads.
         */
        @Override
        protected ViewHolder createBodyViewHolder(int viewType) {
            View view = null;
            if (viewType == 2) {
                // 分割图标
                SplitIcon icon = new SplitIcon(context);
                icon.setLayoutParams(new RecyclerView.LayoutParams(iconWidth, cellHeight));
                view = icon;
            } else if (viewType == 3) {
                // 首尾帧
                VideoSplitCell cell = new VideoSplitCell(context);
                cell.setLayoutParams(new RecyclerView.LayoutParams(cellWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                view = cell;
            } else if (viewType == 4) {
                // 中间帧
                VideoSplitCell cell = new VideoSplitCell(context);
                cell.setImgBackgroundColor(0xFF222222);
                cell.setLayoutParams(new RecyclerView.LayoutParams(cellWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                view = cell;
            }
            return new ViewHolder(view);
        }

        /**
         * The first and last positions are the placeholders (0 and 1); for six items, positions 1
         * and 4 are edge cells (3) and 2 and 3 are middle cells (4), unless flagged as split
         * points (2).
         */
        @Override
        public int getItemViewType(int position) {
            FrameItem frameItem = items.get(position);
            if (position == 0) {
                // 首指针
                return 0;
            } else if (position == items.size() - 1) {
                return 1;
            } else if (frameItem.isSplitPoint) {
                return 2;
            } else {
                if (position == 1 || position == items.size() - 2) {
                    return 3;
                } else {
                    return 4;
                }
            }
        }

        /**
         * Placeholder and split entries bind selection or resize only; frame entries pick a width
         * and alignment and then show the cached thumbnail or a dark empty cell.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final View itemView = holder.itemView;
            final FrameItem item = items.get(position);
            if (item.isPlaceholder || item.isSplitPoint) {
                if (item.isSplitPoint) {
                    final SplitIcon icon = (SplitIcon) itemView;
                    if (item.selected) {
                        icon.setSelected(true);
                    } else {
                        icon.setSelected(false);
                    }
                    // The icon fades in over 100 ms on every bind.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(icon, View.ALPHA, 0f, 1f);
                    animator.setDuration(100);
                    animator.start();

                    // Tapping toggles this icon; selecting it clears the earlier selection's view
                    // and flag so at most one split stays selected.
                    icon.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean selected = v.isSelected();
                            if (!selected) {
                                selectedIcon = icon;
                                // 当前点击的就是未被选中
                                v.setSelected(true);
                                // The earlier icon may be scrolled off screen, in which case only
                                // its data flag is cleared.
                                if (selectedPosition != position && selectedPosition != -1) {
                                    // 如果上次不是本次，并且上次有记录，则取消上次
                                    View preView =
                                            recyclerView.getLayoutManager().findViewByPosition(selectedPosition);
                                    if (preView != null) {
                                        preView.setSelected(false);
                                    }
                                    items.get(selectedPosition).selected = false;
                                }
                                // Uses the view's current position from the layout manager rather
                                // than the position captured at bind time.
                                selectedPosition = layoutManager.getPosition(v);
                                selectionCleared = false;
                            } else {
                                // 取消当前
                                selectedPosition = -1;
                                v.setSelected(false);
                                selectionCleared = true;
                            }
                            // The item flag mirrors the view so a rebind restores the same state,
                            // and the host receives the new selected state.
                            item.selected = v.isSelected();
                            if (callback != null) {
                                callback.onItemToggled(!selected);
                            }
                        }
                    });
                } else if (itemView instanceof VideoSplitCell) {
                    // Clears any old bitmap first, because recycled cells may still show another
                    // frame.
                    final VideoSplitCell cell = (VideoSplitCell) itemView;
                    // 先重置一下干净
                    cell.thumbnail.setImageBitmap(null);
                    cell.reset();
                    // 自适应大小
                    if (position == 1) {
                        cell.resize(VideoSplitCell.LayoutStyle.ALIGN_LEFT, cellWidth, 0);
                    } else if (position == items.size() - 2) {
                        cell.resize(VideoSplitCell.LayoutStyle.ALIGN_RIGHT, cellWidth, firstVideo.getClipTime());
                    }
                } else if (position == items.size() - 1) {
                    // 最后一个位置
                    lastItemView = itemView;
                }
            } else {
                final VideoSplitCell cell = (VideoSplitCell) itemView;
                // A width stored in extras under widthKey overrides the default; -1 means none was
                // stored.
                HashMap<String, Object> extras = item.extras;
                if (extras.containsKey("layoutKey")) {
                    VideoSplitCell.LayoutStyle savedStyle = (VideoSplitCell.LayoutStyle) extras.get("layoutKey");
                }
                int width;
                if (extras.containsKey("widthKey")) {
                    width = (Integer) extras.get("widthKey");
                } else {
                    width = -1;
                }
                VideoSplitCell.LayoutStyle style;
                if (position == 1) {
                    // 左
                    if (width == -1) {
                        width = cellWidth;
                    }
                    style = VideoSplitCell.LayoutStyle.ALIGN_LEFT;
                    cell.getLayoutParams().width = width;
                } else if (position == items.size() - 2) {
                    // 右
                    lastCellWidth = width == -1 ? lastCellWidth : width;
                    style = VideoSplitCell.LayoutStyle.ALIGN_RIGHT;
                } else {
                    if (width == -1) {
                        width = cellWidth;
                    }
                    style = VideoSplitCell.LayoutStyle.NORMAL;
                    cell.getLayoutParams().width = width;
                }
                // A file that is ready at the cached path means the thumbnail was saved, so the
                // cell is resized and filled through Glide.
                if (FileUtils2.isFileReady(item.index)) {
                    // 缩略图已缓存
                    int newWidth;
                    if (position == 1) {
                        newWidth = cell.resize(VideoSplitCell.LayoutStyle.ALIGN_LEFT, cellWidth, 0);
                    } else if (position == items.size() - 2) {
                        // The right edge cell is forced to the partial width before resizing to
                        // match the clip end.
                        cell.getLayoutParams().width = lastCellWidth;
                        newWidth = cell.resize(VideoSplitCell.LayoutStyle.ALIGN_RIGHT, lastCellWidth,
                                firstVideo.getClipTime());
                        // 布局完成后按尾帧实际宽度调整尾部留白
                        cell.getViewTreeObserver()
                                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (lastItemView != null) {
                                    // Sets the footer so the cell's real width lines up with the
                                    // marker: with a 1080 px screen, spacing 10, cell width 91 and
                                    // lastCellWidth 45, 535 - 46 + 10 = 499.
                                    endPadding = (ShareData.m_screenWidth - spacing) / 2
                                            - (cell.getWidth() - lastCellWidth) + spacing;
                                    lastItemView.getLayoutParams().width = endPadding;
                                    lastItemView.requestLayout();
                                    cell.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            }
                        });
                    } else {
                        newWidth = cell.resize(style, width, item.position);
                    }
                    cell.setImgBackgroundColor(0);
                    Glide.with(context).load(item.index).override(cellWidth, cellHeight).into(cell.thumbnail);
                    // A result of -1 from resize means no new width; any other value is stored on
                    // the frame entry.
                    if (newWidth != -1) {
                        // 替换新的值
                        frameItems.get(position).cellWidth = newWidth;
                    }
                } else {
                    // 未加载完毕
                    cell.setImgBackgroundColor(0xFF222222);
                    // The thumbnail is not ready yet, so the cell is blanked but still sized,
                    // keeping the strip length steady until the bitmap arrives.
                    cell.thumbnail.setImageBitmap(null);
                    cell.resize(style, width, item.position);
                }
            }
        }

        /**
         * The head gets leftPadding and the foot endPadding, which equals leftPadding at this
         * point; the foot width is changed later once the last cell has been laid out.
         */
        @Override
        protected void initItems() {
            headWidth = leftPadding;
            FrameItem item;
            item = new FrameItem(0, cellWidth);
            item.isPlaceholder = true;
            items.add(0, item);
            footerWidth = endPadding;
            item = new FrameItem(items.size() - 1, cellWidth);
            item.isPlaceholder = true;
            items.add(item);
            itemHeight = cellHeight;
        }
    }

    /**
     * Events reported to the host; every call site in the layout checks that a callback has been
     * set first.
     */
    public interface SplitLayoutCallback {
        /**
         * 空闲后
         */
        void onScrollIdle();

        /**
         * 触摸移动或抬起时
         *
         * @param time 当前时长
         */
        void onTimeChanged(long time);

        /**
         * 当dragging改变时
         *
         * @param snapped dragging状态
         */
        void onDragChanged(boolean snapped);

        /**
         * 当item被移除后
         *
         * @param dragged    移除后的dragging状态
         * @param hasRemoved true：表示移除前处于选中状态，false：反之
         */
        void onItemsRemoved(boolean dragged,boolean hasRemoved);

        /**
         * 位置改变时
         *
         * @param byUser   是否由用户scroll导致
         * @param snapped  是否处于dragging状态
         * @param time     当前时长
         * @param canScroll 当前是否可继续scroll，不能则已到末端
         */
        void onPositionUpdated(boolean byUser, boolean snapped, long time, boolean canScroll);

        /**
         * 当item被添加后
         *
         * @param dragged 是否处于dragging状态
         */
        void onItemsAdded(boolean dragged);

        /**
         * 当切换选中时
         *
         * @param isSelected 当前是否被选中
         */
        void onItemToggled(boolean isSelected);
    }
}
