/*
 * Bottom-anchored panel that puts a tip TextView above a ClipTimeLineView, relays the timeline's
 * events to an optional VideoSelectedCallback and turns progress values into times. A progress
 * value is a fraction of videoInfo.mDuration, so progress 0.5 on a 60000 duration means time
 * 30000. setVideoInfo or the stored videoInfo must be in place before the timeline fires progress,
 * scale or limit events, because those handlers read it without a null check. setProcessMode
 * stores the feature, then applies the mode to the timeline, then refreshes the clip-range label.
 * When no callback is set, most events still update the timeline and labels, and the query methods
 * answer false.
 */
package com.elnenor.video.view.videoselectedlayout;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.utils.ScreenAdapter;
import com.elnenor.video.common.TimeFormatter;
import com.elnenor.video.sequenceMosaics.VideoInfo;
import com.elnenor.videosupportlibs.ProcessMode;

import java.util.ArrayList;
import java.util.List;

public class VideoSelectedLayout extends FrameLayout {

    /**
     * Passed to the timeline together with the feature. In refreshClipRange, alignLeft also makes
     * the label show the video's default time instead of its max clip time.
     */
    public enum Mode
    {
        Free,
        Freeze,
        alignCenter,
        alignLeft
    }

    private TextView tipView;
    public ClipTimeLineView timeLine;
    private Context context;
    /**
     * Written only by onLeftHandleMoved, and only while a callback is set.
     */
    private int selectedIndex;
    /**
     * Set by setProcessMode. While false, refreshClipRange leaves the clip-range label unchanged.
     */
    private boolean needClipTime;
    private VideoInfo videoInfo;
    /**
     * Formatted clip time set by applyClipTime and shown in the min and max clip tips.
     */
    private String limitText;
    private Mode mode = Mode.alignCenter;
    /**
     * The feature stored here is the one setMode passes to the timeline.
     */
    public ProcessMode feature = ProcessMode.Edit;
    /**
     * The timeline's height is this value plus adaptWidth1920(70).
     */
    protected int baseHeight = ScreenAdapter.adaptWidth1920(132);

    private VideoSelectedCallback callback;

    public VideoSelectedLayout(Context context)
    {
        super(context);
        ShareData.PxToDpi_xhdpi(20);
        this.context = context;
        initViews();
    }

    /**
     * Sends the new mode and the current feature field to the timeline, so the feature must
     * already be stored.
     */
    private void setMode(Mode t_mode)
    {
        mode = t_mode;
        timeLine.applyMode(mode, feature);
    }

    public ProcessMode getFeature()
    {
        return feature;
    }

    public float getLeftProgress()
    {
        return timeLine.getLeftProgress();
    }

    public float getRightProgress()
    {
        return timeLine.getRightProgress();
    }

    /**
     * 设置能否滑动整个控件的标识
     */
    public void setCanDrag(boolean canDrag)
    {
        timeLine.setCanDrag(canDrag);
    }

    /**
     * 设置是否冻结控件
     */
    public void setFreeze(boolean freeze)
    {
        timeLine.setFreeze(freeze);
    }

    /**
     * Switches the timeline to CLIP with fitBitmapView true before setting the selection range
     * from the info's start and end times. It then reports the resulting left and right progress,
     * if a callback is set.
     */
    public void setLeftRightHandPos(VideoInfo info)
    {
        applyVideoMode(true, info, ProcessMode.CLIP);
        timeLine.setSelectRange(info.mSelectStartTime, info.mSelectEndTime);
        if (callback != null)
        {
            callback.onRangeChanged(timeLine.getLeftProgress(), timeLine.getRightProgress());
        }
    }

    public void setMinClipTime(long minClipTime)
    {
        timeLine.setMinClipTime(minClipTime);
    }

    /**
     * Keeps the info for the time conversions and hands the timeline a one-element list.
     */
    public void setVideoInfo(VideoInfo info)
    {
        videoInfo = info;
        List<VideoInfo> videoInfos = new ArrayList<>();
        videoInfos.add(info);
        timeLine.setVideoList(videoInfos);
    }

    public void setVideoSelectedCallback(VideoSelectedCallback t_callback)
    {
        callback = t_callback;
    }

