/*
 * Coordinates playback of a GL video view with an optional background MediaPlayer, a timeline
 * timer and an on-screen time label across the editor's processing modes. Progress arrives from
 * two sources: the TimelineController's progress callbacks drive applyProgress in ordinary modes,
 * while the video view's progress listener drives seekByProgress in the modes isSpecialMode
 * reports true for. setProgress applies the same split to externally supplied progress. Both paths
 * store progressFraction, fade the music volume near the clip edges, sync the text overlay and
 * refresh the time label. Pause and resume calls keep video, timer, music and the pause icon in
 * step, and release unhooks the listeners before freeing the players.
 */
package com.elnenor.video.editor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.character.videotext.VideoTextView;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.video.render2.view.GLVideoView;
import com.elnenor.video.render2.view.PlayCallbacks;
import com.elnenor.video.render2.view.ProgressView;
import com.elnenor.video.sequenceMosaics.VideoInfo;
import com.elnenor.video.utils.TimelineController;
import com.elnenor.video.videoMusic.MusicSaveInfo;
import com.elnenor.video.videotext.TextSaveInfo;
import com.elnenor.videosupportlibs.ProcessMode;
import com.elnenor.videosupportlibs.util.TimeFormatter;

import java.util.HashMap;

public class PlaybackController {
    protected boolean started;
    /**
     * While true, showIcon leaves the pause icon alone, and setDragging pauses the music when it
     * turns on.
     */
    protected boolean dragging;
    public boolean ready;
    public GLVideoView videoView;
    /**
     * May be null; every music helper checks it and musicInfo.mMusicPath before use, and release
     * sets it back to null.
     */
    public MediaPlayer musicPlayer;
    public ImageView pauseIcon;

