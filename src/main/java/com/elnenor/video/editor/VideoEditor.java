/*
 * Holds the ordered clip list and drives a multi-clip video preview by coordinating a GL video
 * view, a TimelineController clock, a background MediaPlayer, a watermark text view, a progress
 * bar and a time label. setVideoInfos or restoreDraft loads clips into the view, prepares the
 * music track, registers the timeline listeners and starts playback. From then on, the video
 * view's callbacks move the timeline and the music. Timeline ticks, seek-bar drags and touch drags
 * all pass through seekToProgress, which updates the bar, the label and the music fade, and seeks
 * when asked. processMode decides whether music plays, whether the watermark shows, which controls
 * fade, and whether times refer to one clip or the whole sequence. Clip edits keep transitions
 * consistent and re-fit watermark and music timing to the new total.
 */
package com.elnenor.video.editor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.character.videotext.VideoText;
import cn.garmevio.character.videotext.VideoTextAnimImgLoader;
import cn.garmevio.character.videotext.WaterMarkInfo;
import cn.garmevio.framework.EventCenter;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.album.AppStartupHelper;
import com.elnenor.camera.bean.BeautyShapeBean;
import com.elnenor.camera.filter.FilterListHelper;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.MusicRes;
import com.elnenor.resource.VideoTextDao;
import com.elnenor.resource.VideoTextRes;
import com.elnenor.resource.MusicDao;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.FileUtils2;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.video.Speed.VideoSpeedInfo;
import com.elnenor.video.media.VideoInfo2;
import com.elnenor.video.common.EventDispatcher;
import com.elnenor.video.render2.view.GLVideoView;
import com.elnenor.video.render2.view.ProgressView;
import com.elnenor.video.render2.view.PlayCallbacks;
import com.elnenor.video.save.VideoDraftsInfo;
import com.elnenor.video.sequenceMosaics.TransitionDataInfo;
import com.elnenor.video.sequenceMosaics.TransitionUiInfo;
import com.elnenor.video.sequenceMosaics.VideoInfo;
import com.elnenor.video.utils.FileUtils;
import com.elnenor.video.utils.TimelineController;
import com.elnenor.video.videoEdit.view.VideoProgressLayout;
import com.elnenor.video.videoMusic.MusicSaveInfo;
import com.elnenor.video.videotext.TextSaveInfo;
import com.elnenor.video.videotext.view.VideoTextViewV2;
import com.elnenor.video.view.ActionBar;
import com.elnenor.video.view.VolumeProgressView;
import com.elnenor.videosupportlibs.ProcessMode;
import com.elnenor.videosupportlibs.util.TimeFormatter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 视频编辑器
 */

public class VideoEditor
{
    //所有 video
    public List<VideoInfo> videoList = new ArrayList<>();
    //记录speed信息
    public HashMap<String, VideoSpeedInfo> speedInfoMap = new HashMap<>();
    //当前 video
    public VideoInfo currentVideo;

    //视频播放view
    public GLVideoView videoView;

    /**
     * Overlay moved together with the video view by animatePreviewSlide and animatePreviewScale;
     * its height is the base for verticalShift.
     */
    public View overlayView;
    //水印view
    public VideoTextViewV2 videoTextView;

    /**
     * Container translated or scaled alongside the video view; it is the only view that receives
     * the listener passed to animatePreviewSlide.
     */
    public ViewGroup contentLayout;
    //播放进度条
    public ProgressView progressView;

    public VideoProgressLayout progressLayout;
    //背景音乐播放器
    public MediaPlayer musicPlayer;

    public ActionBar actionBar;
    //设置音量的进度条
    public VolumeProgressView volumeProgressView;
    //显示时间进度
    public TextView timeText;

    /**
     * Replaced from the draft's isCanSave flag in restoreDraft.
     */
    public boolean canSave = true;

    public int saveState;

    /**
     * Replaced from the draft's hasSave flag in restoreDraft.
     */
    public boolean hasSaved = true;
    //暂停icon
    public ImageView pauseIcon;

    /**
     * Aspect ratio code pushed to the video view; setVideoInfos overwrites it, so the default 4
     * only holds before clips are loaded.
     */
    public int playRatio = 4;

    /**
     * Editing mode that gates music, watermark visibility, progress-bar and label fades, and
     * whether seeks address one clip or the whole sequence. Change it through setProcessMode so
     * those side effects run.
     */
    private ProcessMode processMode = ProcessMode.Normal;

    /**
     * Stored only by the portrait branch of animatePreviewSlide and read by animatePreviewScale to
     * undo the scale; it is zero until such a slide has run.
     */
    private int panelWidth;
    private boolean hideAnimating;// 透明隐藏动画
    private boolean viewAnimating;
    /**
     * Guards showTimeText so a running fade-in is not restarted; it is cleared when that fade-in
     * ends.
     */
    private boolean titleAnimating = false;
    /**
     * Last progress in the range 0..1, either of the whole sequence or of the current clip
     * depending on mode. Touch drags start from it, and showTimeText and resetSelection derive
     * times from it.
     */
    private float progressFraction;
    /**
     * When it equals 1, each playback progress callback is re-posted as event 45 carrying the clip
     * index and the progress.
     */
    public int eventMode;
    /**
     * Sequence clock; its progress callback feeds seekToProgressInternal during whole-sequence
     * playback, and its end callback pauses the music.
     */
    public TimelineController timeline;
    public int pendingSeek;
    /**
     * Relative translation set by animatePreviewSlide for landscape surfaces and played back in
     * reverse by animatePreviewScale.
     */
    private float horizontalShift;
    /**
     * Same shift as horizontalShift but measured against the overlay's height.
     */
    private float verticalShift;
    public int previewHeight;// 视频预览的高度
    /**
     * Toolbar height derived from 72 units through ShareData.PxToDpi_xxhdpi.
     */
    public int toolbarHeight;

    //水印信息
    public TextSaveInfo textSaveInfo = new TextSaveInfo();
    /**
     * Alias of textSaveInfo. restoreDraft reassigns both together, so they keep pointing at the
     * same object.
     */
    public TextSaveInfo currentTextSaveInfo = textSaveInfo;
    //音乐、音量信息
    public MusicSaveInfo musicSaveInfo = new MusicSaveInfo();
    /**
     * Alias of musicSaveInfo that all music code reads; restoreDraft reassigns both together.
     */
    public MusicSaveInfo currentMusicSaveInfo = musicSaveInfo;
    /**
     * Set while the seek bar is dragged. While it is true, showPauseIcon does nothing, and setting
     * it to true also pauses the music.
     */
    public boolean paused;
    /**
     * Clip index from the latest video progress callback; restorePosition returns to this clip.
     */
    public int currentClipIndex;
    /**
     * In-clip progress reported by that same callback.
     */
    protected float clipProgress;
    /**
     * Set on the first play event from the video view.
     */
    protected boolean hasPlayed;

    /**
     * Derives the preview height from the screen height minus a fixed 697-unit panel scaled by
     * ScreenAdapter.adaptWidth1920. On notched screens, the real status bar height is subtracted
     * as well.
     */
    public VideoEditor()
    {
        if (ShareData.m_HasNotch)
        {
            previewHeight = ShareData.m_screenHeight - ScreenAdapter.adaptWidth1920(697) - ShareData.m_realStatusBarHeight;//实际高度
        }
        else
        {
            previewHeight = ShareData.m_screenHeight - ScreenAdapter.adaptWidth1920(697);//实际高度
        }
        toolbarHeight = ShareData.PxToDpi_xxhdpi(72);
        // The timeline gets its listeners later, in setVideoInfos.
        timeline = new TimelineController();
    }


    /* ── Preview lifecycle ────────────────────────────────────────── */

    public void release()
    {
        // Both listeners are detached before the view is released, so no late callback reaches
        // this editor; videoView must already be set.
        videoView.removeOnPlayListener(playEventListener);
        videoView.removeOnProgressListener(playbackCallback);
        videoView.release();
        // The player is paused, released and nulled. Every music helper checks for null, so later
        // music calls do nothing.
        if (musicPlayer != null)
        {
            musicPlayer.pause();
            musicPlayer.release();
            musicPlayer = null;
        }
        // Removes the timeline listeners that setVideoInfos added.
        timeline.removeProgressListener(progressListener);
        timeline.removePlayStateListener(playStateListener);
        timeline.release();
    }

