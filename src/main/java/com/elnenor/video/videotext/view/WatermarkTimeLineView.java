/*
 * Builds the text tool's time bar. setVideoInfoList sums the clip lengths into total and loads
 * FRAME_COUNT thumbnails in the background. setRange then turns millisecond times into fractions
 * of total for the VideoSelectView stacked on top, and that view's callback turns fractions back
 * into milliseconds when a drag ends. setVideoInfoList must run first, since setRange places
 * nothing while total is zero. The mode and the fixed ends saved by setRange are shared with the
 * callback, which uses them to pin one side.
 */
package com.elnenor.video.videotext.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnenor.video.loader.BitmapLoader;
import com.elnenor.video.sequenceMosaics.VideoInfo;
import com.elnenor.video.view.videoselectedlayout.VideoSelectView;
import com.elnenor.videosupportlibs.ProcessMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The whole video's frames in a row with the time the text shows over it (ms of the video). The
 * range is at least the text's own length; dragging a side moves it (in BEGINNING mode the start
 * stays put, in END mode the end), and the listener hears the new range when the finger lifts.
 */
public class WatermarkTimeLineView extends FrameLayout {
    public enum TimeLineMode {
        WHOLE,
        BEGINNING,
        END
    }

    public interface TimeRangeListener {
        void onRangeChanged(long begin, long end);
    }

    /**
     * Number of thumbnails across the bar; each cell gets an equal share of the width through
     * layout weight 1.
     */
    private static final int FRAME_COUNT = 10;
    private final LinearLayout frames;
    private final VideoSelectView selectView;
    /**
     * Loader results are posted through this handler, so the cells are changed on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BitmapLoader loader;
    private TimeRangeListener listener;
    /**
     * Sum of all clip times in ms, set by setVideoInfoList; at zero no cells are made and setRange
     * stops before touching the view.
     */
    private long total;
    private TimeLineMode mode = TimeLineMode.WHOLE;
    /**
     * The range given to the last setRange, used to pin one side in BEGINNING or END mode.
     */
    private long fixedBegin, fixedEnd;

