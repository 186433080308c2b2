/*
 * Lets the user choose a time span of the current video on a two-handle selection strip, replays
 * that span in a preview loop, and on confirm exports it to a new temporary MP4 in the background.
 * SetData builds the strip, reads editor.currentVideo and sets the first handle fractions. The
 * selection callback keeps startProgress and endProgress, which are fractions of mDuration, and
 * restarts the loop through a Handler and a pair of runnables. Confirming runs startClip, then
 * dispatchMode, then exportClip, which turns the fractions into milliseconds and, unless the span
 * is unchanged, runs a VideoClipTask whose listener stores the new span. Touches are swallowed
 * until the setup posted by SetData has run.
 */
package com.elnenor.video.videoEdit;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.framework.BaseSite;

import com.elnenor.communityplayer.R;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.strategy.widget.LoadingView;
import com.elnenor.utils.RoundRectDrawableFactory;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.StoragePaths;
import com.elnenor.video.editor.VideoEditor;
import com.elnenor.video.page.VideoPage;
import com.elnenor.video.reverse.ProcessListener;
import com.elnenor.video.reverse.TaskExecutor;
import com.elnenor.video.reverse.VideoClipTask;
import com.elnenor.video.sequenceMosaics.VideoInfo;
import com.elnenor.video.videoEdit.site.ClipSite;
import com.elnenor.video.view.ActionBar;
import com.elnenor.video.view.videoselectedlayout.VideoSelectedLayout;
import com.elnenor.videosupportlibs.ProcessMode;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

/**
 * @ClassName: VideoClipPage
 * @Description: 视频裁剪页面
 */

@SuppressLint("ViewConstructor")
public class VideoClipPage extends VideoPage {
    private final Context context;
    private final ClipSite site;
    private VideoEditor editor = null;
    private VideoSelectedLayout selectedLayout;
    private float startProgress;//剪裁位置距总时间的比例
    /**
     * End handle as a fraction of mDuration, capped at 1 in onSeek and onRangeChanged and possibly
     * lowered further by clampEndProgress.
     */
    private float endProgress;
    private VideoInfo videoInfo;

    /**
     * Millisecond bounds of the export, derived from the two fractions in exportClip and zeroed
     * after a successful clip.
     */
    private long clipShowStart;
    private long clipShowEnd;
    /**
     * Temporary MP4 target of the running clip task, handed to the editor by the finish listener.
     */
    private String outputPath;

    /**
     * True from construction until the runnable posted in SetData has placed the handles; while
     * true, onInterceptTouchEvent takes every touch.
     */
    private boolean interceptTouch;


    /**
     * The site must be a ClipSite, or the cast throws. Page tracking starts here and is ended in
     * onClose.
     */
    public VideoClipPage(Context context, BaseSite site, VideoEditor editor) {
        super(context, site);
        this.context = context;
        this.editor = editor;
        this.site = (ClipSite) site;
        AppStatistics.trackPageStart(R.string.video_clip_click);
        interceptTouch = true;
    }


    /**
     * With no process mode this acts like cancel. Otherwise it sets hasSaved before exporting, and
     * only CLIP mode has an action.
     */
    private void dispatchMode() {
        if (editor.getProcessMode() == null) {
            onBack();
            return;
        }
        editor.hasSaved = true;
        switch (editor.getProcessMode()) {
            case CLIP:
                exportClip();
                break;
        }
    }

    private VideoClipTask clipTask;