    private void initViews()
    {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        // WRAP_CONTENT with BOTTOM gravity pins the tip and timeline stack to the bottom of this
        // frame.
        LayoutParams parentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        addView(linearLayout, parentParams);

        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

        tipView = new TextView(context);
        tipView.setTextColor(0xFFFFFFFF);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tipView.setGravity(Gravity.CENTER);
        linearLayout.addView(tipView, childParams);

        timeLine = new ClipTimeLineView(context);
        // Full screen width, with height baseHeight plus the adapted 70.
        LinearLayout.LayoutParams timeLineParams = new LinearLayout.LayoutParams(ShareData.m_screenWidth, baseHeight + ScreenAdapter.adaptWidth1920(70), Gravity.CENTER);
        timeLine.setLayoutParams(timeLineParams);
        linearLayout.addView(timeLine);

        timeLine.setHandleDragVisibility(View.INVISIBLE);

        timeLine.setTimeLineProgressCallback(new VideoSelectView.TimeLineCallback()
        {
            @Override
            public void onRangeStopped(float startProgress, float endProgress)
            {
                if (callback != null)
                {
                    callback.onRangeStopped(startProgress, endProgress);
                }
            }

            @Override
            public void onProgressChanged(float startProgress, float endProgress, boolean isSlide)
            {
                // The current-time label follows the start progress even when no callback is set.
                updateCurrentTime(startProgress);

                if (callback != null)
                {
                    callback.onRangeDragging(startProgress, endProgress, isSlide);
                }
            }

            @Override
            public void onLeftHandleMoved(float progress, int index)
            {
                if (callback != null)
                {
                    callback.onLeftHandleMoved(progress);

                    // The shift keeps the range width. Here startProgress holds the new right
                    // value and endProgress the new left value. Example: left 0.2, right 0.5,
                    // progress 0.3 gives offset 0.1, so right becomes 0.6 and left becomes 0.3.
                    float offset = progress - timeLine.getLeftProgress();
                    float startProgress = timeLine.getRightProgress() + offset;
                    float endProgress = progress;
                    timeLine.setRightProgress(startProgress);
                    timeLine.setLeftProgress(endProgress);

                    selectedIndex = index;
                }
            }

            // Without a callback, dragging is reported as disabled.
            @Override
            public boolean isDragEnabled()
            {
                if (callback != null)
                {
                    return callback.isDragEnabled();
                }
                return false;
            }

            @Override
            public void onSeek(float startProgress)
            {
                // The time label is only updated when a callback exists, but the range shift below
                // always runs.
                if (callback != null)
                {
                    callback.onSeek(startProgress);
                    updateCurrentTime(startProgress);
                }

                // Moves the whole range so it starts at the seek point and keeps its width.
                // Example: left 0.4, right 0.7, seek 0.5 gives right 0.8 and left 0.5.
                float offset = startProgress - timeLine.getLeftProgress();
                float endProgress = timeLine.getRightProgress() + offset;
                timeLine.setRightProgress(endProgress);
                timeLine.setLeftProgress(startProgress);
            }

            @Override
            public void onClipScaleChanged(float scale, int index)
            {
                // The scale is inverted into a fraction of the max clip time. Example: scale 0.25
                // gives 0.75, and with max 20000 the clip time is 15000. Over a 60000 duration
                // that is a range of 0.25, so the range reported runs from left to left + 0.25.
                float clipProgress = 1.0f - scale;
                applyClipTime(clipProgress, videoInfo.GetMaxClipTime());
                float rangeProgress = clipProgress * videoInfo.GetMaxClipTime() / videoInfo.mDuration;
                // This calls the handler above, so it reaches the outer callback only if one is
                // set.
                onRangeStopped(timeLine.getLeftProgress(), rangeProgress + timeLine.getLeftProgress());
                // the clip would run past the end of the video, so scroll back by the overflow
                if (videoInfo.GetClipTime() + timeLine.getLeftProgress() * videoInfo.mDuration > videoInfo.mDuration)
                {
                    // Example: clip time 15000, left 0.8 and duration 60000 give 15000 + 48000 -
                    // 60000 = 3000, so the list scrolls by 0.05 of scrollWidth.
                    scrollToTime(videoInfo.GetClipTime() + (long) (timeLine.getLeftProgress() * videoInfo.mDuration) - videoInfo.mDuration);
                }
            }

            // Without a callback, freeze is reported as inactive.
            @Override
            public boolean isFreezeActive()
            {
                if (callback != null)
                {
                    return callback.isFreezeActive();
                }
                return false;
            }

            @Override
            public void onRangeChanged()
            {
                if (callback != null)
                {
                    callback.onRangeChanged(timeLine.getLeftProgress(), timeLine.getRightProgress());
                }
            }

            @Override
            public void onScrollFinished()
            {
            }

            @Override
            public void onStateChanged(VideoSelectView.State state)
            {
                // FREEZE and NORMAL clear the tip. The two clip-limit states show the limit text.
                switch (state)
                {
                    case FREEZE:
                        tipView.setText("");
                        break;
                    case NORMAL:
                        tipView.setText("");
                        break;
                    case MINIMALCLIP:
                        tipView.setText("当前最短可添加" + limitText);
                        break;
                    case MAXIMUMCLIP:
                        // If limitText is null or empty, the tip falls back to the video's
                        // formatted max clip time.
                        if (!TextUtils.isEmpty(limitText))
                        {
                            tipView.setText("当前最长可添加" + limitText);
                        }
                        else
                        {
                            tipView.setText("当前最长可添加" + TimeFormatter.formatSecondsWithSuffix(videoInfo.GetMaxClipTime()));
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Reads both mode and videoInfo, so it must run after the mode is set and the video is known.
     */
    private void refreshClipRange()
    {
        if (!needClipTime) return;
        long time = mode != Mode.alignLeft ? videoInfo.GetMaxClipTime() : videoInfo.getDefaultTime();
        timeLine.setClipRangeTime(TimeFormatter.formatSecondsWithSuffix(time));
    }

    /**
     * Converts a time to a fraction of the duration and scrolls the bitmap list horizontally by
     * minus that fraction of scrollWidth. Example: time 6000 of 60000 scrolls by -0.1 ×
     * scrollWidth.
     */
    public void scrollToTime(long time)
    {
        float vOffset = 1.0f * time / videoInfo.mDuration * 1.0f;
        timeLine.getmBitmapListView().scrollBy((int) (-vOffset * timeLine.scrollWidth), 0);
    }

    /**
     * Wraps the single video in a list for the timeline. The feature field is not changed.
     */
    public void applyVideoMode(boolean fitBitmapView, VideoInfo mCurrentVideo, ProcessMode t_feature)
    {
        List<VideoInfo> videoInfos = new ArrayList<>();
        videoInfos.add(mCurrentVideo);
        timeLine.applyVideoList(fitBitmapView, videoInfos, t_feature);
    }

    /**
     * 显示进度条上的剪切范围
     */
    public void setProcessMode(ProcessMode feature, Mode t_mode)
    {
        // CLIP and SPEEDRATE turn the clip-range label on, and COPY, DELETE, Edit and CANVASADJUST
        // turn it off. Any other value keeps the previous setting.
        switch (feature)
        {
            case COPY:
            case DELETE:
            case Edit:
                needClipTime = false;
                break;
            case SPEEDRATE:
                needClipTime = true;
                break;
            case CLIP:
                needClipTime = true;
                break;
            case CANVASADJUST:
                needClipTime = false;
                break;
            default:
                break;
        }
        // The feature is stored first because setMode reads the field. refreshClipRange goes last
        // because it reads the new mode.
        this.feature = feature;
        setMode(t_mode);
        refreshClipRange();
    }

    private void updateCurrentTime(float progress)
    {
        // Example: progress 0.5 and duration 60000 give 30000, which is formatted for the label.
        long currentTime = (long) (videoInfo.mDuration * progress);
        timeLine.setCurrentTime(TimeFormatter.formatSeconds(currentTime));
    }

    /**
     * Example: progress 0.75 and max 20000 give 15000. That value is written to videoInfo,
     * limitText and the label, whatever needClipTime is.
     */
    public void applyClipTime(float progress, long maxClipTime)
    {
        long time = (long) (progress * maxClipTime);
        limitText = TimeFormatter.formatSecondsWithSuffix(time);
        videoInfo.setClipTime(time);
        timeLine.setClipRangeTime(limitText);
    }

    public void refreshTimeLine()
    {
        timeLine.refresh();
    }

    public void setProgress(float progress)
    {
    }

    /**
     * Progress arguments are fractions of the video duration.
     */
    public interface VideoSelectedCallback
    {
        void onSeek(float progress);

        void onRangeDragging(float startProgress, float endProgress, boolean isSlide);

        void onRangeStopped(float startProgress, float endProgress);

        void onLeftHandleMoved(float progress);

        void onRangeChanged(float startProgress, float endProgress);

        boolean isDragEnabled();

        boolean isFreezeActive();
    }

}