    public WatermarkTimeLineView(Context context) {
        super(context);
        frames = new LinearLayout(context);
        addView(frames, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        selectView = new VideoSelectView(context);
        addView(selectView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        selectView.setCallback(new VideoSelectView.TimeLineCallback() {
            @Override
            public void onRangeStopped(float start, float end) {
                // Fractions become ms by multiplying by total, e.g. 0.25 of a 20000 ms video gives
                // 5000; the cast drops any part of a millisecond.
                long begin = (long) (start * total), stop = (long) (end * total);
                // In BEGINNING mode the reported begin is exactly fixedBegin rather than a value
                // recomputed from the fraction; END does the same for the end.
                if (mode == TimeLineMode.BEGINNING) begin = fixedBegin;
                if (mode == TimeLineMode.END) stop = fixedEnd;
                if (listener != null) listener.onRangeChanged(begin, stop);
            }

            @Override
            public void onProgressChanged(float start, float end, boolean isSlide) {
                // On every move the pinned handle is put back at its fixed fraction, so dragging
                // that side shows no lasting change; total > 0 guards the division.
                if (mode == TimeLineMode.BEGINNING && total > 0) selectView.setLeftProgress((float) fixedBegin / total);
                if (mode == TimeLineMode.END && total > 0) selectView.setRightProgress((float) fixedEnd / total);
            }

            @Override
            public void onLeftHandleMoved(float progress, int index) {
            }

            @Override
            public boolean isDragEnabled() {
                // Dragging inside to move the whole range is allowed only in WHOLE mode.
                return mode == TimeLineMode.WHOLE;
            }

            @Override
            public void onSeek(float start) {
            }

            @Override
            public void onClipScaleChanged(float scale, int index) {
            }

            @Override
            public boolean isFreezeActive() {
                // Returning true leaves the side handles free to grab, unless the select view's
                // own freeze flag is set.
                return true;
            }

            @Override
            public void onRangeChanged() {
            }

            @Override
            public void onScrollFinished() {
            }

            @Override
            public void onStateChanged(VideoSelectView.State state) {
            }
        });
    }

    /**
     * Converts dp to pixels with the screen density and rounds, e.g. 48 dp at density 2.0 gives 96
     * px.
     */
    private int dp(int v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    public void setWatermarkTimeLineListener(TimeRangeListener listener) {
        this.listener = listener;
    }

    /** The clips of the video, shown one after the other. */
    public void setVideoInfoList(List<VideoInfo> videos) {
        // total is rebuilt from zero, so a second call does not add onto the first list's time.
        total = 0;
        for (VideoInfo v : videos) total += v.getClipTime();
        frames.removeAllViews();
        // The previous loader is released before a new one is made for the new cells.
        if (loader != null) loader.release();
        final List<ImageView> cells = new ArrayList<>();
        List<BitmapLoader.LoadTask> tasks = new ArrayList<>();
        // The total > 0 test means an empty list, or clips of zero length, produce no cells and no
        // tasks.
        for (int i = 0; i < FRAME_COUNT && total > 0; i++) {
            ImageView cell = new ImageView(getContext());
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frames.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            cells.add(cell);
            // Frame i sits at i/FRAME_COUNT of the video, e.g. frame 3 of a 20000 ms video is at
            // 6000 ms; the first is at 0 and the last at nine tenths.
            long t = total * i / FRAME_COUNT;
            for (VideoInfo v : videos) {
                // Walks the clips, subtracting each clip's time until t falls inside one; the last
                // clip takes any remainder. E.g. clips of 4000 and 6000 ms with t = 5000 land in
                // the second clip at offset 1000.
                if (t < v.getClipTime() || v == videos.get(videos.size() - 1)) {
                    BitmapLoader.LoadTask task = new BitmapLoader.LoadTask();
                    task.path = v.getVideoPath(ProcessMode.Normal);
                    // The offset inside the clip is shifted by the clip's start time to give the
                    // timestamp in the source file.
                    task.timestamp = v.getClipStartTime() + t;
                    // The cell index is stored in sampleSize, and the result callback reads it
                    // back to choose the cell.
                    task.sampleSize = i;
                    task.maxWidth = task.maxHeight = dp(48);
                    tasks.add(task);
                    break;
                }
                t -= v.getClipTime();
            }
        }
        // Each decoded bitmap is posted to the main thread and set on the cell at the index stored
        // in sampleSize; null bitmaps and indexes past the list are skipped.
        loader = new BitmapLoader(2, tasks, (task, bitmap) -> mainHandler.post(() -> {
            if (bitmap != null && task.sampleSize < cells.size()) cells.get(task.sampleSize).setImageBitmap(bitmap);
        }));
        loader.start(false);
    }

    /** Shows begin..end (ms) as the range, at least textTime long. */
    public void setRange(long begin, long end, long textTime, TimeLineMode mode) {
        // Mode and fixed ends are saved before the early return, so the callback can pin the right
        // values even when total is still zero.
        this.mode = mode;
        fixedBegin = begin;
        fixedEnd = end;
        if (total <= 0) return;
        // The minimum range is textTime as a fraction of total, capped at 1 when the text is
        // longer than the video, e.g. 3000 ms over 12000 ms gives 0.25; the maximum is the full
        // bar.
        selectView.setRangeLimits(Math.min(1f, (float) textTime / total), 1f);
        // begin and end become fractions of total; the select view clamps them to 0..1.
        selectView.setLeftProgress((float) begin / total);
        selectView.setRightProgress((float) end / total);
    }

    /**
     * Stops thumbnail loading and detaches the listener; nulling the loader keeps a later release
     * or setVideoInfoList from releasing it a second time.
     */
    public void release() {
        if (loader != null) loader.release();
        loader = null;
        listener = null;
    }
}
