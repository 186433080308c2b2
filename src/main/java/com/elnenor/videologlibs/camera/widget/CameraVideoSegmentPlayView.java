/*
 * Plays back recorded video segments: a full-size player with a horizontal strip of segment
 * thumbnails and "record"/"delete" buttons above it. The host supplies an executor, a Handler and
 * a UiCallback, then calls setSegments, and then playSegment. playSegment submits a
 * SegmentLoadTask on the executor, which resolves the segment's mp4 path off the calling thread.
 * The task then posts a SegmentPathDelivery to the handler, which hands the path to the player
 * only if that segment is still the latest request (pendingHash). loadedHashes holds the segments
 * with a load in flight, so repeated taps do not submit duplicates. reset() drops the executor, so
 * loading stops until setExecutorService is called again.
 */
package com.elnenor.videologlibs.camera.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.ui.LifecycleAware;
import com.elnenor.videologlibs.listener.TouchListener;
import com.elnenor.videologlibs.camera.adapter.VideoSegmentRecyclerViewAdapter;
import com.elnenor.videologlibs.camera.video.encoder2.SegmentFiles;
import com.elnenor.videologlibs.utils.DimenUtils;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/**
 * 视频分段播放控件
 */
public class CameraVideoSegmentPlayView extends FrameLayout implements LifecycleAware {

    /**
     * Read by SegmentPathDelivery on the handler's thread; null after onDestroy, and every use is
     * guarded for that.
     */
    SimpleVideoPlayer videoPlayer;
    private RecyclerView segmentList;
    private IconView recordIcon, deleteIcon;
    private VideoSegmentRecyclerViewAdapter segmentAdapter;
    /**
     * Count passed to setSegments; used only to size and place the thumbnail strip in
     * layoutSegmentList, not to index segments.
     */
    private int segmentCount;
    private VideoSegmentRecyclerViewAdapter.OnItemClickListener itemClickListener;
    private TouchListener iconClickListener;
    UiCallback uiCallback;
    /**
     * Position last passed to playSegment, or 0 after reset; pause/resume and the delete button
     * act on this item.
     */
    private int selectedIndex;

    // 正在加载中的分段（按 hashCode 记录）
    ArrayList<Integer> loadedHashes = new ArrayList<>();
    /**
     * Null until setExecutorService, and again after reset or onDestroy; while null, playSegment
     * only moves the selection and loads nothing.
     */
    private ExecutorService executor;
    /**
     * Source of the thumbnails and mp4 paths; SegmentLoadTask reads it from the executor's thread.
     */
    SegmentFiles segmentFiles;
    /**
     * Deliveries run on this Handler's looper; if it is null when a task finishes, the path is not
     * delivered.
     */
    Handler handler;
    // 最近一次请求播放的分段 hashCode
    int pendingHash;
    // 宿主是否处于暂停状态
    boolean paused;

    /**
     * Listeners must exist before initViews, which hands them to the adapter and both icons;
     * reversing the calls would register null listeners.
     */
    public CameraVideoSegmentPlayView(@NonNull Context context) {
        super(context);
        initListeners();
        initViews();
    }

    @Override
    public void onDestroy() {
        executor = null;
        iconClickListener = null;
        itemClickListener = null;
        uiCallback = null;
        segmentFiles = null;
        handler = null;
        if (videoPlayer != null) {
            videoPlayer.clearListeners();
            videoPlayer.stop();
            videoPlayer = null;
        }
        if (segmentAdapter != null) {
            segmentAdapter.setOnItemClickListener(null);
            segmentAdapter.clear();
            segmentAdapter = null;
        }
        // With loadedHashes null, any SegmentPathDelivery still queued on the handler returns
        // without touching the player.
        if (loadedHashes != null) {
            loadedHashes.clear();
            loadedHashes = null;
        }
    }

    /**
     * Pauses the player only when the selected segment is marked playing and the player is
     * actually running; otherwise clears play-when-prepared so a source still preparing does not
     * start while the host is paused.
     */
    @Override
    public void onPause() {
        paused = true;
        boolean playing = false;
        if (segmentAdapter != null) {
            playing = segmentAdapter.isPlaying(selectedIndex);
        }
        if (videoPlayer != null) {
            if (playing && videoPlayer.isPlaying()) {
                videoPlayer.pause();
            } else {
                videoPlayer.setPlayWhenPrepared(false);
            }
        }
    }

