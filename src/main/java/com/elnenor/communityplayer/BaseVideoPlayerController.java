/*
 * Base for views laid over a CommunityVideoPlayerView. The player hands itself in through
 * setVideoPlayer and reports each state through onPlayStateChanged, which starts or stops a
 * progress tick on the main thread. Subclasses draw the cover, the progress and the seek, volume
 * and brightness hints through the abstract hooks.
 */
package com.elnenor.communityplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

/**
 * The layer drawn over a player: told of every state change, asked to show the cover, and while
 * playing asked once a second to update the progress.
 */
public abstract class BaseVideoPlayerController extends RelativeLayout {
    /**
     * Null until setVideoPlayer is called.
     */
    protected CommunityVideoPlayerView mCommunityVideoPlayer;
    /**
     * The main looper runs updateProgress on the UI thread, whichever thread starts the timer.
     */
    private final Handler progressHandler = new Handler(Looper.getMainLooper());
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // The tick reposts itself, so it repeats every 1000 ms until its callbacks are
            // removed.
            progressHandler.postDelayed(this, 1000);
        }
    };

    public BaseVideoPlayerController(@NonNull Context context) {
        super(context);
    }

    public void setVideoPlayer(CommunityVideoPlayerView player) {
        mCommunityVideoPlayer = player;
    }

    protected void startUpdateProgressTimer() {
        // Any pending tick is removed first, so only one chain runs. Without this, each start
        // would add another chain and updates would come faster.
        cancelUpdateProgressTimer();
        // post runs the first update at once rather than a second later.
        progressHandler.post(progressTick);
    }

    protected void cancelUpdateProgressTimer() {
        progressHandler.removeCallbacks(progressTick);
    }

    /** Called by the player on each state change; keeps the progress timer running while playing. */
    public void onPlayStateChanged(int playState) {
        // Only the two playing states keep the timer. Paused, buffering-paused, completed, error
        // and idle all stop it.
        if (playState == CommunityVideoPlayerView.STATE_PLAYING || playState == CommunityVideoPlayerView.STATE_BUFFERING_PLAYING) {
            startUpdateProgressTimer();
        } else {
            cancelUpdateProgressTimer();
        }
    }

    public abstract void loadCoverImage(String url);

    protected abstract void reset();

    protected abstract void updateProgress();

    protected abstract void onViewClick();

    protected abstract void onPlayModeChanged(ScreenMode playMode);

    protected abstract void onMuteModeChanged(boolean isMute, boolean isUserAction);

    protected abstract void showChangePosition(long newPosition, int offsetPercent);

    protected abstract void hideChangePosition();

    protected abstract void showChangeVolume(int percent);

    protected abstract void hideChangeVolume();

    protected abstract void showChangeBrightness(int percent);

    protected abstract void hideChangeBrightness();
}