    /**
     * Host-level pause. It shows the pause icon in every mode except Transition, then stops the
     * music, the timeline and the video player; unlike pausePlayback, it always pauses the video.
     */
    public void pause()
    {
        if(getProcessMode() != ProcessMode.Transition)
        {
            showPauseIcon();
        }
        pauseMusic();
        timeline.pause();
        videoView.pausePlayer();
    }

    /**
     * Only asks the GL view to redraw; restarting playback is left to setPlaybackState.
     */
    public void resume()
    {
        if (videoView != null)
        {
            videoView.requestRender();
        }
    }

    /**
     * Pauses the timeline, the music and the video and shows the pause icon, by calling
     * pausePlayback with false.
     */
    public void stopPlayback()
    {
        pausePlayback(false);
    }

    /**
     * True for every mode except the six listed. In single-clip modes, seeks and progress refer to
     * currentVideo alone rather than the whole sequence.
     */
    protected boolean isSingleClipMode()
    {
        boolean result;
        switch (processMode)
        {
            case Normal:
            case Music:
            case Watermark:
            case Transition:
            case VideoRatio:
            case FULLSCREEN:
                result = false;
                break;
            default:
                result = true;
                break;
        }
        return result;
    }

    /**
     * Clearing the flag does not restart music; setPlaybackState does that.
     */
    public void setPaused(boolean paused)
    {
        this.paused = paused;
        if (paused)
        {
            pauseMusic();
        }
    }

    public long getClipDuration(int index)
    {
        // Returns 0 for an index out of range instead of throwing, so restorePosition can pass a
        // stale index.
        return index >= 0 && index < videoList.size() ? videoList.get(index).getClipTime() : 0L;
    }

    /**
     * Clears the front and back transition selection on each clip up to and including the first
     * selected one, and returns that clip's index. If no clip is selected, index stays 0 and clip
     * 0 gets marked selected, so the list must hold at least one clip. Example: flags
     * false,true,false return 1 and clear transition selection on clips 0 and 1 only.
     */
    public int findSelectedIndex()
    {
        int index = 0;
        for (int i = 0; i < videoList.size(); ++i)
        {
            VideoInfo video = videoList.get(i);
            video.setFrontTransitionSelected(false);
            video.setBackTransitionSelected(false);
            if (video.mIsSelected)
            {
                index = i;
                break;
            }
        }
        if (index == 0)
        {
            videoList.get(0).mIsSelected = true;
        }
        return index;
    }

    /**
     * Shallow copy: the list is new but holds the same VideoInfo objects, so editing an element
     * edits the editor's clip.
     */
    public List<VideoInfo> copyVideoList()
    {
        List<VideoInfo> videoInfos = new ArrayList();
        videoInfos.addAll(videoList);
        return videoInfos;
    }

    /**
     * Builds count+1 ids, one front transition per clip followed by the last clip's back
     * transition. Example: three clips give front0, front1, front2, back2. It reads index count-1,
     * so it needs at least one clip.
     */
    public int[] getFrontTransitionIds()
    {
        int count = videoList.size();
        int[] ids = new int[count + 1];
        for (int i = 0; i < count; i++)
        {
            VideoInfo videoInfo = videoList.get(i);
            ids[i] = videoInfo.mFrontTransition.mID;
        }
        ids[count] = videoList.get(count - 1).mBackTransition.mID;
        return ids;
    }

    /**
     * Same layout as getFrontTransitionIds but holding speeds; setTransitions always receives the
     * two arrays as a pair, index for index.
     */
    public int[] getTransitionSpeeds()
    {
        int count = videoList.size();
        int[] speeds = new int[count + 1];
        for (int i = 0; i < videoList.size(); i++)
        {
            VideoInfo videoInfo = videoList.get(i);
            speeds[i] = videoInfo.mFrontTransition.mTransitionSpeed;
        }
        speeds[count] = videoList.get(count - 1).mBackTransition.mTransitionSpeed;
        return speeds;
    }

    /**
     * Same shallow copy as copyVideoList; iterating it is unaffected by later list edits.
     */
    public List<VideoInfo> snapshotVideoList()
    {
        List<VideoInfo> videoInfos = new ArrayList();
        videoInfos.addAll(videoList);
        return videoInfos;
    }


    /**
     * Sequence start of a clip, i.e. the summed clip times of all earlier clips.
     */
    public long getClipStart(int index)
    {
        return getClipStartOffset(index, false);
    }

    /**
     * Sum of getClipTime over all clips, in milliseconds; 0 for an empty list.
     */
    public long getTotalDuration()
    {
        int totalTime = 0;
        for (VideoInfo videoInfo : videoList)
        {
            totalTime += videoInfo.getClipTime();
        }
        return totalTime;
    }

    public ProcessMode getProcessMode()
    {
        return processMode;
    }

    /**
     * Does nothing when the mode is unchanged. Otherwise music resumes, without seeking, if the
     * new mode is not Transition and the video is playing, and it pauses in Transition. The
     * watermark view is shown or hidden per isWatermarkAllowed. The progress bar and the time
     * label fade after 2.5 s in Normal mode and at once in other modes.
     */
    public void setProcessMode(ProcessMode mode)
    {
        if (processMode != mode)
        {
            processMode = mode;
            if (isNotTransition())
            {
                if (isPlaying())
                {
                    startMusic(false);
                }
            }
            else
            {
                pauseMusic();
            }
            if (isWatermarkAllowed())
            {
                showVideoText();
                // A shown watermark loses its selection while video is playing.
                if (isPlaying())
                {
                    clearVideoTextSelection();
                }
            }
            else
            {
                hideVideoText();
            }
            if (isNormalMode())
            {
                fadeOutProgressDelayed();
            }
            else
            {
                fadeOutProgressAfter(0);
            }
            if (isNormalPreview())
            {
                fadeOutTextDelayed();
            }
            else
            {
                fadeOutText(0);
            }
        }

    }

    /**
     * The flag only decides whether the video view is paused; music and timeline are paused in
     * both cases. The progress bar and the time label are revealed only in Normal mode.
     */
    public void pausePlayback(boolean keepMusic)
    {
        timeline.pause();
        pauseMusic();
        if (!keepMusic)
        {
            videoView.pauseIfPlaying();
        }
        showPauseIcon();
        if (isNormalMode())
        {
            //播放模式
            showProgressView();
        }
        if (isNormalPreview())
        {
            showTimeText();
        }
    }

    /**
     * Reverses animatePreviewSlide over 300 ms. Landscape surfaces translate back from the stored
     * shifts; portrait ones scale from panelWidth/previewHeight back to 1, pivoting at top centre.
     * Call it after animatePreviewSlide, since it relies on the values that method stores.
     */
    public void animatePreviewScale()
    {
        if (videoView.getSurfaceWidth() > videoView.getSurfaceHeight())
        {
            AnimationHelper.translateView(contentLayout, 300, 0, 0, horizontalShift, 0, true, null);
            AnimationHelper.translateView(videoView, 300, 0, 0, horizontalShift, 0, true, null);
            AnimationHelper.translateView(overlayView, 300, 0, 0, verticalShift, 0, true, null);
        }
        else
        {
            float scaleY = (float) panelWidth / previewHeight;
            AnimationHelper.scaleViewWithPivotRange(contentLayout, 1.0F, 1.0F, scaleY, 1.0F, 0.5F, 0.0F, 300, true, null);
            AnimationHelper.scaleViewFromPivot(videoView, scaleY, 1.0F, 0.5F, 0.0F, 300, true, null);
            AnimationHelper.scaleViewFromPivot(overlayView, scaleY, 1.0F, 0.5F, 0.0F, 300, true, null);
        }
    }

    /**
     * Re-fits watermark timing and the music start window to the current total after a clip edit.
     */
    public void syncEditState()
    {
        clampTextAndMusic();
    }