    /**
     * Resumes only if the adapter still marks the selected segment as playing, so a segment the
     * user paused stays paused across a pause/resume cycle.
     */
    @Override
    public void onResume() {
        paused = false;
        boolean playing = false;
        if (segmentAdapter != null) {
            playing = segmentAdapter.isPlaying(selectedIndex);
        }
        if (videoPlayer != null && playing && !videoPlayer.isPlaying()) {
            videoPlayer.resume();
        }
    }

    /**
     * 设置线程池
     *
     * @param executor 线程池
     */
    public void setExecutorService(ExecutorService executor) {
        this.executor = executor;
    }

    /**
     * 设置Handler
     *
     * @param handler Handler
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 设置回调
     *
     * @param uiCallback 回调
     */
    public void setUICallback(UiCallback uiCallback) {
        this.uiCallback = uiCallback;
    }

    /**
     * 设置视频显示区域尺寸
     *
     * @param size 尺寸矩形
     */
    public void setVideoSize(Rect size) {
        if (videoPlayer != null) {
            videoPlayer.setSize(size);
        }
    }

    /**
     * Centres the strip inside its 680-wide container using 117 per item, 12 per gap and the 130
     * left padding; e.g. with scaleWidth1080 as identity and 3 segments, width = 351 + 24 + 130 =
     * 505 and margin = (680 - 505) / 2 = 87, while 5 segments give 763 and the margin clamps to 0.
     */
    private void layoutSegmentList() {
        if (segmentList == null) {
            return;
        }
        // With no segments the strip is simply centred with no left margin.
        if (segmentCount == 0) {
            LayoutParams lp = (LayoutParams) segmentList.getLayoutParams();
            lp.gravity = Gravity.CENTER;
            lp.leftMargin = 0;
        } else {
            int width = DimenUtils.scaleWidth1080(117) * segmentCount + DimenUtils.scaleWidth1080(12) * (segmentCount - 1) + DimenUtils.scaleWidth1080(130);
            int margin = Math.max(0, (DimenUtils.scaleWidth1080(680) - width) / 2);
            LayoutParams lp = (LayoutParams) segmentList.getLayoutParams();
            lp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            if (lp.leftMargin != margin) {
                lp.leftMargin = margin;
            }
        }
    }

