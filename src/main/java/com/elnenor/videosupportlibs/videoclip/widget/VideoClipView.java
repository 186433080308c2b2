/*
 * A FrameLayout that shows a strip of video thumbnails with a two-handle selection overlay for
 * choosing a clip range across one or more videos. setVideoList sums the clip times, splits a
 * fixed frame count among the videos and builds thumbnail requests. Once the view has a non-zero
 * size, onSizeChanged works out frame and pixel widths, starts the thumbnail loader and places the
 * handles through updateSelection. Loaded bitmaps replace placeholders in the shared frames list
 * at their request.mode index. Handle moves from VideoSelectView come back through
 * timeLineListener, which turns progress into times, updates the start label and hint, and
 * forwards to the caller's listener.
 */
package com.elnenor.videosupportlibs.videoclip.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videosupportlibs.BaseVideoInfo;
import com.elnenor.videosupportlibs.ProcessMode;
import com.elnenor.videosupportlibs.R;
import com.elnenor.videosupportlibs.thumbnail.ThumbnailLoader;
import com.elnenor.videosupportlibs.util.TimeFormatter;
import com.elnenor.videosupportlibs.videoclip.configuration.ClipConfig;
import com.elnenor.videosupportlibs.videoclip.configuration.DefaultClipConfig;

import java.util.ArrayList;
import java.util.List;

public class VideoClipView extends FrameLayout {
    private Context context;

    private TextView hintText;
    private RecyclerView frameRecycler;
    private VideoSelectView selectView;
    private TextView startTimeText;

    private FrameAdapter frameAdapter;
    /**
     * Shared with FrameAdapter: it first holds ThumbnailRequest placeholders, and each index is
     * swapped for a Bitmap when that frame loads, so an index always equals the request's mode.
     */
    private List<Object> frames = new ArrayList<>();

    /**
     * Set once the first non-zero size has been handled; setVideoList clears it to force setup to
     * run again.
     */
    private boolean laidOut;

    private List<BaseVideoInfo> videos = new ArrayList<>();
    /**
     * Sum of the CLIP-mode times of all videos; every progress-to-time conversion multiplies by
     * this.
     */
    private long clipTotalTime;
    private long leftClipTime;
    /**
     * Sum of each video's getMaxClipTime; formatTime caps displayed durations at this.
     */
    private long maxClipTime;

    private ClipConfig config;

    /**
     * Time step between consecutive thumbnails, clipTotalTime / frameCount in integer division,
     * e.g. 10000 / 8 = 1250.
     */
    private long frameDuration;

    private List<ThumbnailLoader.ThumbnailRequest> frameItems;

    private ThumbnailLoader frameLoader;

    private int viewWidth;

    /**
     * Pixel width of the frame strip: frameCount * frameWidth, capped at the space inside the side
     * margins.
     */
    private int maxPixelWidth;

    private VideoSelectView.ProgressListener progressListener;

    /**
     * -1 means no selection is stored yet; onSizeChanged only applies a selection when both ends
     * are set.
     */
    private long leftProgressTime = -1;
    private long rightProgressTime = -1;

    /**
     * Pixel lengths matching minSelectTime and maxSelectTime, used to clamp the right handle in
     * updateSelection.
     */
    private float leftOffset;
    private float rightOffset;

    public VideoClipView(@NonNull Context context) {
        super(context);
        // ShareData is initialised before initViews, which uses its PxToDpi_xxhdpi conversion.
        ShareData.InitData(context);
        this.context = context;
        // The config must exist before initViews, since every child's size and margin is read from
        // it.
        config = new DefaultClipConfig(context);
        initViews();
    }

    /**
     * 获取左侧剪辑开始时间
     */
    public long getLeftClipTime(){
        return leftClipTime;
    }

    public float getLeftProgress(){
        return selectView.getLeftProgress();
    }

