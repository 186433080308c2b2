/*
 * Combines a horizontal RecyclerView of thumbnails with a VideoSelectView laid over it in one
 * FrameLayout, with two text labels above. applyVideoList stores the clips, builds one FrameItem
 * per frame, and queues thumbnail loads whose results return through BitmapUpdateTask; it then
 * sets the range limits and places the range for the current mode. All methods measure time
 * through videos and feature by way of duration(), so times given in ms become fractions of that
 * length. The scroll listener and the select view report range changes to the same callback.
 */
package com.elnenor.video.view.videoselectedlayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.video.loader.BitmapLoader;
import com.elnenor.video.sequenceMosaics.VideoInfo;
import com.elnenor.videosupportlibs.ProcessMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The clip bar of the cutting and speed tools: the clip's frames in a row (mBitmapListView), the
 * chosen range over them (a VideoSelectView), and the current time and range length above.
 * Progress values are fractions of the clip's length. In alignCenter and Freeze mode the range
 * keeps its size and the row of frames scrolls under it; scrolling moves the range.
 */
public class ClipTimeLineView extends LinearLayout {
    /** One frame of the row; its picture arrives later (see BitmapUpdateTask). */
    public static class FrameItem {
        /**
         * Position of this frame in ms from the start of the joined clips, not from the start of
         * the source file.
         */
        public final long timeMs;
        /**
         * Null until its thumbnail arrives.
         */
        public Bitmap bitmap;

        FrameItem(long timeMs) {
            this.timeMs = timeMs;
        }
    }

    /**
     * Frames per view width; also the base count that grows when the video is longer than the
     * first clip's max time.
     */
    private static final int FRAME_COUNT = 10;

    /**
     * Frames in order, one per thumbnail; an entry's index matches the frame index stored in its
     * load task.
     */
    public final List<Object> itemList = new ArrayList<>();
    public RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    /** Width in pixels of the whole row of frames. */
    public int scrollWidth;

    private final TextView currentTimeText;
    private final TextView rangeText;
    private final FrameLayout stripLayout;
    private final RecyclerView bitmapListView;
    private final VideoSelectView selectView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Current thumbnail loader, released whenever a new video list replaces it.
     */
    private BitmapLoader loader;
    /**
     * The same callback is given to selectView, so it hears both handle drags and the moves this
     * class makes on scroll.
     */
    private VideoSelectView.TimeLineCallback callback;
    private final List<VideoInfo> videos = new ArrayList<>();
    /**
     * Last mode given to applyMode; reused each time the video list changes.
     */
    private VideoSelectedLayout.Mode mode = VideoSelectedLayout.Mode.alignLeft;
    /**
     * Chooses which length and path each VideoInfo reports, and whether load timestamps add the
     * clip start.
     */
    private ProcessMode feature = ProcessMode.CLIP;
    /**
     * Shortest allowed range in ms, turned into a fraction whenever the limits are updated.
     */
    private long minClipTime;
    private boolean canDrag;
    /**
     * Total pixels scrolled since the last reset, summed from each onScrolled dx.
     */
    private int scrolled;