    private void initListeners() {
        // Tapping another item loads it through playSegment; tapping the selected item toggles
        // pause/resume and its Segment.playing flag, which onPause and onResume read.
        if (itemClickListener == null) {
            itemClickListener = new VideoSegmentRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull VideoSegmentRecyclerViewAdapter.SegmentViewHolder holder, View view, int position) {
                    if (segmentAdapter == null) {
                        return;
                    }
                    if (segmentAdapter.getSelectedPosition() != position) {
                        playSegment(position);
                    } else {
                        VideoSegmentRecyclerViewAdapter.Segment data = segmentAdapter.getItem(position);
                        if (data != null) {
                            if (data.playing) {
                                // Pausing the selected segment tells the host through onReset
                                // before the player is paused.
                                if (uiCallback != null) {
                                    uiCallback.onReset();
                                }
                                if (videoPlayer != null) {
                                    videoPlayer.pause();
                                }
                                data.playing = false;
                            } else {
                                if (videoPlayer != null) {
                                    videoPlayer.resume();
                                }
                                data.playing = true;
                            }
                            segmentAdapter.updatePlayState(holder, position);
                        }
                    }
                }
            };
        }
        if (iconClickListener == null) {
            iconClickListener = new TouchListener() {
                @Override
                public void onClick(View view) {
                    // "Record" clears the whole view via reset(): player stopped, list emptied,
                    // executor dropped.
                    if (view == recordIcon) {
                        reset();
                    } else if (view == deleteIcon) {
                        // The selected segment is paused and redrawn before the host is asked to
                        // delete it; the item itself is only removed when removeSegment is called.
                        VideoSegmentRecyclerViewAdapter.Segment data = segmentAdapter.getItem(selectedIndex);
                        if (data != null && data.playing) {
                            if (videoPlayer != null) {
                                videoPlayer.pause();
                            }
                            data.playing = false;
                            segmentAdapter.notifyItemChanged(selectedIndex);
                        }
                        if (uiCallback != null) {
                            uiCallback.onDeleteRequested(selectedIndex);
                        }
                    }
                }
            };
        }
    }

    /**
     * Views are added in drawing order: player first so it sits beneath the thumbnail strip and
     * the icon row.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // 视频播放器
        videoPlayer = new SimpleVideoPlayer(getContext());
        LayoutParams playerLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        playerLp.gravity = Gravity.CENTER;
        addView(videoPlayer, playerLp);

        // 分段列表
        FrameLayout listContainer = new FrameLayout(getContext());
        LayoutParams listContainerLp = new LayoutParams(DimenUtils.scaleWidth1080(680), DimenUtils.scaleWidth16x9(117));
        listContainerLp.gravity = Gravity.START | Gravity.BOTTOM;
        listContainerLp.leftMargin = DimenUtils.scaleWidth1080(135);
        listContainerLp.bottomMargin = DimenUtils.scaleWidth16x9(333);
        addView(listContainer, listContainerLp);
        segmentList = new RecyclerView(getContext());
        segmentList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        segmentList.setClipToPadding(false);
        // The 130 left padding, with clipToPadding off, leaves blank space before the first
        // thumbnail that items can scroll into; layoutSegmentList counts the same 130.
        segmentList.setPadding(DimenUtils.scaleWidth1080(130), 0, 0, 0);
        segmentList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // Every item but the first gets a 12 left offset, so n items have n - 1 gaps, matching the
        // gap term in layoutSegmentList.
        segmentList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int gap = DimenUtils.scaleWidth1080(12);
                int left = parent.getChildAdapterPosition(view);
                left = left == 0 ? 0 : gap;
                outRect.set(left, 0, 0, 0);
            }
        });
        if (segmentList.getItemAnimator() != null) {
            // Short change animation so play-state redraws from notifyItemChanged stay quick.
            segmentList.getItemAnimator().setChangeDuration(120);
        }
        segmentAdapter = new VideoSegmentRecyclerViewAdapter(getContext());
        segmentAdapter.setOnItemClickListener(itemClickListener);
        segmentList.setAdapter(segmentAdapter);
        LayoutParams segmentListLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        segmentListLp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        listContainer.addView(segmentList, segmentListLp);

        // 功能按钮
        FrameLayout iconContainer = new FrameLayout(getContext());
        LayoutParams iconContainerLp = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.scaleWidth16x9(228));
        iconContainerLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        iconContainerLp.bottomMargin = DimenUtils.scaleWidth16x9(74);
        addView(iconContainer, iconContainerLp);
        // 继续拍摄
        recordIcon = new IconView(getContext(), R.drawable.ic_to_record, R.string.camera_icon_record);
        recordIcon.setOnTouchListener(iconClickListener);
        LayoutParams recordLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        recordLp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        recordLp.leftMargin = DimenUtils.scaleWidth1080(135);
        iconContainer.addView(recordIcon, recordLp);
        // 删除分段
        deleteIcon = new IconView(getContext(), R.drawable.ic_to_delete, R.string.camera_icon_delete);
        deleteIcon.setOnTouchListener(iconClickListener);
        LayoutParams deleteLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        deleteLp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        deleteLp.rightMargin = DimenUtils.scaleWidth1080(135);
        iconContainer.addView(deleteIcon, deleteLp);
    }

    /**
     * Builds adapter items from the non-null entries, all starting not playing; if segmentFiles or
     * its data is null the adapter keeps its previous items.
     */
    public void setSegments(int segmentCount, SegmentFiles segmentFiles) {
        this.segmentCount = segmentCount;
        this.segmentFiles = segmentFiles;
        layoutSegmentList();

        if (segmentFiles != null && segmentFiles.getSegmentData() != null) {
            ArrayList<VideoSegmentRecyclerViewAdapter.Segment> list = new ArrayList<>();
            for (SegmentFiles.Segment segment : segmentFiles.getSegmentData()) {
                if (segment != null) {
                    VideoSegmentRecyclerViewAdapter.Segment data = new VideoSegmentRecyclerViewAdapter.Segment();
                    data.playing = false;
                    data.thumbnail = segment.getThumb();
                    data.duration = segment.getDuration();
                    list.add(data);
                }
            }
            if (segmentAdapter != null) {
                segmentAdapter.setSegments(list);
            }
        }
    }

    /**
     * Selection is updated before the executor check, so the strip reflects the tap even when
     * nothing can be loaded.
     */
    public void playSegment(int position) {
        selectedIndex = position;
        if (segmentAdapter != null) {
            segmentAdapter.selectItem(selectedIndex);
        }
        if (executor == null) {
            return;
        }
        if (segmentFiles != null) {
            // The SegmentFiles.Segment object's hashCode identifies the request; e.g. tapping 0
            // then 1 quickly leaves pendingHash = h1, so h0's delivery is discarded and only h1
            // reaches the player.
            int hash = segmentFiles.getSegmentData().get(position).hashCode();
            // 该分段已在加载中，不重复提交
            if (loadedHashes.contains(hash)) {
                pendingHash = hash;
                return;
            }
            pendingHash = hash;
            loadedHashes.add(hash);
            if (uiCallback != null) {
                // The loading indicator is turned off again when the delivery for the current
                // pendingHash arrives, or by reset.
                uiCallback.onLoadingChanged(true);
            }
            executor.submit(new SegmentLoadTask(this, position, hash));
        }
    }

    /**
     * With more than one item, removing the last one moves to the new last (removing 2 of 3 plays
     * 1), and removing any other one plays whatever slides into its position (removing 1 of 3
     * plays the old 2); with one item or none the adapter is not touched and reset() clears
     * everything.
     */
    public void removeSegment(int position) {
        int index = -1;
        if (segmentAdapter != null && segmentAdapter.getItemCount() > 1) {
            if (position == segmentAdapter.getItemCount() - 1) {
                index = position - 1;
            } else {
                index = position;
            }
            segmentAdapter.removeItem(position);
        }
        if (index < 0) {
            reset();
        } else {
            playSegment(index);
        }
    }

    @Override
    public void reset() {
        // Any in-flight delivery whose hash differs from -1 no longer matches, so it will not
        // start playback; loadedHashes is left for those deliveries to drain.
        pendingHash = -1;
        selectedIndex = 0;
        executor = null;
        if (videoPlayer != null) {
            videoPlayer.stop();
        }
        if (segmentAdapter != null) {
            segmentAdapter.clear();
        }
        if (uiCallback != null) {
            uiCallback.onLoadingChanged(false);
            uiCallback.onPlayingChanged(false);
        }
    }

    /**
     * onLoadingChanged(true) comes from playSegment and false from a matching delivery or reset;
     * onDeleteRequested carries selectedIndex.
     */
    public interface UiCallback {
        void onReset();

        void onLoadingChanged(boolean loading);

        void onPlayingChanged(boolean playing);

        void onDeleteRequested(int index);
    }

    /**
     * Holds the view strongly and runs on the executor; only the path lookup happens here, and
     * everything touching the player is posted to the handler.
     */
    static class SegmentLoadTask implements Callable<Void> {
        final int segmentIndex;
        final int hash;
        final CameraVideoSegmentPlayView view;

        SegmentLoadTask(CameraVideoSegmentPlayView view, int segmentIndex, int hash) {
            this.view = view;
            this.segmentIndex = segmentIndex;
            this.hash = hash;
        }

        @Override
        public Void call() throws Exception {
            // If segmentFiles or handler is null, nothing is posted and the hash stays in
            // loadedHashes.
            if (view.segmentFiles != null) {
                String mp4 = view.segmentFiles.getSegmentMp4ByIndex(segmentIndex);
                if (view.handler != null) {
                    view.handler.post(new SegmentPathDelivery(this, mp4));
                }
            }
            return null;
        }

        /**
         * Runs on the handler's thread.
         */
        static class SegmentPathDelivery implements Runnable {
            final String path;
            final SegmentLoadTask owner;

            SegmentPathDelivery(SegmentLoadTask owner, String path) {
                this.owner = owner;
                this.path = path;
            }

            @Override
            public void run() {
                if (owner.view.loadedHashes != null) {
                    if (owner.view.loadedHashes.contains(owner.hash)) {
                        // The hash is removed even for a stale load, so a later request for that
                        // segment submits a fresh task.
                        owner.view.loadedHashes.remove((Integer) owner.hash);
                        // 仅播放最近一次请求的分段
                        if (owner.view.pendingHash == owner.hash) {
                            if (owner.view.uiCallback != null) {
                                owner.view.uiCallback.onLoadingChanged(false);
                            }
                            if (owner.view.videoPlayer != null) {
                                // A load that finishes while the host is paused sets the source
                                // without auto-starting it.
                                owner.view.videoPlayer.setPlayWhenPrepared(!owner.view.paused);
                                owner.view.videoPlayer.setDataSource(path);
                            }
                        }
                    }
                }
            }
        }
    }
}