    public float getRightProgress(){
        return selectView.getRightProgress();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Setup runs only on the first non-zero size, and later resizes are ignored. Frames load
        // here, and setVideoList repeats this setup when it runs after layout.
        if (w != 0 && h != 0 && !laidOut) {
            laidOut = true;
            viewWidth = w - getPaddingLeft() - getPaddingRight();
            if (videos.size() > 0) {
                // A zero frameWidth means derive it from the view: e.g. viewWidth 1080, sideMargin
                // 40, frameCount 10 gives (1080 - 80) / 10 = 100.
                if (config.frameWidth == 0) {
                    config.frameWidth = (viewWidth - config.sideMargin * 2) / config.frameCount;
                }
                updateMaxWidth(viewWidth - config.sideMargin * 2);
                // Requests built before layout carry the old width, so they are updated before
                // loading.
                for (ThumbnailLoader.ThumbnailRequest request : frameItems) {
                    request.width = config.frameWidth;
                }
                loadFrames(frameItems);
                // Reapplies the selection stored by setVideoList or by earlier handle moves, now
                // that pixel sizes are known.
                if (leftProgressTime != -1 && rightProgressTime != -1) {
                    updateSelection(leftProgressTime, rightProgressTime,false);
                }
            }
        }
    }

    public void setProgressChangeListener(VideoSelectView.ProgressListener listener) {
        this.progressListener = listener;
    }

    public void setVideoList(List<? extends BaseVideoInfo> videos) {
        this.videos.clear();
        this.videos.addAll(videos);
        this.clipTotalTime = 0;
        this.maxClipTime = 0;
        int framesLoaded = 0;
        for (int i = 0; i < this.videos.size(); i++) {
            BaseVideoInfo info = this.videos.get(i);
            clipTotalTime += info.getVideoTime(ProcessMode.CLIP);
            maxClipTime += info.getMaxClipTime();
            // The last video takes the remainder so the counts add up to frameCount: 10 frames
            // over 3 videos gives 3, 3 and 4.
            if (i == this.videos.size() - 1) {
                info.mFramesToLoad = config.frameCount - framesLoaded;
            } else {
                info.mFramesToLoad = config.frameCount / this.videos.size();
                framesLoaded += info.mFramesToLoad;
            }
        }
        // If clipTotalTime is below frameCount this is 0, and every frame of a video requests its
        // clip show start time.
        frameDuration = clipTotalTime / config.frameCount;
        config.totalTime = clipTotalTime;
        // Zero means no limit; either way the maximum selection is clamped to the total clip time.
        if(config.maxSelectTime == 0 || config.maxSelectTime > clipTotalTime){
            config.maxSelectTime = clipTotalTime;
        }
        //默认选中区域
        setProgressTimes(0, config.maxSelectTime);

        frameItems = buildFrameItems(this.videos);
        frames.clear();
        frames.addAll(frameItems);
        // A new adapter is bound each call, but it wraps the same frames list the loader callback
        // writes into.
        frameAdapter = new FrameAdapter(context, frames);
        frameRecycler.setAdapter(frameAdapter);
        // Since onSizeChanged ignores repeat calls, the flag is cleared and it is called with the
        // current size; a frameWidth derived earlier is kept because it is no longer 0.
        if (laidOut) {
            laidOut = false;
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        }
    }

    private List<ThumbnailLoader.ThumbnailRequest> buildFrameItems(List<? extends BaseVideoInfo> videos) {
        List<ThumbnailLoader.ThumbnailRequest> requests = new ArrayList<>();
        // A running index across all videos, so each request's mode matches its position in
        // frames.
        int mode = 0;
        for (BaseVideoInfo info : videos) {
            int frames = info.mFramesToLoad;
            long showStartTime = 0;
            for (int i = 0; i < frames; i++, mode++) {
                ThumbnailLoader.ThumbnailRequest request = new ThumbnailLoader.ThumbnailRequest();
                request.path = info.getVideoPath(ProcessMode.CLIP);
                request.mode = mode;
                request.width = config.frameWidth;
                request.height = config.frameHeight;
                // Each frame advances by the global frameDuration from the clip show start and is
                // clamped to the clip show end: start 2000, step 1250 and end 5000 give 5750 for
                // the fourth frame, clamped to 5000.
                long time = info.getClipShowStartTime() + showStartTime;
                if(time > info.getClipShowEndTime()){
                    time = info.getClipShowEndTime();
                }
                request.timeMs = time;
                requests.add(request);
                showStartTime += frameDuration;
            }
        }
        return requests;
    }