    /**
     * 导出
     */
    private void exportClip() {
        // Example: fractions 0.25 and 0.75 over 20000 ms give 5000 and 15000 ms; the casts
        // truncate toward zero.
        clipShowStart = (long) (startProgress * videoInfo.mDuration);
        clipShowEnd = (long) (endProgress * videoInfo.mDuration);
        // When start exceeds end, end becomes their sum, so 8000 and 3000 give 11000.
        if (clipShowStart > clipShowEnd) {
            clipShowEnd = clipShowStart + clipShowEnd;

        }
        // A span shorter than GetClipTime moves the start back to match it: end 15000 and clip
        // time 12000 turn a start of 5000 into 3000.
        if ((clipShowStart + videoInfo.GetClipTime()) > clipShowEnd) {
            clipShowStart = clipShowEnd - videoInfo.GetClipTime();
        }

        //原来区间
        if (clipShowStart == videoInfo.mSelectStartTime && clipShowEnd == videoInfo.mSelectEndTime) {
            // An unchanged span needs no export, so the site is reset and no task is queued.
            site.reset();
            return;
        }

        editor.stopPlayback();

        // A random UUID joined with the current epoch milliseconds names the file, so repeated
        // exports get distinct paths.
        outputPath = StoragePaths.getTempFolder() + File.separator + UUID.randomUUID() + new Date().getTime() + ".mp4";
        // The task cuts editor.currentVideo.mPath between the two millisecond bounds, and the
        // listener is attached before the task is queued.
        clipTask = new VideoClipTask(context, editor.currentVideo.mPath, outputPath, clipShowStart, clipShowEnd);
        clipTask.setOnProcessListener(clipListener);
        TaskExecutor.getInstance().execute(clipTask);
    }