    public ClipTimeLineView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout texts = new LinearLayout(context);
        currentTimeText = text(context);
        rangeText = text(context);
        texts.addView(currentTimeText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        texts.addView(rangeText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        rangeText.setGravity(Gravity.END);
        addView(texts, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        stripLayout = new FrameLayout(context);
        bitmapListView = new RecyclerView(context);
        // Horizontal, not reversed, so the first frame is on the left.
        bitmapListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new FrameAdapter();
        bitmapListView.setAdapter(adapter);
        bitmapListView.addOnScrollListener(scrollListener);
        stripLayout.addView(bitmapListView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        selectView = new VideoSelectView(context);
        // Added after the list, so the range view draws over the frames and gets touches first.
        stripLayout.addView(selectView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The labels sit above the strip, which takes the remaining height through zero height and
        // weight 1.
        addView(stripLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    private static TextView text(Context context) {
        TextView t = new TextView(context);
        t.setTextColor(0xFFFFFFFF);
        t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        return t;
    }

    public RecyclerView getmBitmapListView() {
        return bitmapListView;
    }

    public void setTimeLineProgressCallback(VideoSelectView.TimeLineCallback callback) {
        this.callback = callback;
        // Kept here as well, so scrolling and applyMode can call it directly.
        selectView.setCallback(callback);
    }

    public float getLeftProgress() {
        return selectView.getLeftProgress();
    }

    public float getRightProgress() {
        return selectView.getRightProgress();
    }

    public void setLeftProgress(float progress) {
        selectView.setLeftProgress(progress);
    }

    public void setRightProgress(float progress) {
        selectView.setRightProgress(progress);
    }

    /**
     * Sum of each clip's length for the current feature; 0 with no clips.
     */
    private long duration() {
        long d = 0;
        for (VideoInfo v : videos) d += v.getVideoTime(feature);
        return d;
    }

    /** Selects startMs..endMs of the clip. */
    public void setSelectRange(long startMs, long endMs) {
        // ms become fractions of the whole length, e.g. 2000..6000 over 8000 gives 0.25..0.75;
        // nothing moves when there are no clips or the length is zero.
        long d = duration();
        if (d <= 0) return;
        selectView.setLeftProgress((float) startMs / d);
        selectView.setRightProgress((float) endMs / d);
    }

    public void setMinClipTime(long minClipTime) {
        this.minClipTime = minClipTime;
        // The limits are recomputed at once, so a new minimum takes effect even when it is set
        // after the video list.
        updateLimits();
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    public void setFreeze(boolean freeze) {
        selectView.setFreeze(freeze);
    }

    public void setHandleDragVisibility(int visibility) {
        selectView.setHandlesVisible(visibility == View.VISIBLE);
    }

    public void setClipRangeTime(String text) {
        rangeText.setText(text);
    }

    public void setCurrentTime(String text) {
        currentTimeText.setText(text);
    }

    public void setVideoList(List<VideoInfo> list) {
        // Keeps the current feature and spaces frames at one per FRAME_COUNT-th of the width,
        // which may make more frames than fit.
        applyVideoList(false, list, feature);
    }

    /**
     * Shows the clips' frames (spread over the view's width when fitBitmapView, else one frame per
     * FRAME_COUNT-th of the width) and places the range by the mode set.
     */
    public void applyVideoList(boolean fitBitmapView, List<VideoInfo> list, ProcessMode feature) {
        // Stored before duration() runs, since duration() measures clips by feature.
        this.feature = feature;
        videos.clear();
        // A null list leaves no clips, so no frames are made and updateLimits and applyMode return
        // early.
        if (list != null) videos.addAll(list);
        // The old loader is released before itemList is rebuilt for the new clips.
        if (loader != null) loader.release();
        itemList.clear();
        long d = duration();
        List<BitmapLoader.LoadTask> tasks = new ArrayList<>();
        // getWidth() is 0 before layout, so the screen width is used instead.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // At least 1 pixel per frame so items never get zero width, e.g. 1080 px gives 108.
        int frameWidth = Math.max(1, width / FRAME_COUNT);
        int count = FRAME_COUNT;
        VideoInfo first = videos.isEmpty() ? null : videos.get(0);
        // When the total length exceeds the first clip's max clip time, frames are added in
        // proportion so the row scrolls; e.g. 30000 ms with a 15000 ms max gives ceil(10 * 2) = 20
        // frames, twice the view width.
        if (!fitBitmapView && first != null && first.getMaxClipTime() > 0 && d > first.getMaxClipTime()) {
            count = (int) Math.ceil(FRAME_COUNT * (double) d / first.getMaxClipTime());
        }
        // The row's full width, which the scroll listener divides by to get the left progress.
        scrollWidth = count * frameWidth;
        // d > 0 keeps a zero-length video from creating frames.
        for (int i = 0; i < count && d > 0; i++) {
            // Frame i is at d * i / count ms; multiplying before dividing in long drops only the
            // part below a millisecond.
            long t = d * i / count;
            itemList.add(new FrameItem(t));
            long offset = t;
            for (VideoInfo v : videos) {
                long vt = v.getVideoTime(feature);
                // Finds the clip holding offset by subtracting each clip's length; the last clip
                // takes what is left, so every frame gets a task.
                if (offset < vt || v == videos.get(videos.size() - 1)) {
                    BitmapLoader.LoadTask task = new BitmapLoader.LoadTask();
                    task.path = v.getVideoPath(feature);
                    // For CLIP and SPEEDRATE the timestamp is the offset alone; for other features
                    // it is shifted by the clip's start time.
                    task.timestamp = (feature == ProcessMode.CLIP || feature == ProcessMode.SPEEDRATE ? 0 : v.getClipStartTime()) + offset;
                    // The frame index i travels with the task to the result callback in
                    // sampleSize.
                    task.sampleSize = i;
                    // Square decode bounds of one frame width.
                    task.maxWidth = frameWidth;
                    task.maxHeight = frameWidth;
                    tasks.add(task);
                    break;
                }
                offset -= vt;
            }
        }
        // The adapter is refreshed after itemList is full and before any posted thumbnail can run,
        // so empty cells show first.
        adapter.notifyDataSetChanged();
        // Each result is posted to the main thread as a BitmapUpdateTask holding this view, the
        // bitmap and its task.
        loader = new BitmapLoader(2, tasks, (task, bitmap) ->
                mainHandler.post(new BitmapUpdateTask(ClipTimeLineView.this, bitmap, task)));
        loader.start(false);
        // Limits and mode are applied after the clips are stored, because both read duration().
        updateLimits();
        applyMode(mode, feature);
    }

    private void updateLimits() {
        // Min is minClipTime and max the first clip's max clip time capped at the total, both as
        // fractions of the total, e.g. 1000 and 15000 over 30000 ms give about 0.033..0.5.
        long d = duration();
        if (d <= 0) return;
        VideoInfo first = videos.isEmpty() ? null : videos.get(0);
        long max = first != null ? first.getMaxClipTime() : d;
        selectView.setRangeLimits((float) minClipTime / d, (float) Math.min(max, d) / d);
    }

    /** Places the range for the mode: from the start (alignLeft) or a fixed window over the row. */
    public void applyMode(VideoSelectedLayout.Mode mode, ProcessMode feature) {
        // Mode and feature are kept even with no clips, so the next applyVideoList uses them.
        this.mode = mode;
        this.feature = feature;
        long d = duration();
        VideoInfo first = videos.isEmpty() ? null : videos.get(0);
        if (d <= 0 || first == null) return;
        float window;
        switch (mode) {
            case alignLeft:
                // alignLeft uses the first clip's default time as the window, starting at 0.
                window = (float) first.getDefaultTime() / d;
                break;
            case alignCenter:
            case Freeze:
                // alignCenter and Freeze use the longest allowed window: the first clip's max
                // time, capped at the total.
                window = (float) Math.min(first.getMaxClipTime(), d) / d;
                break;
            default:
                // Other modes keep the current window width.
                window = getRightProgress() - getLeftProgress();
                break;
        }
        // The current left stays unless the window would run past the end, e.g. left 0.7 with
        // window 0.5 moves to 0.5.
        float left = Math.min(getLeftProgress(), 1f - window);
        if (mode == VideoSelectedLayout.Mode.alignLeft) left = 0f;
        // A negative left, which happens when the window is over 1, is raised to 0, and the select
        // view clamps the right side to 1.
        selectView.setLeftProgress(Math.max(0f, left));
        selectView.setRightProgress(Math.max(0f, left) + window);
        // Freeze blocks the handles in alignCenter and Freeze modes and is cleared in the others.
        selectView.setFreeze(mode == VideoSelectedLayout.Mode.Freeze || mode == VideoSelectedLayout.Mode.alignCenter);
        // The callback hears onRangeChanged after each placement, even when nothing moved.
        if (callback != null) callback.onRangeChanged();
    }

    /** The row back at its start. */
    public void reset() {
        bitmapListView.scrollToPosition(0);
        // scrolled is set to 0 to match the row's new position at its start.
        scrolled = 0;
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
            // scrolled is summed before the early return, so the running total stays right even
            // when scrollWidth is 0.
            scrolled += dx;
            if (scrollWidth <= 0 || dx == 0) return;
            float window = getRightProgress() - getLeftProgress();
            // Left follows the scrolled fraction, kept within 0..1-window so the range stays
            // inside the strip, e.g. 540 px of 2160 gives 0.25.
            float left = Math.max(0f, Math.min(1f - window, (float) scrolled / scrollWidth));
            selectView.setLeftProgress(left);
            selectView.setRightProgress(left + window);
            // Reported with isSlide set to true.
            if (callback != null) callback.onProgressChanged(left, left + window, true);
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
            // When the scroll settles, the callback hears onScrollFinished and then onSeek at the
            // new left progress.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && callback != null) {
                callback.onScrollFinished();
                callback.onSeek(getLeftProgress());
            }
        }
    };

    private class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView v = new ImageView(parent.getContext());
            v.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each cell is the row width split evenly over the items, or the parent's height,
            // giving a square, before any list is applied.
            int w = scrollWidth > 0 && !itemList.isEmpty() ? scrollWidth / itemList.size() : parent.getHeight();
            v.setLayoutParams(new RecyclerView.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(v) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Entries that are not a FrameItem, and frames whose thumbnail has not arrived, both
            // show an empty image.
            Object item = itemList.get(position);
            ((ImageView) holder.itemView).setImageBitmap(item instanceof FrameItem ? ((FrameItem) item).bitmap : null);
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }
    }
}