    private void initViews() {
        //提示
        hintText = new TextView(context);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        hintText.setTextColor(Color.WHITE);
        hintText.setVisibility(INVISIBLE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        params.bottomMargin = ShareData.PxToDpi_xxhdpi(276);
        hintText.setLayoutParams(params);
        addView(hintText);

        //帧
        frameRecycler = new RecyclerView(context);
        // Scrolling is disabled so the strip stays still under the selection overlay and handle
        // pixels line up with frames.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        frameRecycler.setLayoutManager(layoutManager);
        // With no item animator, the per-frame notifyItemChanged swaps bitmaps without an
        // animation.
        frameRecycler.setItemAnimator(null);
        frameRecycler.setHorizontalFadingEdgeEnabled(false);
        frameRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);

        params = new LayoutParams(LayoutParams.MATCH_PARENT, config.frameHeight, Gravity.BOTTOM);
        // The strip is inset by sideMargin on each side while the selection view spans the full
        // width.
        params.leftMargin = params.rightMargin = config.sideMargin;
        params.bottomMargin = config.frameBottomMargin;

        frameRecycler.setLayoutParams(params);
        addView(frameRecycler);
        //选择器
        selectView = new VideoSelectView(context, config);
        // The selection view is tall enough to cover the frames, the handle area above them and
        // the bottom margin, so bottom-aligned it overlays the strip.
        int selectViewHeight = config.frameHeight + config.selectTopHeight + config.frameBottomMargin;
        params = new LayoutParams(LayoutParams.MATCH_PARENT, selectViewHeight, Gravity.BOTTOM);
        selectView.setLayoutParams(params);
        addView(selectView);
        // Selection callbacks go to timeLineListener first, which forwards them to
        // progressListener.
        selectView.setTimeLineCallback(timeLineListener);
        //剪辑开始时间
        {
            startTimeText = new TextView(context);
            startTimeText.setText("0S");
            startTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, config.startTimeTextSize);
            startTimeText.setGravity(Gravity.CENTER);
            startTimeText.setEllipsize(TextUtils.TruncateAt.END);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT);
            // The label sits just above the selection view; updateLeftTimeLabel later moves its
            // left margin to follow the left handle.
            params.bottomMargin = selectViewHeight + config.startTimeMargin;
            params.leftMargin = config.sideMargin;
            startTimeText.setLayoutParams(params);
            addView(startTimeText);

            if(!config.showStartTime){
                startTimeText.setVisibility(View.GONE);
            }