    /**
     * Callbacks for the clip task. onStart does nothing, onFinish commits the new span, and
     * onError only shows a toast, leaving the selection fields as they were.
     */
    private ProcessListener clipListener = new ProcessListener() {

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {
            // Only a successful clip stores the new span, which the next export compares against at
            // the unchanged-range check. Then the progress and millisecond fields go back to zero
            // and the playback loop is stopped before the reset.
            videoInfo.mSelectStartTime = clipShowStart;
            videoInfo.mSelectEndTime = clipShowEnd;
            videoInfo.setClipShowTime(clipShowStart, clipShowEnd);
            videoInfo.setClipTime(videoInfo.mDuration);
            startProgress = 0;
            endProgress = 0;
            clipShowStart = 0;
            clipShowEnd = 0;
            // The exported path goes to the editor together with the updated info, after the
            // fields are cleared.
            editor.replaceClipPathAndRefresh(videoInfo, outputPath);
            removeCallbacks();
            site.reset();
        }


        @Override
        public void onError(String errMsg) {
            Toast.makeText(getContext(), R.string.failed_to_clip_video, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Rebuilds the action bar with a grey title, a grey left item and a blue right item. Index 0
     * cancels through onBack, index 1 starts the export, and any other index is ignored.
     */
    @Override
    public void onFadeStart() {
        editor.actionBar.clearMenus();
        editor.actionBar.setTitle(getContext().getString(R.string.close), Color.parseColor("#78ffffff"), 14);
        editor.actionBar.setLeftMenu(getResources().getString(R.string.reset), Color.parseColor("#78ffffff"),
                14, ScreenAdapter.adaptWidth1080(40));
        editor.actionBar.setRightMenu(getResources().getString(R.string.sure), Color.parseColor("#196eff"),
                14, ScreenAdapter.adaptWidth1080(40));
        editor.actionBar.setOnActionbarMenuItemClick(new ActionBar.MenuItemClickListener() {
            @Override
            public void onMenuItemClick(int index) {
                super.onMenuItemClick(index);
                if (index == 0) {
                    onBack();
                } else if (index == 1) {
                    AppStatistics.trackClick(R.string.video_clip_reset_click);
                    startClip();
                }
            }
        });
    }


    /**
     * The loading overlay is shown and the preview is halted before dispatching, so the loop is
     * not playing while the export starts.
     */
    private void startClip() {
        showLoading(true);
        editor.stopPlayback();
        dispatchMode();
    }

    /**
     * Resets the site and, for a video already clipped, puts its converted info back into the
     * player in place of the item SetData placed there.
     */
    @Override
    public void onBack() {
        site.reset();
        if (videoInfo.isHasClipped()) {
            editor.videoView.replaceCurrent(videoInfo.transferToVideoBaseInfo());
        }
        AppStatistics.trackClick(R.string.video_clip_cancel_click);
    }

    /**
     * SetData must have run first, since it creates selectedLayout. Both pending loop runnables
     * are cancelled so none fires after closing, then the editor is unpaused and the executor from
     * getInstance is shut down.
     */
    @Override
    public void onClose() {
        handler.removeCallbacks(playRunnable);
        handler.removeCallbacks(stopRunnable);
        editor.setPaused(false);
        TaskExecutor.getInstance().shutdown();
        selectedLayout.refreshTimeLine();
        AppStatistics.trackPageEnd(R.string.video_clip_click);
        super.onClose();
    }

    /**
     * Order matters: the strip is created first, the maximum clip time is set to the full duration
     * before initSelection may lower it, and the callback is attached only after the first handle
     * fractions are read.
     */
    @Override
    public void SetData(HashMap<String, Object> params) {
        if (params != null && params.containsKey("videoIndex")) {
            int index = (int) params.get("videoIndex");
        }
        initSelectLayout();
        videoInfo = editor.currentVideo;
        editor.getCappedDuration();
        videoInfo.getClipTime();
        videoInfo.setMaxClipTime(videoInfo.mDuration);
        // The player receives the info converted with false before the strip receives the same
        // info.
        editor.videoView.replaceCurrent(videoInfo.transferToVideoBaseInfo(false));
        selectedLayout.setVideoInfo(videoInfo);
        initSelection();
        selectedLayout.setVideoSelectedCallback(selectionCallback);
        editor.currentVideo = videoInfo;

        //这个需要移步执行，不然程序出来滑到正确的位置
        post(new Runnable() {
            @Override
            public void run() {
                // The mode is applied first; for a clipped video the clip time becomes the stored
                // span, such as 4000 to 10000 ms giving 6000, and the handles are placed on it.
                selectedLayout.applyVideoMode(false,videoInfo,ProcessMode.CLIP);
                if (videoInfo.isHasClipped()) {
                    videoInfo.setClipTime(videoInfo.mSelectEndTime - videoInfo.mSelectStartTime);
                    selectedLayout.setLeftRightHandPos(videoInfo);
                }
                // The fractions are read again after placement, and only then are touches let
                // through.
                startProgress = selectedLayout.getLeftProgress();
                endProgress = selectedLayout.getRightProgress();
                interceptTouch = false;
            }
        });
    }


    /**
     * Start fraction last stored by onRangeChanged or by a loop pass.
     */
    private float prevStartProgress;
    /**
     * Length in milliseconds of one loop pass, computed in playRunnable.
     */
    private long playDuration;
    /**
     * Receives strip events. Drag events pause the editor, cancel the loop and seek, while
     * onRangeChanged resumes the loop. Both gate queries return isWithinMaxDuration.
     */
    private VideoSelectedLayout.VideoSelectedCallback selectionCallback = new VideoSelectedLayout.VideoSelectedCallback() {
        @Override
        public void onSeek(float percent) {
            // A zero percent is ignored entirely.
            if (percent != 0) {
                editor.setPaused(true);
                removeCallbacks();
                long seekTime = (long) ((editor.currentVideo.mSelectEndTime - editor.currentVideo.mSelectStartTime) / 100 * 100 * percent);
                editor.seekTo(seekTime);
                // endProgress becomes the seek position as a fraction of the full duration, then
                // is capped at 1.
                endProgress = seekTime * 1.0f / videoInfo.mDuration * 1.0f;
                endProgress = endProgress > 1.0f ? 1f : endProgress;
                if (editor.isPlaying()) {
                    editor.stopPlayback();
                }
            }
        }

        @Override
        public void onLeftHandleMoved(float progress) {
            startProgress = progress;
            onRangeChanged(progress, (progress * videoInfo.mDuration + videoInfo.GetClipTime()) * 1.0f / videoInfo.mDuration * 1.0f);
        }

        @Override
        public void onRangeDragging(float startProgress, float endProgress, boolean isLeftHand) {
            editor.setPaused(true);
            removeCallbacks();

            VideoClipPage.this.startProgress = startProgress;
            VideoClipPage.this.endProgress = endProgress;

            // Only a left-handle drag sends the new span width to the strip.
            if (isLeftHand) {
                float time = VideoClipPage.this.endProgress - VideoClipPage.this.startProgress;
                selectedLayout.applyClipTime(time, videoInfo.mDuration);

            }
            // The preview seeks to the start of the span and the strip marker follows it.
            long seekTime = (long) (startProgress * videoInfo.mDuration);
            if (editor.isPlaying()) {
                editor.stopPlayback();
            }
            editor.seekTo(seekTime);
            selectedLayout.setProgress(startProgress);
        }

        // The start given here goes only to prevStartProgress; clampEndProgress and the loop read
        // the field startProgress.
        @Override
        public void onRangeChanged(float startProgress, float endProgress) {
            prevStartProgress = startProgress;
            VideoClipPage.this.endProgress = endProgress;
            VideoClipPage.this.endProgress = VideoClipPage.this.endProgress > 1.0f ? 1f : VideoClipPage.this.endProgress;
            clampEndProgress();
            editor.setPaused(false);
            startPlayback();
        }

        @Override
        public void onRangeStopped(float startProgress, float endProgress) {
            editor.setPaused(true);
            removeCallbacks();

            VideoClipPage.this.startProgress = startProgress;
            VideoClipPage.this.endProgress = endProgress;

            float time = VideoClipPage.this.endProgress - VideoClipPage.this.startProgress;
            selectedLayout.applyClipTime(time, videoInfo.mDuration);

            seekTime = (long) (endProgress * videoInfo.mDuration);
            if (editor.isPlaying()) {
                editor.stopPlayback();
            }
            editor.seekTo(seekTime);
        }


        @Override
        public boolean isDragEnabled() {
            return isWithinMaxDuration();
        }

        @Override
        public boolean isFreezeActive() {
            return isWithinMaxDuration();
        }
    };

    /**
     * Last seek target set by onRangeStopped.
     */
    long seekTime;
    /**
     * Upper bound in milliseconds for the total length checked by isWithinMaxDuration and
     * clampEndProgress.
     */
    private long maxClipMillis = 179000L;

    /**
     * 检查当前时长公式是否超过最大时长
     */
    public boolean isWithinMaxDuration() {
        long clipTime = editor.getCappedDuration();
        long reducedDuration = videoInfo.GetClipTime();
        long videoCurrentTime = (long) ((endProgress - startProgress) * videoInfo.mDuration);
        long exceeding = maxClipMillis - (clipTime - reducedDuration + videoCurrentTime);
        return exceeding >= 0;
    }

    /**
     * The span may not exceed the room left, which is maxClipMillis minus the capped duration plus
     * the clip time. 179000 - 150000 + 30000 = 59000 ms, so with mDuration 100000 and start 0.2
     * the end is capped at 0.79.
     */
    public void clampEndProgress() {
        long clipTime = editor.getCappedDuration();
        long reducedDuration = videoInfo.GetClipTime();
        long maxAllowedDuration = maxClipMillis - clipTime + reducedDuration;
        float maxProgress = startProgress + ((float) maxAllowedDuration / videoInfo.mDuration);
        if (endProgress >= maxProgress) {
            endProgress = maxProgress;
        }
    }

    /**
     * Videos over 60000 ms get a 60000 ms maximum and a centred window; shorter ones use their
     * full length as the default and a left-aligned window. Both branches use a 1000 ms minimum
     * and turn dragging off.
     */
    public void initSelection() {
        if (videoInfo.mDuration > 60000L) {
            videoInfo.setMaxClipTime(60000L);
            selectedLayout.setMinClipTime(1000L);
            selectedLayout.setProcessMode(ProcessMode.CLIP, VideoSelectedLayout.Mode.alignCenter);
            selectedLayout.setCanDrag(false);
        } else {
            videoInfo.setDefaultTime(videoInfo.mDuration);
            selectedLayout.setProcessMode(ProcessMode.CLIP, VideoSelectedLayout.Mode.alignLeft);
            selectedLayout.setMinClipTime(1000L);
            selectedLayout.setCanDrag(false);
        }

        startProgress = selectedLayout.getLeftProgress();
        endProgress = selectedLayout.getRightProgress();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true keeps every touch from the children until the flag is cleared.
        if (interceptTouch) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private LoadingView loadingView;
    FrameLayout loadingContainer;

    /**
     * The overlay is built only while loadingView is null. Each show starts a new endless animator
     * turning 0 to -90 degrees every 500 ms. Hiding drops loadingView, so the next show builds and
     * adds a new container.
     */
    private void showLoading(boolean show) {
        if (show) {
            if (loadingView == null) {
                loadingContainer = new FrameLayout(context);
                loadingContainer.setBackground(RoundRectDrawableFactory.roundRectDrawable(getResources().getColor(R.color.v2_20dp_white), ScreenAdapter.adaptWidth1080(15)));
                FrameLayout.LayoutParams bgLP = new FrameLayout.LayoutParams(ScreenAdapter.adaptWidth1080(370), ScreenAdapter.adaptHeight1920(210));
                bgLP.gravity = Gravity.CENTER;
                addView(loadingContainer, bgLP);
                loadingView = new LoadingView(context, ScreenAdapter.adaptWidth1080(40), Color.parseColor("#196eff"), ScreenAdapter.adaptWidth1080(5));
                FrameLayout.LayoutParams ringLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                ringLP.gravity = Gravity.CENTER_HORIZONTAL;
                ringLP.topMargin = ScreenAdapter.adaptHeight1920(40);
                loadingContainer.addView(loadingView, ringLP);

                TextView loadingTV = new TextView(context);
                loadingTV.setText(R.string.loading);
                loadingTV.setTextColor(getResources().getColor(R.color.white));
                loadingTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                FrameLayout.LayoutParams loadingTVLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                loadingTVLP.gravity = Gravity.CENTER_HORIZONTAL;
                loadingTVLP.topMargin = ScreenAdapter.adaptHeight1920(124);
                loadingContainer.addView(loadingTV, loadingTVLP);
            }
            ObjectAnimator rotation = ObjectAnimator.ofFloat(loadingView, "rotation", new float[]{0, -45, -90});
            rotation.setRepeatCount(ValueAnimator.INFINITE);
            rotation.setDuration(500);
            rotation.start();
        } else {
            if (loadingContainer != null) {
                loadingContainer.setVisibility(GONE);

                loadingView.clearAnimation();
                loadingView.setRotation(0f);
                loadingView = null;
            }
        }
    }

    /**
     * Adds the strip centred in the page and a faint label near the bottom, once for each SetData
     * call.
     */
    private void initSelectLayout() {
        FrameLayout.LayoutParams waLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        waLp.gravity = Gravity.CENTER;
        selectedLayout = new VideoSelectedLayout(context);
        selectedLayout.setLayoutParams(waLp);
        addView(selectedLayout);

        FrameLayout.LayoutParams logoLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        logoLP.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        logoLP.bottomMargin = ScreenAdapter.adaptHeight1280(158);
        TextView logoTV = new TextView(context);
        logoTV.setText(getResources().getString(R.string.video_logo));
        logoTV.setTextColor(Color.parseColor("#4dffffff"));
        logoTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        addView(logoTV, logoLP);
    }

    /**
     * Cancels any pending loop pass so the old span stops replaying when a drag begins.
     */
    private void removeCallbacks() {
        handler.removeCallbacks(playRunnable);
        handler.removeCallbacks(stopRunnable);
    }

    /**
     * Bound to the looper of the thread that builds the page; both loop runnables run on it.
     */
    private Handler handler = new Handler();

    /**
     * One pass of the preview loop syncs prevStartProgress, seeks to the span start and schedules
     * stopRunnable after the span length. Fractions 0.1 and 0.4 over 30000 ms give a seek to 3000
     * and a 9000 ms delay.
     */
    private Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            prevStartProgress = startProgress;

            long duration = videoInfo.getVideoTime(editor.getProcessMode());
            playDuration = (long) (endProgress * duration) - (long) (prevStartProgress * duration);
            editor.seekToClip(0, (long) (startProgress * duration));
            editor.setPlaybackState(false);

            handler.postDelayed(stopRunnable, playDuration);
        }
    };

    /**
     * Runs when a pass ends. If playback has stopped, the loop ends here.
     */
    private Runnable stopRunnable = () -> {
        //仍在播放时从选区起点重新循环播放
        if (editor.isPlaying()) {
            startPlayback();
        }
    };

    /**
     * The first pass runs directly on the calling thread instead of through the handler, so the
     * seek happens at once.
     */
    private void startPlayback() {
        long now = System.currentTimeMillis();
        playRunnable.run();
    }

}