    /**
     * Fades the background music from a sequence time. The fade-in runs linearly over the first
     * 500 ms, the fade-out over the last 1000 ms, and the music sits at full volume between.
     * Example with total 10000 and max 1.0: t=250 gives 0.5, t=9500 leaves 500 and gives 0.5,
     * t=5000 gives 1.0. The time also goes to the watermark view when watermarks are allowed.
     * Nothing happens in Transition mode.
     */
    private void updateMusicVolume(long timeMs)
    {
        if (isNotTransition())
        {
            if (musicPlayer != null && currentMusicSaveInfo.mMusicPath != null && musicPlayer.isPlaying())
            {
                long total = getTotalDuration();
                long duration = 500L;
                long fadeIn = 1000L;

                // 总时长不足时，淡入淡出各取总时长的一半
                if (500L * 2 >= total)
                {
                    // Example: a total of 800 gives 400 ms to each ramp, so the two ramps meet in
                    // the middle.
                    duration = total / 2;
                    fadeIn = duration;
                }
                if (timeMs <= duration)
                {
                    if (timeMs >= 0)
                    {
                        // setVolume is called only when the value changes, not on every tick.
                        float volume = timeMs * currentMusicSaveInfo.mMaxVolume / duration;
                        if (volume != currentMusicSaveInfo.mCurVolume)
                        {
                            currentMusicSaveInfo.mCurVolume = volume;
                            musicPlayer.setVolume(currentMusicSaveInfo.mCurVolume, currentMusicSaveInfo.mCurVolume);
                        }
                    }
                }
                else
                {
                    // Outside the fade-out window, including times past the end where remaining is
                    // negative, the volume returns to the maximum.
                    int remaining = (int) (getTotalDuration() - timeMs);
                    if (remaining <= fadeIn && remaining >= 0)
                    {
                        float volume = remaining * currentMusicSaveInfo.mMaxVolume / fadeIn;
                        if (volume != currentMusicSaveInfo.mCurVolume)
                        {
                            currentMusicSaveInfo.mCurVolume = volume;
                            musicPlayer.setVolume(currentMusicSaveInfo.mCurVolume, currentMusicSaveInfo.mCurVolume);
                        }
                    }
                    else if (currentMusicSaveInfo.mCurVolume != currentMusicSaveInfo.mMaxVolume)
                    {
                        currentMusicSaveInfo.mCurVolume = currentMusicSaveInfo.mMaxVolume;
                        musicPlayer.setVolume(currentMusicSaveInfo.mCurVolume, currentMusicSaveInfo.mCurVolume);
                    }
                }
            }

            if (videoTextView != null)
            {
                if (isWatermarkAllowed())
                {
                    videoTextView.setCurTime((int) timeMs);
                }
            }
        }
    }