            if(config.startTimeColor != 0){
                startTimeText.setTextColor(config.startTimeColor);
            }
        }
    }

    private void loadFrames(List<ThumbnailLoader.ThumbnailRequest> items) {
        // The loader is created once; later calls give it the new requests and restart it.
        if (frameLoader == null) {
            frameLoader = new ThumbnailLoader(config.context, items, new ThumbnailLoader.LoadListener() {
                @Override
                public void onThumbnailReady(final ThumbnailLoader.ThumbnailRequest request, final Bitmap bitmap) {
                    // Posting to the RecyclerView runs the list and adapter change on the UI
                    // thread.
                    frameRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null bitmap leaves the placeholder, so that cell keeps its dark
                            // background.
                            if (bitmap != null) {
                                frames.set(request.mode, bitmap);
                                frameAdapter.notifyItemChanged(request.mode);
                            }
                        }
                    });
                }
            });
        } else {
            frameLoader.setRequests(items);
        }
        frameLoader.start(false);
    }

    /**
     * Receives every handle callback from selectView, keeps the stored times in step and forwards
     * each event to progressListener if one is set.
     */
    private VideoSelectView.ProgressListener timeLineListener = new VideoSelectView.ProgressListener() {
        @Override
        public String onLeftProgressChanged(float leftProgress, float rightProgress, boolean fromUser, boolean overflow) {
            updateLeftTimeLabel(leftProgress);
            // Rounded to the nearest unit: clipTotalTime 10000 and progress 0.25 give 2500. Stored
            // so a later onSizeChanged restores the handle.
            leftProgressTime = (long) (clipTotalTime * leftProgress + 0.5f);
            if (config.showLimitHint && hintText != null && hintText.getVisibility() == VISIBLE) {
                hintText.setVisibility(INVISIBLE);
            }
            if (progressListener != null) {
                progressListener.onLeftProgressChanged(leftProgress, rightProgress, fromUser, overflow);
            }
            // Returns the formatted length of the selection, capped at maxClipTime by formatTime.
            return formatTime(rightProgress - leftProgress, clipTotalTime);
        }

        @Override
        public void onDragStateChanged(boolean isLeft, boolean startDrag) {
            // The limit hint appears only when a left-handle drag starts; any later progress
            // change hides it again.
            if (isLeft && startDrag && config.showLimitHint) {
                hintText.setVisibility(VISIBLE);
                hintText.setText(context.getString(R.string.meetTimeMaxLimit));
            }
            if (progressListener != null) {
                progressListener.onDragStateChanged(isLeft, startDrag);
            }
        }

        @Override
        public String onRightProgressChanged(float leftProgress, float rightProgress, boolean fromUser) {
            rightProgressTime = (long) (clipTotalTime * rightProgress + 0.5f);
            if (progressListener != null) {
                progressListener.onRightProgressChanged(leftProgress, rightProgress, fromUser);
            }
            if (config.showLimitHint && hintText != null && hintText.getVisibility() == VISIBLE) {
                hintText.setVisibility(INVISIBLE);
            }
            return formatTime(rightProgress - leftProgress, clipTotalTime);
        }

        @Override
        public void onTouchStateChanged(boolean isLeft, boolean startDrag) {
            if (isLeft && startDrag && config.showLimitHint) {
                hintText.setVisibility(VISIBLE);
                hintText.setText(context.getString(R.string.meetTimeMaxLimit));
            }
            if (progressListener != null) {
                progressListener.onTouchStateChanged(isLeft, startDrag);
            }
        }

        @Override
        public void onProgressMoved(float leftProgress, float rightProgress, boolean fromUser) {
            if (progressListener != null) {
                progressListener.onProgressMoved(leftProgress, rightProgress, fromUser);
            }
            if (config.showLimitHint && hintText != null && hintText.getVisibility() == VISIBLE) {
                hintText.setVisibility(INVISIBLE);
            }
        }
    };

    private void setProgressTimes(long left, long right) {
        leftProgressTime = left;
        rightProgressTime = right;
    }

    /**
     * Converts two times into handle pixel positions, clamping the right handle so the selection
     * stays between the minimum and maximum lengths.
     */
    public void updateSelection(long left, long right, boolean fromUser) {
        leftProgressTime = left;
        rightProgressTime = right;
        float maxDistance = viewWidth - config.sideMargin * 2;
        float leftProgress = left * 1.0f / clipTotalTime;
        float leftDistance = maxDistance * leftProgress;
        float rightProgress = right * 1.0f / clipTotalTime;
        // Right-handle positions carry a sideMargin * 2 offset that left-handle distances do not.
        float rightDistance = rightProgress * maxDistance + config.sideMargin * 2;

        // Bounds for the right handle: at least leftOffset and at most rightOffset past the left
        // handle. With maxDistance 1000, sideMargin 20, total 10000, left 2000, right 9000,
        // leftOffset 100 and rightOffset 500: leftDistance 200, rightDistance 940, bounds 340 and
        // 740, so rightDistance becomes 740 and rightProgress (740 - 40) / 1000 = 0.7.
        float leftDistanceFinal = leftOffset + leftDistance + config.sideMargin * 2;
        float rightDistanceFinal = config.sideMargin * 2 + (rightOffset + leftDistance);

        if (rightDistance < leftDistanceFinal) {
            rightDistance = leftDistanceFinal;
        } else if (rightDistance > rightDistanceFinal) {
            rightDistance = rightDistanceFinal;
        }
        rightProgress = (rightDistance - config.sideMargin * 2) * 1.0f / maxPixelWidth;
        rightProgress = rightProgress > 1.0f ? 1.0f : rightProgress;
        // The right handle is set before the left; the selection is then refreshed and redrawn.
        selectView.setRightHandle(rightDistance, rightProgress, fromUser);
        selectView.setLeftHandle(leftDistance, leftProgress, fromUser);
        selectView.refreshSelection();
        selectView.invalidate();
    }

    private void updateMaxWidth(int width) {
        // e.g. 10 frames of 100 px give 1000, kept only if it fits within width.
        maxPixelWidth = config.frameCount * config.frameWidth;
        maxPixelWidth = maxPixelWidth <= width ? maxPixelWidth : width;
        config.maxPixelWidth = maxPixelWidth;

        if(config.minSelectTime != 0){
            // Ratio of total to minimum time; dividing the strip by it gives the minimum length in
            // pixels: 10000 / 2000 = 5, so 1000 / 5 = 200 px.
            float secondCount = clipTotalTime / (config.minSelectTime * 1.0f);
            if(secondCount != 0){
                leftOffset= maxPixelWidth / secondCount;
            }
        }
        // With minSelectTime 0, the earlier leftOffset (initially 0) is passed on unchanged.
        config.minHandleDistance = leftOffset;


        if(config.maxSelectTime != 0) {
            float secondCount = clipTotalTime / (config.maxSelectTime * 1.0f);
            // After setVideoList clamps maxSelectTime to the total, this ratio is at least 1, so
            // rightOffset never exceeds maxPixelWidth.
            rightOffset = maxPixelWidth / secondCount;
        } else{
            rightOffset = maxPixelWidth;
        }


        // The maximum distance is given in the same sideMargin * 2 offset space as right-handle
        // positions, rounded to whole pixels.
        selectView.setMaxHandleDistance(config.sideMargin * 2 + (int) (rightOffset + 0.5f));
    }

    private void updateLeftTimeLabel(float progress) {
        LayoutParams params = (LayoutParams) startTimeText.getLayoutParams();
        // Moves the label so it tracks the left handle's position.
        params.leftMargin = (int) (config.sideMargin + selectView.getLeftHandleLeftPosition());

        leftClipTime = (long) (progress * clipTotalTime + 0.5f);
        String timeText = TimeFormatter.formatDuration(config.timeFormat,leftClipTime);
        startTimeText.setText(timeText);
        startTimeText.requestLayout();
    }

    public String formatTime(float progress, long totalTime) {
        long time = (long) (progress * totalTime + 0.5f);
        //控制最大时间显示
        time =  time > maxClipTime ? maxClipTime : time;
        return TimeFormatter.formatDuration(config.timeFormat,time);
    }

    private class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private List<Object> frames;

        public FrameAdapter(Context context, List<Object> frames) {
            this.context = context;
            this.frames = frames;
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty.
            return frames == null ? 0 : frames.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageView imageView = (ImageView) holder.itemView;
            Object obj = frames.get(position);
            // Loaded bitmaps clear the dark placeholder background; entries still holding requests
            // show no image over it.
            if (obj instanceof Bitmap) {
                Bitmap bitmap = (Bitmap) obj;
                imageView.setBackgroundColor(0);
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageBitmap(null);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(context);
            imageView.setBackgroundColor(Color.parseColor("#ff222222"));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Every cell takes config.frameWidth and frameHeight, so the cells match the strip
            // width used for handle positions.
            imageView.setLayoutParams(new RecyclerView.LayoutParams(config.frameWidth, config.frameHeight));
            return new FrameViewHolder(imageView);
        }
    }

    /**
     * The holder keeps no state of its own; binding reads the ImageView straight from itemView.
     */
    private class FrameViewHolder extends RecyclerView.ViewHolder {

        public FrameViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