    public VideoInfo mainVideoInfo;
    public VideoInfo subVideoInfo;
    public com.elnenor.video.videotext.TextSaveInfo textSaveInfo;
    /**
     * Starts as the same object as defaultMusicInfo, so the mCurVolume values written by
     * applyFadeVolume land in the default until another instance is assigned.
     */
    public com.elnenor.video.videoMusic.MusicSaveInfo musicInfo;
    public com.elnenor.video.videoMusic.MusicSaveInfo defaultMusicInfo;
    public VideoTextView videoTextView;
    protected TextView timeText;
    public int topMargin;
    public int viewWidth;
    private ProcessMode processMode = ProcessMode.CLIP;
    /**
     * Guards updateTimeText so repeated calls don't cancel and restart a fade-in already running;
     * it is cleared when that animation ends.
     */
    private boolean textAnimating;
    public TimelineController playbackTimer;
    /**
     * Timer-driven progress, used only outside the special modes, where the video view's progress
     * listener takes over.
     */
    private TimelineController.OnProgressListener timeListener = new TimelineController.OnProgressListener() {
        @Override
        public void onProgress(float ratio) {
            if (!isSpecialMode()) {
                applyProgress(ratio, false);
            }
        }
    };
    /**
     * When the timer reaches its end in an ordinary mode, the music is paused so it doesn't run
     * past the clip.
     */
    private TimelineController.OnStateListener stateListener = new TimelineController.OnStateListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onEnd() {
            if (!isSpecialMode()) {
                pauseMusic();
            }
        }
    };
    /**
     * Used in special modes, where the clip position reported by the video view drives progress
     * instead of the timer.
     */
    protected PlayCallbacks.ProgressListener progressListener = new PlayCallbacks.ProgressListener() {
        @Override
        public void onProgress(int clipIndex, float position) {
            if (isSpecialMode()) {
                seekByProgress(clipIndex, position, false);
            } else if (processMode == ProcessMode.Transition) {

            }
        }
    };
    /**
     * False until the video view reports its first event; resumeWithState only restarts the video
     * after that.
     */
    private boolean initialized = false;
    /**
     * Last progress ratio in 0..1, written by both progress paths and read by the drag handler as
     * its starting point and by updateTimeText.
     */
    private float progressFraction;
    public PlayCallbacks.EventListener playListener = new PlayCallbacks.EventListener() {
        @Override
        public void onEvent(int eventType) {
            // The first event schedules the time label to fade out after 2.5 s; later type-0
            // events in special modes hide it at once.
            if (!initialized) {
                fadeOutText(2500);
                onPositionChanged(2500);
            } else if (eventType == 0 && isSpecialMode()) {
                fadeOutText(0);
            }
            initialized = true;
            started = true;
            // Event type 0 restarts the timeline: the duration is reset to the main clip time and
            // the timer goes back to zero.
            if (eventType == 0) {
                playbackTimer.setDuration(getMainClipTime());
                playbackTimer.seekTo(0L);
            }
            // If the video is already playing, the timer and the music start with it and the pause
            // icon hides.
            if (isVideoPlaying()) {
                playbackTimer.start();
                resumePlayback(false);
                hideIcon();
            }
            // Music returns to its base position on every event in special modes, and only on
            // type-0 events otherwise.
            if (isSpecialMode()) {
                seekMusic(0L);
            } else if (eventType == 0) {
                seekMusic(0L);
            }
        }

        @Override
        public void onEventEnd(int eventType) {
            // Negative event types leave the music running.
            if (eventType >= 0) {
                pauseMusic();
            }
        }

        @Override
        public void onEventAt(int eventType, long time) {
            // Negative times are clamped so the music and the timer never seek before the start.
            if (time < 0L) {
                time = 0L;
            }
            if (!isSpecialMode()) {
                if (processMode == ProcessMode.Transition) {

                }
            }
            seekMusic(time);
            // The timer position is offset by getPlayTime, the same base that seekMusic adds.
            playbackTimer.seekTo(getPlayTime() + time);
        }
    };


    public PlaybackController() {
        // Dragging the seek bar pauses playback for the whole gesture, applies each progress value
        // with seeking, and resumes without restart on release.
        new ProgressView.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(ProgressView progressView, float progress) {
                setProgress(progress, true);
            }

            @Override
            public void onStartTracking(ProgressView progressView) {
                pause();
                setDragging(true);
                setProgress(progressView.getProgress(), true);
            }

            @Override
            public void onStopTracking(ProgressView progressView) {
                setDragging(false);
                setProgress(progressView.getProgress(), true);
                resumeWithState(false);
            }
        };

        // horizontal drag on the video scrubs the progress
        new View.OnTouchListener() {
            // The finger's x at ACTION_DOWN, the progress at that moment and that x as a fraction
            // of screen width; together they map horizontal movement to progress.
            private float downX;
            private float startProgress;
            private float downRatio;
            private boolean dragged = false;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // CLIP and Transition modes ignore the gesture and leave it to other handlers.
                if ((processMode == ProcessMode.CLIP)
                        || (processMode == ProcessMode.Transition)) {
                    return false;
                }

                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downRatio = downX / ShareData.m_screenWidth;
                    startProgress = progressFraction;
                    dragged = false;
                    // DOWN is never consumed, so taps still reach other handlers; only a move past
                    // the touch slop switches to dragging.
                    return false;
                } else if (action == MotionEvent.ACTION_MOVE) {
                    float currentX = event.getX();
                    // Once the finger passes the system touch slop, playback pauses and dragged
                    // stays true until the next DOWN.
                    if (Math.abs(currentX - downX) > (float) ViewConfiguration.get(view.getContext())
                            .getScaledTouchSlop()) {
                        pause();
                        dragged = true;
                    }
                    if (dragged) {
                        float currentRatio = currentX / ShareData.m_screenWidth;
                        // Moving a full screen width changes progress by 1.0; starting from 0.4, a
                        // drag of a quarter width to the right gives 0.65.
                        float diff = currentRatio - downRatio;
                        float newProgress = startProgress + diff;
                        // Hitting a bound re-anchors the start and down position there, so
                        // reversing direction moves away from the bound at once. From 0.9, a drag
                        // of +0.3 clamps to 1.0, and a later move back by 0.1 width gives 0.9
                        // rather than staying pinned.
                        if (newProgress < 0.0F) {
                            startProgress = 0.0F;
                            downRatio = currentRatio;
                            newProgress = 0.0F;
                        } else if (newProgress > 1.0F) {
                            startProgress = 1.0F;
                            downRatio = currentRatio;
                            newProgress = 1.0F;
                        }
                        setProgress(newProgress, true);
                    }
                    return dragged;
                } else if (action == MotionEvent.ACTION_UP) {
                    // Release repeats the move calculation for the final position, then resumes
                    // playback without restart.
                    if (dragged) {
                        float currentX = event.getX();
                        float currentRatio = currentX / ShareData.m_screenWidth;
                        float diff = currentRatio - downRatio;
                        float newProgress = startProgress + diff;
                        if (newProgress < 0.0F) {
                            startProgress = 0.0F;
                            downRatio = currentRatio;
                            newProgress = 0.0F;
                        } else if (newProgress > 1.0F) {
                            startProgress = 1.0F;
                            downRatio = currentRatio;
                            newProgress = 1.0F;
                        }
                        setProgress(newProgress, true);
                        resumeWithState(false);
                    }
                    return dragged;
                }

                return false;
            }
        };
        new HashMap<>();
        this.textSaveInfo = new TextSaveInfo();
        this.textSaveInfo = new TextSaveInfo();
        this.defaultMusicInfo = new MusicSaveInfo();
        this.musicInfo = this.defaultMusicInfo;
        // Scales 132 xxhdpi pixels to the device and adds the real status-bar height on notched
        // screens.
        this.topMargin = ShareData.PxToDpi_xxhdpi(132) + (ShareData.m_HasNotch ? ShareData.m_realStatusBarHeight : 0);
        this.viewWidth = ShareData.m_screenWidth;
        ShareData.PxToDpi_xxhdpi(72);
        this.playbackTimer = new TimelineController();
        // Both listeners are registered here and removed in release.
        playbackTimer.addProgressListener(timeListener);
        playbackTimer.addStateListener(stateListener);
    }

    /**
     * Music position is the play time, plus timeMs outside CLIP, shifted by the track's start
     * offset and wrapped by the track length, so a short track loops. A play time of 5000 ms with
     * a 3000 ms start on a 6000 ms track seeks to 2000. A duration of 0 or less seeks to 0, and an
     * IllegalStateException from seekTo is only logged.
     */
    private void seekMusic(long timeMs) {
        if (isMusicAllowed() && this.musicPlayer != null && this.musicInfo.mMusicPath != null) {
            long playTime = (processMode == ProcessMode.CLIP ? 0L : timeMs) + getPlayTime();
            long duration = (long) this.musicPlayer.getDuration();
            playTime = (duration > 0L ? (playTime + this.musicInfo.mMusicStartTime) % duration : 0L);
            try {
                this.musicPlayer.seekTo((int) playTime);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called when playback resumes in modes that have a text overlay.
     */
    private void clearTextSelection() {
        if (this.videoTextView != null) {
            this.videoTextView.SetSelPendant(-1);
        }
    }

    public long getMainClipTime() {
        return (int) (0 + this.mainVideoInfo.getClipTime());
    }

    public long getPlayTime() {
        return getPlayTimeOffset(false);
    }

    /**
     * Length shown by updateTimeText. The listed ordinary modes use the main clip, CLIP gives 0
     * once a sub video is set, and every other mode prefers the sub video's clip time when one
     * exists.
     */
    public long getEffectiveDuration() {
        switch (processMode) {
            case Normal:
            case VideoRatio:
            case Fileter:
            case Music:
            case Watermark:
                return getMainClipTime();
            case CLIP:
                return this.subVideoInfo != null ? 0L : getMainClipTime();
            default:
                return this.subVideoInfo != null ? this.subVideoInfo.getClipTime() : getMainClipTime();
        }
    }

    public ProcessMode getProcessMode() {
        return this.processMode;
    }

    public long getMainClipLength() {
        return this.mainVideoInfo.getClipTime();
    }

    /**
     * Main clip time limited to 180000 ms: a 200000 ms clip reports 180000, while a 90000 ms clip
     * reports its own length.
     */
    public long getCappedDuration() {
        long clipTime = (int) (0 + this.mainVideoInfo.getClipTime());
        if (clipTime > 180000L) {
            clipTime = 180000;
        }
        return clipTime;
    }

    public void hideIcon() {
        if (this.pauseIcon != null) {
            this.pauseIcon.setVisibility(View.INVISIBLE);
        }
    }

    public void onReset() {
    }

    public void scheduleTextHide() {
        fadeOutText(2500);
    }

    public void scheduleTextHideLong() {
        onPositionChanged(2500L);
    }

    public boolean isVideoPlaying() {
        return this.videoView.isPlaying();
    }

    /**
     * True for every mode not listed here; those modes take their progress from the video view
     * instead of the timer.
     */
    protected boolean isSpecialMode() {
        switch (processMode) {
            case Normal:
            case VideoRatio:
            case Fileter:
            case Music:
            case Watermark:
            case FULLSCREEN:
            case Transition:
                return false;
            default:
                return true;
        }
    }

    /**
     * The listeners come off before the players are released, so no callback reaches a released
     * video view or timer. The music player is paused, released and nulled so that later null
     * checks skip it.
     */
    public void release() {
        this.videoView.removeOnPlayListener(this.playListener);
        this.videoView.removeOnProgressListener(this.progressListener);
        this.videoView.release();
        if (this.musicPlayer != null) {
            this.musicPlayer.pause();
            this.musicPlayer.release();
            this.musicPlayer = null;
        }
        this.playbackTimer.removeProgressListener(this.timeListener);
        this.playbackTimer.removeStateListener(this.stateListener);
        this.playbackTimer.release();
    }

    /**
     * Unlike pauseWithState, it always pauses the video and does not refresh the time label; the
     * icon is skipped in Transition.
     */
    public void onPause() {
        if (this.processMode != ProcessMode.Transition) {
            showIcon();
        }
        pauseMusic();
        this.playbackTimer.pause();
        this.videoView.pausePlayer();
    }

    public void pause() {
        pauseWithState(false);
    }

    protected void pauseMusic() {
        // Requires a music path and a player that is currently playing, so calling it while the
        // music is already paused does nothing.
        if (this.musicPlayer != null && this.musicInfo.mMusicPath != null &&
                this.musicPlayer.isPlaying()) {
            this.musicPlayer.pause();
        }
    }

    /**
     * Shows the pause icon in every mode except CANVASADJUST, FULLSCREEN and SPLIT, and never
     * while dragging.
     */
    public void showIcon() {
        if (!this.dragging) {
            switch (this.processMode) {
                default:
                    this.pauseIcon.setVisibility(View.VISIBLE);
                case CANVASADJUST:
                case FULLSCREEN:
                case SPLIT:
            }
        }
    }

    public void updateTimeText() {
        // Elapsed time is rounded to the nearest millisecond: a progress of 0.5 on a 3001 ms
        // duration gives 1501.
        showTime((long) (this.progressFraction * getEffectiveDuration() + 0.5F),
                getEffectiveDuration());
        if ((this.timeText != null) && (!this.textAnimating)) {
            this.textAnimating = true;
            this.timeText.animate().cancel();
            // The fade-in length scales with the missing opacity: from alpha 0.4 it takes 180 ms,
            // and from 1.0 it takes 0.
            this.timeText.animate().setStartDelay(0L).alpha(1.0F)
                    .setDuration((long) (300.0F * (1.0F - this.timeText.getAlpha())))
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            textAnimating = false;
                        }
                    }).start();
        }
    }

    /**
     * Does nothing without a player or a music path, or in Transition; with restart, the music
     * returns to its base position before starting.
     */
    private void startMusic(boolean restart) {
        if (!isMusicAllowed() || this.musicPlayer == null || this.musicInfo.mMusicPath == null) {
            return;
        }
        if (restart) {
            if (isSpecialMode()) {
                seekMusic(0L);
            } else {
                seekMusic(0L);
            }
        }
        if (!this.musicPlayer.isPlaying()) {
            this.musicPlayer.start();
        }
    }

    private void resumePlayback(boolean restart) {
        if (isMusicAllowed()) {
            startMusic(restart);
        }
        if (hasTextOverlay()) {
            clearTextSelection();
        }
    }

    /**
     * With keepPlaying true, the timer and the music pause but the video keeps running. The time
     * label is refreshed only in timeline modes.
     */
    public void pauseWithState(boolean keepPlaying) {
        this.playbackTimer.pause();
        pauseMusic();
        if (!keepPlaying) {
            this.videoView.pauseIfPlaying();
        }
        showIcon();
        if (isAudioEditable()) {
            onReset();
        }
        if (isTimelineMode()) {
            updateTimeText();
        }
    }

    public void resumeWithState(boolean restart) {
        // A restart only pauses the timer here and asks the video view to restart once the first
        // play event has been seen.
        if (restart) {
            this.playbackTimer.pause();
            if (this.initialized) {
                this.videoView.restart();
            }
        } else {
            // Otherwise the music resumes from its current position, the icon hides, the timer
            // starts and the video plays if it isn't already playing.
            resumePlayback(restart);
            hideIcon();
            this.playbackTimer.start();
            if (!this.videoView.isPlaying()) {
                this.videoView.play();
            }
        }
        // Both branches schedule the time label to fade after 2.5 s.
        scheduleTextHideLong();
        scheduleTextHide();
    }

    public void seekTo(int clipIndex, long timeMs) {
        seekToPosition(clipIndex, timeMs, false);
    }

    /**
     * pause shows the icon again after hideIcon unless dragging or in a mode that showIcon skips,
     * and the seek always leaves the player paused.
     */
    public void seekToPosition(int clipIndex, long timeMs, boolean forceClip) {
        hideIcon();
        pause();
        if (forceClip && this.processMode == ProcessMode.CLIP) {
            this.videoView.seekTo(clipIndex, timeMs);
        } else {
            this.videoView.seekTo(clipIndex, timeMs);
        }
    }

    /**
     * True in every mode except FULLSCREEN, Transition, CANVASADJUST and SPEEDRATE; only timeline
     * modes update the time label during playback and pausing.
     */
    public boolean isTimelineMode() {
        switch (this.processMode) {
            default:
                return true;
            case FULLSCREEN:
            case Transition:
            case CANVASADJUST:
            case SPEEDRATE:
        }
        return false;
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
        if (dragging) {
            pauseMusic();
        }
    }

    /**
     * Returns the main clip time for either argument value; getPlayTime, seekMusic, onEventAt and
     * seekByProgress all add this as a base offset.
     */
    public long getPlayTimeOffset(boolean forEditing) {
        long playTime = (int) (0 + this.mainVideoInfo.getClipTime());
        return playTime;
    }

    /**
     * Modes are chosen by ordinal, so reordering the ProcessMode constants changes which modes get
     * text-overlay handling.
     */
    public boolean hasTextOverlay() {
        // modes are matched by their position in ProcessMode
        switch (this.processMode.ordinal()) {
            case 0:
            case 3:
            case 7:
            case 8:
            case 11:
            case 12:
            case 15:
            case 16:
                return false;
            default:
                return true;
        }
    }

    /**
     * True only for Normal, Fileter, Music and Watermark; pauseWithState calls onReset in these
     * modes.
     */
    public boolean isAudioEditable() {
        switch (this.processMode) {
            case Normal:
            case Fileter:
            case Music:
            case Watermark:
                return true;
            case VideoRatio:
            case FULLSCREEN:
            case Transition:
            case CANVASADJUST:
            case SPLIT:
            case SPEEDRATE:
            default:
                return false;
        }
    }

    /**
     * Timer-path progress handler; Transition stores the ratio and stops. Otherwise a ratio of
     * 0.25 on an 8000 ms clip gives 2000 ms, which drives the music fade, the label in timeline
     * modes and, with seek, a video seek in special modes.
     */
    private void applyProgress(float ratio, boolean seek) {
        this.progressFraction = ratio;
        if (processMode == ProcessMode.Transition) {
            return;
        }
        long currentMs = (long) (ratio * (float) getMainClipTime());
        applyFadeVolume(currentMs);
        if (isTimelineMode()) {
            showTime(currentMs, getMainClipTime());
        }
        if (seek) {
            seekIfOverlay(currentMs);
        }
    }

    // fades the music in at the start and out at the end of the clip, and syncs the text overlay
    private void applyFadeVolume(long curTime) {
        if (isMusicAllowed()) {
            if (musicPlayer != null
                    && musicInfo.mMusicPath != null
                    && musicPlayer.isPlaying()) {
                long clipTime = getMainClipTime();
                long fadeIn = 500L;
                long fadeOut = 1000L;
                // Clips of 1000 ms or less split evenly: an 800 ms clip fades in over the first
                // 400 ms and out over the last 400.
                if (1000L >= clipTime) {
                    fadeIn = clipTime / 2L;
                    fadeOut = fadeIn;
                }
                if (curTime <= fadeIn) {
                    if (curTime >= 0L) {
                        // Linear ramp: 200 ms into a 500 ms fade-in at a max volume of 1.0 gives
                        // 0.4. setVolume is called only when the level changes.
                        float newVolume = (float) curTime * musicInfo.mMaxVolume / (float) (fadeIn);
                        if (newVolume != musicInfo.mCurVolume) {
                            musicInfo.mCurVolume = newVolume;
                            musicPlayer.setVolume(musicInfo.mCurVolume, musicInfo.mCurVolume);
                        }
                    }
                } else {
                    // With a 10000 ms clip at 9500 ms, 500 ms remain of a 1000 ms fade-out, giving
                    // half the max volume; between the two fades the volume returns to max.
                    int remaining = (int) (getMainClipTime() - curTime);
                    if (remaining <= fadeOut && remaining >= 0) {
                        float newVolume = (float) remaining * musicInfo.mMaxVolume / (float) (fadeOut);
                        if (newVolume != musicInfo.mCurVolume) {
                            musicInfo.mCurVolume = newVolume;
                            musicPlayer.setVolume(musicInfo.mCurVolume, musicInfo.mCurVolume);
                        }
                    } else if (musicInfo.mCurVolume != musicInfo.mMaxVolume) {
                        musicInfo.mCurVolume = musicInfo.mMaxVolume;
                        musicPlayer.setVolume(musicInfo.mCurVolume, musicInfo.mCurVolume);
                    }
                }
            }
            // The overlay syncs whenever music is allowed, even when no music is playing.
            if ((videoTextView != null) && (hasTextOverlay())) {
                videoTextView.setCurTime((int) curTime);
            }
        }
    }

    public boolean isMusicAllowed() {
        switch (processMode) {
            case Transition:
                return false;
            default:
                return true;
        }
    }

    public void showTime(long currentMs, long totalMs) {
        showTimeText(currentMs, totalMs, false);
    }

    public void showTimeText(long currentMs, long totalMs, boolean showPrefix) {
        if (timeText != null) {
            // Clamps the time so the label never shows elapsed time past the total.
            if (currentMs > totalMs) {
                currentMs = totalMs;
            }
            timeText.setText(TimeFormatter.formatRange(currentMs,
                    totalMs, showPrefix));
            timeText.setVisibility(View.VISIBLE);
        }
    }

    private void fadeOutText(int delayMs) {
        if (timeText != null) {
            timeText.animate().cancel();
            // The fade-out length scales with the current opacity, 300 ms from fully opaque; the
            // start delay keeps the label visible for delayMs first.
            timeText.animate().setStartDelay(delayMs).alpha(0.0F)
                    .setDuration((long) (timeText.getAlpha() * 300.0F))
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                        }
                    }).start();
        }
    }

    /**
     * Special-mode progress handler. The time shown is local to the main clip, while the fade uses
     * it shifted by getPlayTime, and CLIP mode skips the label. With forceSeek, the video seeks on
     * clip 0 at the local time.
     */
    private void seekByProgress(int clipIndex, float progress, boolean forceSeek) {
        this.progressFraction = progress;
        long localTime = (long) (progress * (float) getMainClipLength());
        long playTime = getPlayTime() + localTime;
        applyFadeVolume(playTime);
        if ((processMode != ProcessMode.CLIP) && (isTimelineMode())) {
            showTime(localTime, getMainClipLength());
        }
        if (forceSeek) {
            seekTo(0, localTime);
        }
    }


    /**
     * Routes to the special-mode or the timer-mode handler, so both keep progressFraction and the
     * label consistent.
     */
    public void setProgress(float ratio, boolean seek) {
        if (isSpecialMode()) {
            seekByProgress(0, ratio, seek);
        } else {
            applyProgress(ratio, seek);
        }
    }

    public void onPositionChanged(long position) {
    }

    /**
     * Only special modes seek the video, since in those modes the video's own progress drives the
     * controller.
     */
    public void seekIfOverlay(long time) {
        if (isSpecialMode()) {
            seekToPosition(0, time, false);
        }
    }


}