    /**
     * Seeks the music to match a video position: the clip's sequence start plus the in-clip time,
     * shifted by the chosen music start and wrapped by the track length. Example: start 4000, time
     * 1000, music start 2000, length 5000 gives (4000+1000+2000)%5000=2000. An unknown length (0
     * or less) seeks to 0.
     */
    private void seekMusic(int index, long clipTimeMs)
    {
        if (!isNotTransition() || musicPlayer == null || currentMusicSaveInfo.mMusicPath == null)
        {
            return;
        }
        long globalTimeMs = clipTimeMs;
        if (processMode == ProcessMode.CLIP)
        {
            // In CLIP mode, music always starts from the clip's beginning regardless of the
            // in-clip time.
            globalTimeMs = 0L;
        }
        long startTimeMs = getClipStart(index) + globalTimeMs;
        long duration = musicPlayer.getDuration();
        if (duration > 0)
        {
            startTimeMs = (startTimeMs + currentMusicSaveInfo.mMusicStartTime) % duration;
        }
        else
        {
            startTimeMs = 0L;
        }
        try
        {
            musicPlayer.seekTo((int) startTimeMs);
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Skipped while the user is dragging and in CANVASADJUST mode. The visibility check avoids
     * redundant setVisibility calls.
     */
    public void showPauseIcon()
    {
        if (!paused && processMode != ProcessMode.CANVASADJUST)
        {
            if (pauseIcon != null)
            {
                if (pauseIcon.getVisibility() != View.VISIBLE)
                {
                    pauseIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Uses INVISIBLE, so the icon keeps its layout space.
     */
    public void hidePauseIcon()
    {
        if (pauseIcon != null)
        {
            if (pauseIcon.getVisibility() != View.INVISIBLE)
            {
                pauseIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Fades the time label to transparent after the delay. The duration scales with the current
     * alpha: 300 ms from fully visible, 0 when already hidden. Cancelling first stops a running
     * fade-in from overriding this fade.
     */
    private void fadeOutText(int delay)
    {
        if (timeText != null)
        {
            timeText.animate().cancel();
            timeText.animate().setStartDelay(delay).alpha(0).setDuration((long) (timeText.getAlpha() * 300)).setListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {

                }
            }).start();
        }
    }

    /**
     * 2.5 s delay used after playback starts or the mode changes in Normal mode.
     */
    public void fadeOutTextDelayed()
    {
        fadeOutText(2500);
    }

    /**
     * Same 2.5 s delay as fadeOutTextDelayed, applied to the progress bar.
     */
    public void fadeOutProgressDelayed()
    {
        fadeOutProgressAfter(2500L);
    }

    /**
     * Works against the total capped at 180000 ms. It re-fits the watermark window when the view
     * holds a first text, then pulls the music start back so start plus duration fits in the
     * track, and floors it at 0. Example: track 60000, video 50000, start 20000 gives 10000; a
     * 30000 track would give -20000, which is floored to 0.
     */
    public void clampTextAndMusic()
    {
        long duration = getCappedDuration();
        //modify text
        if (videoTextView != null && videoTextView.getAllVideoText() != null && videoTextView.getAllVideoText().size() > 0 && videoTextView.getAllVideoText().get(0) != null)
        {
            updateTextDisplay(currentTextSaveInfo);
        }
        //modify music
        if (TextUtils.isEmpty(currentMusicSaveInfo.mMusicPath) || musicPlayer == null)
        {
            return;
        }

        if ((currentMusicSaveInfo.mMusicStartTime + duration) > musicPlayer.getDuration())
        {
            currentMusicSaveInfo.mMusicStartTime = (int) (musicPlayer.getDuration() - duration);
        }

        if (currentMusicSaveInfo.mMusicStartTime < 0)
        {
            currentMusicSaveInfo.mMusicStartTime = 0;
        }
    }

    /**
     * Transition ids in picker order, passed unchanged to TransitionUiInfo. Arrays.asList gives a
     * fixed-size list, so callers cannot add or remove items.
     */
    public List<TransitionUiInfo> getTransitionUiList(Context context)
    {
        return Arrays.asList(
                new TransitionUiInfo(context, 0),
                new TransitionUiInfo(context, 0x1003),
                new TransitionUiInfo(context, 1),
                new TransitionUiInfo(context, 2),
                new TransitionUiInfo(context, 0x1004),
                new TransitionUiInfo(context, 0x1006),
                new TransitionUiInfo(context, 0x1005),
                new TransitionUiInfo(context, 0x1008),
                new TransitionUiInfo(context, 0x1007),
                new TransitionUiInfo(context, 0x100C),
                new TransitionUiInfo(context, 0x100B),
                new TransitionUiInfo(context, 0x100A),
                new TransitionUiInfo(context, 0x1009),
                new TransitionUiInfo(context, 0x1010),
                new TransitionUiInfo(context, 0x100F),
                new TransitionUiInfo(context, 0x100E),
                new TransitionUiInfo(context, 0x100D),
                new TransitionUiInfo(context, 0x1011),
                new TransitionUiInfo(context, 0x1012)
        );
    }

    /**
     * The visibility check avoids redundant setVisibility calls.
     */
    public void showVideoText()
    {
        if (videoTextView != null)
        {
            if (videoTextView.getVisibility() != View.VISIBLE)
            {
                videoTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Uses GONE, so the view also gives up its layout space.
     */
    public void hideVideoText()
    {
        if (videoTextView != null)
        {
            if (videoTextView.getVisibility() == View.VISIBLE)
            {
                videoTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * In single-clip modes the time is already inside the clip and goes to index 0 as is. In other
     * modes seekToTime splits the sequence time into a clip and an offset.
     */
    public void seekTo(long timeMs)
    {
        if (isSingleClipMode())
        {
            seekToPosition(0, timeMs,false);
        }
        else
        {
            seekToTime(timeMs);
        }
    }

    /**
     * Creates the player once. On completion it rewinds to the chosen music start and restarts, so
     * the track loops from that point rather than from 0.
     */
    public void initMusicPlayer()
    {
        if (musicPlayer == null)
        {
            musicPlayer = new MediaPlayer();
            musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            musicPlayer.setVolume(currentMusicSaveInfo.mMaxVolume, currentMusicSaveInfo.mMaxVolume);
            musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    mp.seekTo(currentMusicSaveInfo.mMusicStartTime);
                    if (!mp.isPlaying())
                    {
                        mp.start();
                    }
                }
            });
        }
    }

    /**
     * Switches on ordinals, so the result depends on the declaration order of the ProcessMode
     * constants; inserting or reordering constants changes which modes show the watermark.
     */
    public boolean isWatermarkAllowed()
    {
        // 按模式序号判断
        switch (processMode.ordinal())
        {
            case 0:
            case 3:
            case 11:
            case 7:
            case 8:
            case 12:
            case 15:
            case 16:
                return false;
        }
        return true;
    }

    /**
     * Makes the clip current and has the view preview only that clip; an index outside the list
     * throws.
     */
    public void selectClipAt(int index)
    {
        currentVideo = videoList.get(index);
        videoView.previewClip(index);
    }

    /**
     * Removes the clip at index. Event 44 is sent first, while the clip is still in the list; then
     * the clip is deleted from the view and from the list, and text and music are re-fitted.
     */
    public void selectClip(int index)
    {
        VideoInfo info = videoList.get(index);
        EventCenter.sendEvent(44, index, info);
        videoView.deleteCurrent();
        removeClip(index, info);
        syncEditState();
    }

    /**
     * Swaps the clip's file, then re-fits text and music to the new total.
     */
    public void replaceClipPathAndRefresh(VideoInfo videoInfo, String newPath)
    {
        replaceClipPath(videoInfo, newPath);
        syncEditState();
    }

    /**
     * Deletes the old clip file only when nothing else uses it. It is kept when it equals the
     * clip's own parent or source path, or when any other clip's clip or source path matches it.
     * The clip then points at newPath, and the view's current clip is replaced with it.
     */
    public void replaceClipPath(VideoInfo videoInfo, String newPath)
    {
        boolean shouldDeleteOld = true;
        if (videoInfo.mParentPath.equals(videoInfo.mClipPath) || videoInfo.mPath.equals(videoInfo.mClipPath))
        {
            shouldDeleteOld = false;
        }
        for (int i = 0; i < snapshotVideoList().size(); i++)
        {
            if (videoInfo != videoList.get(i))
            {
                // Another clip sharing the file by either path keeps it on disk.
                if (videoList.get(i).mClipPath.equals(videoInfo.mClipPath) || videoList.get(i).mPath.equals(videoInfo.mClipPath))
                {
                    shouldDeleteOld = false;
                    break;
                }
            }
        }
        if (shouldDeleteOld)
        {
            FileUtils2.deleteFile(videoInfo.mClipPath);
        }
        videoInfo.mClipPath = newPath;
        videoView.replaceCurrent(videoInfo.transferToVideoBaseInfo());
    }

    /**
     * Queues the clip file for later cleanup via AppStartupHelper.addPendingPath when no other
     * clip shares it. It then removes the clip while keeping the sequence's outer transitions,
     * stops playback and pushes fresh transition arrays to the view.
     */
    public void removeClip(int index, VideoInfo videoInfo)
    {
        boolean shouldCleanFrame = true;
        boolean shouldCleanAudio = true;
        if (videoInfo.mParentPath.equals(videoInfo.mClipPath))
        {
            shouldCleanFrame = false;
        }
        if (videoInfo.mParentPath.equals(videoInfo.mPath))
        {
            shouldCleanAudio = false;
        }
        for (int i = 0; i < snapshotVideoList().size(); i++)
        {
            if (videoList.get(i) == videoInfo)
            {
                continue;
            }
            if (videoList.get(i).mClipPath.equals(videoInfo.mClipPath) || videoList.get(i).mPath.equals(videoInfo.mClipPath))
            {
                shouldCleanFrame = false;
            }
            if (videoList.get(i).mClipPath.equals(videoInfo.mPath) || videoList.get(i).mPath.equals(videoInfo.mPath))
            {
                shouldCleanAudio = false;
            }
        }
        if (shouldCleanFrame)
        {
            AppStartupHelper.addPendingPath(videoInfo.mClipPath);
        }
        if (shouldCleanAudio)
        {
            AppStartupHelper.addPendingPath(videoInfo.mClipPath);
        }
        // Example with clips A,B,C: removing A gives B A's front transition, removing C gives B
        // C's back transition, and removing B leaves A's and C's own transitions.
        if (index == 0)
        {
            TransitionDataInfo transitionDataInfo = videoInfo.mFrontTransition;
            videoList.remove(videoInfo);
            if (videoList.size() > 0)
            {
                videoList.get(0).mFrontTransition = transitionDataInfo;
            }
        }
        else if (index == videoList.size() - 1)
        {
            TransitionDataInfo transitionDataInfo = videoInfo.mBackTransition;
            videoList.remove(videoInfo);
            if (videoList.size() > 0)
            {
                videoList.get(videoList.size() - 1).mBackTransition = transitionDataInfo;
            }
        }
        else
        {
            videoList.remove(videoInfo);
        }
        if (isPlaying())
        {
            stopPlayback();
        }
        videoView.setTransitions(getFrontTransitionIds(), getTransitionSpeeds());
    }

    /**
     * Moves a clip while transitions stay attached to positions, not to clips. It snapshots front
     * transitions by position plus the final back transition, reorders, then reassigns them by
     * position. The selected clip becomes current and playback restarts. Invalid indexes skip
     * everything except the draft save at the end.
     */
    public void moveClip(int from, int to, int selectedIndex)
    {
        if (from != to && videoList != null && videoList.size() > from && videoList.size() > to && selectedIndex < videoList.size())
        {
            // The snapshot is taken before the move, so its size+1 entries follow the old order.
            List<TransitionDataInfo> temp = new ArrayList<>();
            for (VideoInfo info : videoList)
            {
                int index = videoList.indexOf(info);
                temp.add(info.mFrontTransition);
                if (index == videoList.size() - 1)
                {
                    temp.add(info.mBackTransition);
                }
            }

            VideoInfo info = videoList.remove(from);
            videoList.add(to, info);
            videoView.moveVideo(from, to, selectedIndex);
            currentVideo = videoList.get(selectedIndex);
            if(isPlaying())
            {
                stopPlayback();
            }

            // 时长超过500ms的片段才保留转场效果
            for (int i = 0; i < videoList.size(); i++)
            {
                VideoInfo videoInfo = videoList.get(i);
                // Clips of 500 ms or less get transition id 0 instead of the positional one.
                if (videoInfo.mDuration > 500)
                {
                    videoInfo.mFrontTransition = temp.get(i);
                }
                else
                {
                    videoInfo.mFrontTransition = new TransitionDataInfo(0);
                }
                if (i == videoList.size() - 1)
                {
                    if (videoInfo.mDuration > 500)
                    {
                        // The new last clip takes the final snapshot entry, the old sequence-end
                        // transition.
                        videoInfo.mBackTransition = temp.get(temp.size() - 1);
                    }
                    else
                    {
                        videoInfo.mFrontTransition = new TransitionDataInfo(0);
                    }
                }
            }
            videoView.setTransitions(getFrontTransitionIds(), getTransitionSpeeds());
            setPlaybackState(false);
        }
        // The draft is saved whether or not the move happened.
        VideoDraftsInfo.getInstance().saveVideoRecord(this);
    }

    public void clearCurrentClip()
    {
        videoView.exitSingleMode();//退出单个模式
        currentVideo = null;
    }

    /**
     * Entry point once clips are chosen. It replaces the list, pushes the ratio, the clips and any
     * stored frame info to the view, and prepares the background track synchronously if a path is
     * set. It then resolves the music record, sizes the timeline, registers listeners, starts
     * playback and applies per-clip effects. videoView must be set beforehand.
     */
    public void setVideoInfos(Context context, List<VideoInfo> infos, int ratio)
    {
        this.videoList.clear();
        this.videoList.addAll(infos);
        playRatio = ratio;
        List<VideoInfo> snapshotInfos = snapshotVideoList();
        ArrayList<String> paths = new ArrayList<>();
        for (VideoInfo infoItem : snapshotInfos)
        {
            paths.add(infoItem.mClipPath);
        }

        videoView.setPlayRatio(playRatio);
        videoView.setVideoInfos(snapshotInfos);//设置视频片段信息
        for (int i = 0; i < snapshotInfos.size(); i++)
        {
            // Frame info is restored after setVideoInfos, by the same index.
            if (snapshotInfos.get(i).mFrameInfo != null)
            {
                videoView.restoreFrameInfoAt(snapshotInfos.get(i).mFrameInfo, i);
            }
        }

        //设置音频路径与背景音乐
        if (currentMusicSaveInfo.mMusicPath != null)
        {
            // reset returns a reused player to idle before setDataSource, and prepare blocks until
            // the track is ready. On IOException the player is released and nulled, so music stays
            // off.
            initMusicPlayer();//初始化播放器
            try
            {
                musicPlayer.reset();
                musicPlayer.setDataSource(currentMusicSaveInfo.mMusicPath);
                musicPlayer.prepare();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                musicPlayer.release();
                musicPlayer = null;
            }
            // An unknown music id is reset to 0, while the path is kept.
            MusicRes musicRes = MusicDao.getMusicById(context, currentMusicSaveInfo.mMusicUri);
            if (musicRes == null)
            {
                currentMusicSaveInfo.mMusicUri = 0;
            }
            else
            {
                currentMusicSaveInfo.mMusicRes = musicRes;
            }
        }

        timeline.setDuration(getTotalDuration());
        timeline.addProgressListener(progressListener);
        timeline.addPlayStateListener(playStateListener);
        videoView.play();

        applyClipEffects(context);
    }

    /**
     * For each clip, loads the filter resource from its theme and filter ids when both are set and
     * none is cached. It then applies detail effects, filter and beauty to that index in the view.
     */
    private void applyClipEffects(Context context)
    {
        for (int i = 0; i < videoList.size(); i++)
        {
            VideoInfo videoInfo = videoList.get(i);
            int uri = videoInfo.mFilterThemeUri;
            int val = videoInfo.mFilterUri;
            // A theme of -1 or VIDEO_FILTER_NONE means no filter is looked up.
            if (uri != -1 && val != VideoInfo.VIDEO_FILTER_NONE)
            {
                if (videoInfo.mFilterRes == null)
                {
                    FilterRes filterRes = FilterListHelper.getFilter(context, uri, val);
                    if (filterRes != null)
                    {
                        videoInfo.mFilterRes = filterRes;
                    }
                }
            }
            if (videoInfo.mDetailWrapper != null)
            {
                videoInfo.mDetailWrapper.addEffectToVideoView(i, videoView);
            }
            if (videoInfo.mFilterRes != null)
            {
                setClipFilter(i, videoInfo.mFilterRes);
            }
            if (videoInfo.mBeautyShapeBean != null)
            {
                setClipBeauty(i, videoInfo.mBeautyShapeBean);
            }

            // The transition arrays are pushed once per clip, inside the loop.
            videoView.setTransitions(getFrontTransitionIds(), getTransitionSpeeds());
        }
    }

    /**
     * Reselects the clip last reported by the progress callback and seeks to its end, i.e. an
     * offset equal to its duration.
     */
    public void restorePosition()
    {
        selectClipAt(currentClipIndex);
        long clipTime = getClipDuration(currentClipIndex);
        seekToClip(currentClipIndex, clipTime);
    }

    public void deselectAll()
    {
        for (VideoInfo info : videoList)
        {
            info.mIsSelected = false;
        }
    }

    /**
     * Leaves single-clip preview and resumes whole-sequence playback at the matching point: the
     * selected clip's start plus its duration times the last in-clip fraction. Example: clips
     * 3000,5000,2000 with clip 1 at 0.5 give 3000+2500=5500 of 10000, and a new fraction of 0.55.
     */
    public void resetSelection()
    {
        int index = 0;
        if (currentVideo != null)
        {
            int selected = videoList.indexOf(currentVideo);
            if (selected >= 0)
            {
                index = selected;
            }
        }
        currentVideo = null;
        long offset = 0L;
        long total = getTotalDuration();
        // When the selected clip is last, the fraction is zeroed and offset stays 0, so playback
        // restarts from the sequence start.
        if (index == videoList.size() - 1)
        {
            progressFraction = 0.0f;
        }
        else if (index <= videoList.size() - 1)
        {
            offset = (long) (getClipStart(index) + getClipDuration(index) * progressFraction);
        }

        stopPlayback();//停止播放
        videoView.exitSingleMode();
        seekToTime(offset);
        updateTimeText(offset, total);

        progressFraction = (float) (offset * 1.0 / total);
        progressView.setProgress(progressFraction);

        timeline.setDuration(getTotalDuration());
        timeline.setPosition(offset);
        timeline.start();
        setPlaybackState(false);//开始播放
    }

    /**
     * Like resetSelection, but always restarts whole-sequence playback at 0.
     */
    public void resetToStart()
    {
        currentVideo = null;
        long total = getTotalDuration();
        stopPlayback();
        videoView.exitSingleMode();
        seekToTime(0L);
        updateTimeText(0L, total);

        progressFraction = (float) (0L * 1.0 / total);
        progressView.setProgress(progressFraction);

        timeline.setDuration(getTotalDuration());
        timeline.setPosition(0L);
        timeline.start();
        setPlaybackState(false);
    }

    /* ── Seek / progress ── */

    public void seekToProgress(float fraction, boolean updateTimeText)
    {
        // In single-clip modes the fraction is of the current clip, using index 0 when none is
        // current or it is not found; otherwise it is of the whole sequence. In both paths the
        // boolean decides whether the video is seeked; the bar updates either way.
        if (isSingleClipMode())
        {
            VideoInfo cur = currentVideo;
            int idx = 0;
            if (cur != null)
            {
                int found = videoList.indexOf(cur);
                idx = (found >= 0) ? found : 0;
            }
            seekToClipProgress(idx, fraction, updateTimeText);
        }
        else
        {
            seekToProgressInternal(fraction, updateTimeText);
        }
    }

    /**
     * Records the fraction even in Transition mode, then stops there. Otherwise it converts the
     * fraction to sequence time, updates the music fade, the bar and, in Normal mode, the label,
     * and seeks when asked. Timeline ticks pass false so playback only moves the UI. Example: 0.25
     * of 8000 ms gives 2000.
     */
    private void seekToProgressInternal(float fraction, boolean saveText)
    {
        progressFraction = fraction;
        if (processMode == ProcessMode.Transition)
        {
            return;
        }
        long total = getTotalDuration();
        long target = (long) (fraction * total);

        updateMusicVolume(target);
        progressView.setProgress(fraction);
        if (isNormalPreview())
        {
            updateTimeText(target, total);
        }
        if (saveText)
        {
            seekTo(target);
        }
    }

    /**
     * The fraction is within one clip, while the music fade uses that clip's sequence time. In
     * CLIP mode the bar and label stay untouched. The seek goes to index 0 with the in-clip
     * offset, matching seekTo in single-clip modes.
     */
    private void seekToClipProgress(int clipIndex, float fraction, boolean saveText)
    {
        progressFraction = fraction;
        long clipDuration = getClipDuration(clipIndex);
        long clipStart = getClipStart(clipIndex);
        // Example: a clip of 4000 ms starting at 6000, at 0.5, gives offset 2000 and music time
        // 8000.
        long offset = (long) (clipDuration * fraction);
        updateMusicVolume(clipStart + offset);

        if (processMode != ProcessMode.CLIP)
        {
            progressView.setProgress(fraction);
            if (isNormalPreview())
            {
                updateTimeText(offset, clipDuration);
            }
        }

        if (saveText)
        {
            seekToClip(0, offset);
        }
    }

    public void seekToClip(int clipIndex, long clipTimeMs)
    {
        seekToPosition(clipIndex, clipTimeMs, false);
    }

    /**
     * hidePauseIcon runs first, but stopPlayback then calls showPauseIcon, so the icon ends
     * visible unless paused or in CANVASADJUST mode.
     */
    public void seekToPosition(int clipIndex, long clipTimeMs,boolean cmd)
    {
        hidePauseIcon();
        stopPlayback();

        if (cmd && processMode == ProcessMode.CLIP)
        {
            videoView.seekTo(clipIndex, clipTimeMs);
        }
        else
        {
            videoView.seekTo(clipIndex, clipTimeMs);
        }
    }

    /**
     * Finds the clip containing a sequence time by accumulating clip times; a time exactly on a
     * boundary lands at offset 0 of the next clip. Past the end, it uses the last clip at no later
     * than 300 ms before that clip's end. Example with clips 3000,5000: t=4000 gives clip 1,
     * offset 1000; t=9000 gives clip 1, offset 4700.
     */
    private void seekToTime(long targetTime)
    {
        List<VideoInfo> clips = copyVideoList();
        long accumulated = 0L;
        long timeLeft = targetTime;
        int index = 0;
        for (VideoInfo clip : clips)
        {
            timeLeft = targetTime - accumulated;
            long nextTime = clip.getClipTime() + accumulated;
            if (nextTime > targetTime)
            {
                break;
            }
            ++index;
            accumulated = nextTime;
        }
        if (index >= clips.size())
        {
            index = clips.size() - 1;
            if (timeLeft > clips.get(index).getClipTime() - 300L)
            {
                timeLeft = clips.get(index).getClipTime() - 300L;
            }
        }
        timeline.setPosition(accumulated + timeLeft);
        seekToClip(index, timeLeft);
    }

    /**
     * With true, it pauses the timeline and restarts the video view once a first frame has been
     * shown. With false, it starts music, clears watermark selection, hides the icon, starts the
     * timeline and plays an idle video. Either way, in Normal mode the bar and label fade after
     * 2.5 s.
     */
    public void setPlaybackState(boolean resumePlayback)
    {
        if (resumePlayback)
        {
            timeline.pause();
            if (firstFrameShown)
            {
                videoView.restart();
            }
        }
        else
        {
            updateControls(false);
            hidePauseIcon();
            timeline.start();
            if (!videoView.isPlaying())
            {
                videoView.play();
            }
        }

        if (isNormalMode())
        {
            fadeOutProgressDelayed();
        }
        if (isNormalPreview())
        {
            fadeOutTextDelayed();
        }
    }

    private void updateControls(boolean resumePlayback)
    {
        if(isNotTransition())
        {
            startMusic(resumePlayback);
        }
        if(isWatermarkAllowed())
        {
            clearVideoTextSelection();
        }
    }

    /**
     * Starts the track if it is not playing. With true, it first seeks to the current clip's start
     * in single-clip modes, or to the sequence start otherwise; indexOf gives -1 with no current
     * clip, which getClipStartOffset clamps to 0.
     */
    private void startMusic(boolean resumePlayback)
    {
        if (!isNotTransition() || musicPlayer == null || currentMusicSaveInfo.mMusicPath == null)
        {
            return;
        }
        if (resumePlayback)
        {
            if (isSingleClipMode())
            {
                seekMusic(videoList.indexOf(currentVideo), 0L);
            }
            else
            {
                seekMusic(0, 0L);
            }
        }
        if (!musicPlayer.isPlaying())
        {
            musicPlayer.start();
        }
    }

    /**
     * Runs whenever playback starts in a mode that allows watermarks, handing -1 to SetSelPendant.
     */
    private void clearVideoTextSelection()
    {
        if (videoTextView != null)
        {
            videoTextView.SetSelPendant(-1);
        }
    }


    /**
     * Rebuilds the editor from a draft when checkVideosPath reports at least one clip, and returns
     * whether it did. setVideoInfos runs while the editor still holds its earlier music info.
     * After the draft's text and music info are installed, the draft's track is prepared below.
     */
    public boolean restoreDraft(Context context, VideoDraftsInfo draft)
    {
        int count = draft.checkVideosPath();
        if (count > 0)
        {
            for (int i = 0; i < draft.mVideoInfos.size(); i++)
            {
                VideoInfo videoInfo = draft.mVideoInfos.get(i);
                videoInfo.mCurProgress = 0.0f;
                // A clip whose file cannot be parsed keeps its stored rotation and size.
                VideoInfo2 videoInfo2 = VideoInfo2.parse(videoInfo.mClipPath);
                if (videoInfo2 != null)
                {
                    videoInfo.mRotation = videoInfo2.rotation;
                    videoInfo.mWidth = videoInfo2.width;
                    videoInfo.mHeight = videoInfo2.height;
                }
            }

            //设置视频相关信息
            setVideoInfos(context, draft.mVideoInfos, draft.mPlayRatio);
            //设置保存状态，水印，音乐
            canSave = draft.isCanSave;
            hasSaved = draft.hasSave;
            if (draft.mTextSaveInfo != null)
            {
                textSaveInfo = draft.mTextSaveInfo;
                currentTextSaveInfo = textSaveInfo;
            }
            if (draft.mMusicSaveInfo != null)
            {
                musicSaveInfo = draft.mMusicSaveInfo;
                currentMusicSaveInfo = musicSaveInfo;
            }
            //设置音量静音
            if (currentMusicSaveInfo.mIsVideoSilence)
            {
                // A muted draft sets video volume to 0; otherwise the saved video volume applies.
                videoView.setVolume(0.0f);
            }
            else
            {
                videoView.setVolume(currentMusicSaveInfo.mVideoVolume);
            }
            if (currentMusicSaveInfo.mMusicPath != null)
            {
                initMusicPlayer();
                try
                {
                    musicPlayer.reset();
                    musicPlayer.setDataSource(currentMusicSaveInfo.mMusicPath);
                    musicPlayer.prepare();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    musicPlayer.release();
                    musicPlayer = null;
                }
                MusicRes musicRes = MusicDao.getMusicById(context, currentMusicSaveInfo.mMusicUri);
                if (musicRes == null)
                {
                    currentMusicSaveInfo.mMusicUri = 0;
                }
                else
                {
                    currentMusicSaveInfo.mMusicRes = musicRes;
                }
            }

            videoView.setTransitions(getFrontTransitionIds(), getTransitionSpeeds());
        }
        return count > 0;
    }

    /**
     * Duration the time label measures against. In CLIP mode it is 0 when a clip is current and
     * the total otherwise. For the five listed modes it is the total. Any other mode uses the
     * current clip's time when one is selected.
     */
    public long getEffectiveDuration()
    {
        long result;
        switch (processMode)
        {
            case CLIP:
                result = (currentVideo != null) ? 0 : getTotalDuration();
                break;
            case Fileter:
            case Normal:
            case Music:
            case Watermark:
            case VideoRatio:
                result = getTotalDuration();
                break;
            default:
                result = (currentVideo != null) ? currentVideo.getClipTime() : getTotalDuration();
                break;
        }
        return result;
    }

    /**
     * Disables the bar at once so it takes no touches while fading. The duration scales with the
     * current alpha, 300 ms from fully visible.
     */
    public void fadeOutProgressAfter(long delay)
    {
        if (progressView != null)
        {
            progressView.setEnabled(false);
            progressView.animate().cancel();
            progressView.animate().setStartDelay(delay).alpha(0).setDuration((long) (progressView.getAlpha() * 300)).setListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    hideAnimating = false;
                }
            }).start();
        }
    }

    /**
     * Re-enables the bar and fades it in; the duration is proportional to the missing alpha, so
     * alpha 0.5 takes 150 ms.
     */
    public void showProgressView()
    {
        if (progressView != null)
        {
            progressView.setEnabled(true);
            progressView.animate().cancel();
            progressView.animate().setStartDelay(0L).alpha(1).setDuration((long) ((1 - progressView.getAlpha()) * 300)).setListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    viewAnimating = false;
                }
            }).start();
        }
    }

    /**
     * Clamps the time to the total before formatting, so the label never exceeds the total. The
     * third flag goes to TimeFormatter.formatRange unchanged. The label is made visible, but its
     * alpha is left alone.
     */
    public void setTimeText(long timeMs, long totalDuration, boolean cappedToVideoTotal)
    {
        if (timeText != null)
        {
            long capped = timeMs > totalDuration ? totalDuration : timeMs;
            timeText.setText(TimeFormatter.formatRange(capped, totalDuration, cappedToVideoTotal));
            timeText.setVisibility(View.VISIBLE);
        }
    }

    public void updateTimeText(long timeMs, long totalDuration)
    {
        setTimeText(timeMs, totalDuration, false);
    }

    /**
     * Clamps the index into range, then sums the earlier clip times. Example with clips
     * 3000,5000,2000: index 2 gives 8000, index 7 is clamped to 2 and gives 8000, and index -1
     * gives 0.
     */
    public long getClipStartOffset(int index, boolean flag)
    {
        if (index >= videoList.size())
        {
            index = videoList.size() - 1;
        }
        if (index < 0)
        {
            index = 0;
        }
        int offset = 0;
        for (int i = 0; i < index; i++)
        {
            offset += videoList.get(i).getClipTime();
        }
        return offset;
    }

    public void setFilter(FilterRes filter)
    {
        videoView.applyFilterToAll(filter);
    }


    public void setClipFilter(int index, FilterRes filter)
    {
        videoView.applyFilterAt(index, filter);
    }

    public void setClipBeauty(int index, BeautyShapeBean bean)
    {
        videoView.applyBeautyAt(index, bean);
    }

    /* ── Progress callbacks ────────────────────────────────────────── */

    private TimelineController.ProgressCallback progressListener = new TimelineController.ProgressCallback()
    {
        // Timeline ticks update the bar, the label and the music fade without seeking the video.
        // In single-clip modes the video view's own progress callback does this instead.
        @Override
        public void onProgress(float progress)
        {
            if (!isSingleClipMode())
            {
                seekToProgressInternal(progress, false);
            }
        }
    };

    private TimelineController.PlayStateListener playStateListener = new TimelineController.PlayStateListener()
    {
        @Override
        public void onStart()
        {
        }

        // At the sequence end, music pauses in whole-sequence modes only.
        @Override
        public void onEnd()
        {
            if (!isSingleClipMode())
            {
                pauseMusic();
            }
        }
    };

    public PlayCallbacks.ProgressListener playbackCallback = new PlayCallbacks.ProgressListener()
    {
        // Per-clip progress from the video view. In single-clip modes it drives the bar, label and
        // music fade through seekToClipProgress without seeking. It always records the clip and
        // its progress for restorePosition, and re-posts them as event 45 when eventMode is 1.
        @Override
        public void onProgress(int clipIndex, float progress)
        {
            int lastIndex = 0;
            if (isSingleClipMode())
            {
                seekToClipProgress(clipIndex, progress, false);
                lastIndex = videoList.size() - 1;
            }
            else if (processMode != ProcessMode.Transition)
            {
                videoList.size();
            }
            if (eventMode == 1)
            {
                EventDispatcher.getInstance().postEvent(45, new Object[]{clipIndex, progress});
            }
            currentClipIndex = clipIndex;
            clipProgress = progress;
        }
    };

    /**
     * Set by the first play event; setPlaybackState(true) restarts the view only after this is
     * set.
     */
    private boolean firstFrameShown = false;

    public PlayCallbacks.EventListener playEventListener = new PlayCallbacks.EventListener()
    {
        // Receives a clip index from the video view. Index 0 resets the timeline to the full
        // duration at position 0. If the video is playing, the timeline, music and icon follow.
        // Music seeks to the clip's start in single-clip modes, or to the sequence start when
        // index 0 arrives in other modes.
        @Override
        public void onEvent(int index)
        {
            // After the first event, reaching the last clip in a single-clip mode hides the time
            // label at once.
            if (firstFrameShown && (index == videoList.size() - 1) && isSingleClipMode())
            {
                fadeOutText(0);
            }
            firstFrameShown = true;
            hasPlayed = true;
            if (index == 0)
            {
                timeline.setDuration(getTotalDuration());
                timeline.setPosition(0L);
            }
            if (isPlaying())
            {
                timeline.start();
                updateControls(false);
                hidePauseIcon();
            }
            if (isSingleClipMode())
            {
                seekMusic(index, 0L);
            }
            else if (index == 0)
            {
                seekMusic(0, 0L);
            }
        }

        // Negative times count as 0. Music and timeline move to the clip's sequence start plus
        // that time.
        @Override
        public void onEventAt(int index, long t)
        {
            long clipTime = t < 0 ? 0 : t;
            int lastIndex = 0;
            if (isSingleClipMode())
            {
                lastIndex = videoList.size() - 1;
            }
            else if (processMode != ProcessMode.Transition)
            {
                videoList.size();
            }
            seekMusic(index, clipTime);
            timeline.setPosition(getClipStart(index) + clipTime);
        }

        // Music pauses when the last clip, or any index past it, is reported.
        @Override
        public void onEventEnd(int index)
        {
            if (index >= videoList.size() - 1)
            {
                pauseMusic();
            }
        }
    };

    /* ── Seek-bar drag listener ── */

    public ProgressView.OnSeekBarChangeListener progressTouchListener =
            new ProgressView.OnSeekBarChangeListener()
            {
                // At drag start, playback stops and paused is set, so later showPauseIcon calls
                // are skipped and music stays off; then the video seeks to the touch point.
                @Override
                public void onStartTracking(ProgressView seekBar)
                {
                    stopPlayback();
                    setPaused(true);
                    seekToProgress(seekBar.getProgress(), true);
                }

                // paused is cleared before the final seek, then playback resumes.
                @Override
                public void onStopTracking(ProgressView seekBar)
                {
                    setPaused(false);
                    seekToProgress(seekBar.getProgress(), true);
                    setPlaybackState(false);
                }

                // Every change seeks the video, not only the label.
                @Override
                public void onProgressChanged(ProgressView seekBar, float progress)
                {
                    seekToProgress(progress, true);
                }
            };

    /* ── Touch listener for the seek wrapper view ── */

    public View.OnTouchListener seekTouchListener = new View.OnTouchListener()
    {
        // Per-gesture state: the touch-down x, the screen fraction it maps to, the progress the
        // drag is applied to, and whether the touch slop has been passed.
        private float downX;
        private float downProgress;
        private float currentProgress;
        private boolean isDragging = false;

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // CLIP and Transition modes ignore the gesture, letting other views receive it.
            if (processMode == ProcessMode.CLIP || processMode == ProcessMode.Transition)
            {
                return false;
            }

            switch (event.getAction())
            {
                // Touch-down is not consumed, so a tap still reaches the view; the drag is
                // measured from the progress at this moment.
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downProgress = downX / ShareData.m_screenWidth;
                    currentProgress = progressFraction;
                    isDragging = false;
                    return false;

                case MotionEvent.ACTION_MOVE:
                {
                    float moveX = event.getX();
                    // Movement beyond the system touch slop turns the gesture into a seek drag and
                    // stops playback; from then on the events are consumed.
                    int touchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    if (Math.abs(moveX - downX) > touchSlop)
                    {
                        stopPlayback();
                        isDragging = true;
                    }
                    if (isDragging)
                    {
                        applyDelta(moveX);
                    }
                    return isDragging;
                }

                // Only a drag seeks and resumes playback on release; a tap returns false.
                case MotionEvent.ACTION_UP:
                    if (isDragging)
                    {
                        applyDelta(event.getX());
                        setPlaybackState(false);
                    }
                    return isDragging;

                default:
                    return false;
            }
        }

        // Maps screen-width movement to progress as x/width + start progress - down fraction.
        // Example: width 1000, down at 200 with progress 0.3, moving to 500 gives 0.6. On
        // overshoot, the anchor resets to the clamp and the current x, so dragging back responds
        // at once.
        private void applyDelta(float x)
        {
            float progress = x / ShareData.m_screenWidth + currentProgress - downProgress;
            if (progress < 0.0f)
            {
                currentProgress = 0.0f;
                downProgress = x / ShareData.m_screenWidth;
                progress = 0.0f;
            }
            else if (progress > 1.0f)
            {
                currentProgress = 1.0f;
                downProgress = x / ShareData.m_screenWidth;
                progress = 1.0f;
            }
            seekToProgress(progress, true);
        }
    };

    protected void pauseMusic()
    {
        if (musicPlayer != null && currentMusicSaveInfo.mMusicPath != null && musicPlayer.isPlaying())
        {
            musicPlayer.pause();
        }
    }

    /**
     * Reflects only the video view; the music player's state is not considered.
     */
    public boolean isPlaying()
    {
        return videoView.isPlaying();
    }

    public boolean isPaused()
    {
        return paused;
    }

    /**
     * Shorter fixed list of transition ids; like getTransitionUiList it is fixed-size.
     */
    public List<TransitionUiInfo> getTransitionList(Context context)
    {
        return Arrays.asList(
                new TransitionUiInfo(context, 0),
                new TransitionUiInfo(context, 1),
                new TransitionUiInfo(context, 2),
                new TransitionUiInfo(context, 0x13),
                new TransitionUiInfo(context, 0x14)
        );
    }

    /**
     * Shrinks the preview to fit panelAreaWidth over 300 ms. Landscape surfaces translate by
     * -(previewHeight/2 - panelAreaWidth/2)/previewHeight, with the overlay using its own height.
     * Portrait surfaces scale vertically to panelAreaWidth/previewHeight, pivoting at top centre.
     * Example: previewHeight 1200 and panel 600 give shift -0.25 or scale 0.5. The values are
     * stored for animatePreviewScale.
     */
    public void animatePreviewSlide(int panelAreaWidth, Animation.AnimationListener listener)
    {
        if (videoView.getSurfaceWidth() > videoView.getSurfaceHeight())
        {
            this.horizontalShift = -((float) this.previewHeight / 2.0F - (float) panelAreaWidth / 2.0F) / (float) this.previewHeight * 1.0F;
            this.verticalShift = -((float) this.previewHeight / 2.0F - (float) panelAreaWidth / 2.0F) / (float) this.overlayView.getHeight() * 1.0F;
            AnimationHelper.translateView(this.contentLayout, 300L, 0.0F, 0.0F, 0.0F, this.horizontalShift, true, listener);
            AnimationHelper.translateView(this.videoView, 300L, 0.0F, 0.0F, 0.0F, this.horizontalShift, true, null);
            AnimationHelper.translateView(this.overlayView, 300L, 0.0F, 0.0F, 0.0F, this.verticalShift, true, null);
        }
        else
        {
            float scaleY = (float) panelAreaWidth / (float) this.previewHeight;
            AnimationHelper.scaleViewWithPivotRange(this.contentLayout, 1.0F, 1.0F, 1.0F, scaleY, 0.5F, 0.0F, 300L, true, listener);
            AnimationHelper.scaleViewFromPivot(this.videoView, 1.0F, scaleY, 0.5F, 0.0F, 300L, true, null);
            AnimationHelper.scaleViewFromPivot(this.overlayView, 1.0F, scaleY, 0.5F, 0.0F, 300L, true, null);
            this.panelWidth = panelAreaWidth;
        }
    }

    /**
     * Places the first watermark text within the capped total by display type. Type 0 runs from 0
     * for its default entry time. Type 2 ends at the total, starting its entry time earlier, or
     * spans the video when the video is no longer than the GetTextTotalTimeNoStayTime length. Type
     * 1 spans the video. Other types keep the user's window, shifted to fit. videoTextView must be
     * set.
     */
    public void updateTextDisplay(TextSaveInfo info)
    {
        long total = getCappedDuration();
        int type = info.mDisplayType;
        if (videoTextView.getAllVideoText() != null && videoTextView.getAllVideoText().size() > 0)
        {
            long entryTime;
            if (type == 0)
            {
                entryTime = ((VideoText) videoTextView.getAllVideoText().get(0)).GetDefaultTypeInTime();
                info.mStartTime = 0L;
                info.mEndTime = entryTime;
            }
            else if (type == 2)
            {
                if (total <= videoTextView.GetTextTotalTimeNoStayTime())
                {
                    info.mStartTime = 0L;
                    info.mEndTime = total;
                }
                else
                {
                    entryTime = ((VideoText) videoTextView.getAllVideoText().get(0)).GetDefaultTypeInTime();
                    info.mStartTime = total - entryTime;
                    info.mEndTime = total;
                }
            }
            else if (type == 1)
            {
                info.mStartTime = 0L;
                info.mEndTime = total;
            }
            else if (total < videoTextView.GetTextTotalTimeNoStayTime())
            {
                info.mStartTime = 0L;
                info.mEndTime = total;
            }
            else if (total >= videoTextView.GetTextTotalTimeNoStayTime())
            {
                // Example with total 10000 and length 3000: start 2000 gives end 5000, while start
                // 8000 with end 11000 falls to the last branch and becomes 7000..10000.
                if (total >= videoTextView.GetTextTotalTimeNoStayTime() + info.mStartTime)
                {
                    info.mEndTime = videoTextView.GetTextTotalTimeNoStayTime() + info.mStartTime;
                }
                else if (total - info.mEndTime > 0L)
                {
                    info.mStartTime = info.mEndTime - videoTextView.GetTextTotalTimeNoStayTime();
                }
                else
                {
                    info.mStartTime = total - videoTextView.GetTextTotalTimeNoStayTime();
                    info.mEndTime = total;
                }
            }
            ((VideoText) videoTextView.getAllVideoText().get(0)).setStartTime(info.mStartTime);
            ((VideoText) videoTextView.getAllVideoText().get(0)).setEndTime(info.mEndTime);
            // The watermark view's current time moves to the new start, so the preview shows the
            // text's first frame.
            videoTextView.setCurTime((int) info.mStartTime);
        }
    }

    /**
     * Loads the watermark resource for the saved id; a missing record resets the id to 0.
     * Otherwise it clears all watermarks, frees the animation image cache and reads the resource's
     * layout. The saved texts are copied pairwise into the font slots, up to the shorter list.
     * Text and music are re-fitted in every case.
     */
    public void applyWatermark(Context context)
    {
        if (currentTextSaveInfo.mUri > 0)
        {
            VideoTextRes videoTextRes = VideoTextDao.queryById(context, currentTextSaveInfo.mUri);
            if (videoTextRes == null)
            {
                currentTextSaveInfo.mUri = 0;
            }
            else
            {
                currentTextSaveInfo.mTextRes = videoTextRes;
                videoTextView.DeleteAllWatermark();
                VideoTextAnimImgLoader.getInstance().releaseMem();
                WaterMarkInfo info = FileUtils.readWaterMarkInfo(context, videoTextRes.m_res);
                if (info != null)
                {
                    if (info.m_fontsInfo != null)
                    {
                        int size = Math.min(currentTextSaveInfo.mTextList.size(), info.m_fontsInfo.size());
                        for (int i = 0; i < size; i++)
                        {
                            info.m_fontsInfo.get(i).m_showText = currentTextSaveInfo.mTextList.get(i);
                        }
                    }
                    // Equal offsets use the default placement; otherwise the saved offset, scale
                    // and rotation are applied.
                    if (currentTextSaveInfo.mOffX == currentTextSaveInfo.mOffY)
                    {
                        videoTextView.AddWatermark(info);
                    }
                    else
                    {
                        videoTextView.AddWatermark(info, currentTextSaveInfo.mOffX, currentTextSaveInfo.mOffY, currentTextSaveInfo.mScale, currentTextSaveInfo.mDegree);
                    }
                }
            }
        }
        clampTextAndMusic();
    }

    /**
     * Same test as isNormalMode, true only in Normal mode; the time-label calls use this one.
     */
    public boolean isNormalPreview()
    {
        boolean result;
        switch (processMode)
        {
            case Normal:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * True only in Normal mode; the progress-bar calls use this one.
     */
    public boolean isNormalMode()
    {
        boolean result;
        switch (processMode)
        {
            case Normal:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * False only in Transition mode, where music stays paused and music seeks are skipped.
     */
    public boolean isNotTransition()
    {
        boolean result;
        switch (processMode)
        {
            case Transition:
                result = false;
                break;
            default:
                result = true;
                break;
        }
        return result;
    }

    /**
     * Refreshes the label from progressFraction times the effective duration, rounded by adding
     * 0.5 before truncating. It then fades the label in unless a fade-in is running, taking a time
     * proportional to the missing alpha.
     */
    public void showTimeText()
    {
        updateTimeText((long) (progressFraction * getEffectiveDuration() + 0.5F), getEffectiveDuration());
        if (timeText != null && !titleAnimating)
        {
            titleAnimating = true;
            timeText.animate().cancel();
            timeText.animate().setStartDelay(0L).alpha(1f).setDuration((long) ((1 - timeText.getAlpha()) * 300)).setListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    titleAnimating = false;
                }
            }).start();
        }
    }

    /**
     * Total clip time capped at 180000 ms. Watermark timing and the music start window use this
     * cap, while playback and seeking use the uncapped total.
     */
    public long getCappedDuration()
    {
        List<VideoInfo> videoInfos = snapshotVideoList();
        int duration = 0;
        for (int i = 0; i < videoInfos.size(); i++)
        {
            VideoInfo videoInfo = videoInfos.get(i);
            duration += videoInfo.getClipTime();
        }
        return duration > 180000 ? 180000 : duration;
    }
}
