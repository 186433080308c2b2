/*
 * Wraps one Android MediaPlayer in a small state machine (IDLE, INITIALIZED, PREPARED, STARTED,
 * PAUSE, ERROR) that plays a file on a loop onto a Surface the caller supplies. Preparing needs
 * both a data source and a surface, and whichever arrives second starts prepareAsync, with
 * needsPrepare marking the wait. When the surface goes away the player is reset, and pendingState
 * records whether it was playing or paused so onPrepared can restore that at the saved position.
 * Seeks are run one at a time through seekBusy and the pending-ratio fields, each completion
 * callback issuing the next queued seek, while a background ProgressThread reports the position
 * every 500 ms.
 */
package com.elnenor.videologlibs.previewedit.view.savePlayer;

import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;

public class SavePlayerEngine implements ISavePlayer
{
    private static final int ERROR = 7;                 //错误
    private static final int IDLE = 0;                  //初始状态
    private static final int INITIALIZED = 1;           //准备好开始准备
    private static final int PREPARED = 2;              //准备完成
    private static final int STARTED = 3;               //已经开始播放
    private static final int PAUSE = 4;                 //播放暂停

    private int state = IDLE;
    /**
     * The state to restore after re-preparing following detachSurface; IDLE means a fresh source
     * that starts by itself.
     */
    private int pendingState = IDLE;


    /**
     * True from a seekToRatio until a completion finds nothing queued, and from a queued scrub
     * until it finishes. While true, start, pause and progress reports are skipped.
     */
    private boolean seekBusy = false;

    /**
     * -1 means nothing is queued; only the latest ratio is kept.
     */
    private float pendingSeekRatio = -1f;

    private float pendingScrubRatio = -1f;
    /**
     * Tells the completion callback that the seek just finished was a scrub, so it may restart
     * playback and clear seekBusy.
     */
    private boolean awaitingScrubSeek = false;
    /**
     * Set by seekToMillis; the next seek completion calls start.
     */
    private boolean awaitingResumeSeek = false;


    private Surface surface;
    private boolean surfaceReady = false;
    /**
     * True when a source arrived without a surface or the surface was detached; attachSurface
     * prepares then.
     */
    private volatile boolean needsPrepare = false;
    /**
     * Blocks a second setDataSource while a prepare is running; cleared in onPrepared, onError or
     * on an IOException.
     */
    private volatile boolean preparing = false;

    private MediaPlayer mediaPlayer;


    private ProgressThread progressThread;

    private PlayInfo dataSource;

    private SavePlayerListener playerListener;

    private long duration = 0;

    /**
     * Last polled or scrubbed time in milliseconds, used to return to the same frame after a
     * re-prepare.
     */
    private long position = 0;
    /**
     * Set by requestPause and cleared by resume; it stops onPrepared from starting playback.
     */
    private volatile boolean pauseRequested = false;


    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener;


    /** 每 500ms 回报一次播放进度 **/
    private class ProgressThread extends Thread
    {
        private volatile boolean stopped;

        public ProgressThread()
        {
            stopped = false;
        }

        @Override
        public void run()
        {
            while (!Thread.interrupted() && !stopped)
            {
                // Polls only during normal playback, so the bar is not pulled back while a seek is
                // running.
                if (state == STARTED && !seekBusy)
                {
                    int progress = 0;
                    try
                    {
                        // If this throws, for example after the player was released, progress
                        // stays 0 and 0 is reported.
                        progress = mediaPlayer.getCurrentPosition();
                        position = progress;
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // With a 10000 ms duration and a position of 2500, the ratio is 0.25.
                    float ratio = progress / (float) duration;
                    if (playerListener != null)
                    {
                        playerListener.onProgress((int) duration, progress, ratio);
                    }
                }

                try
                {
                    Thread.sleep(500);
                } catch (InterruptedException e)
                {
                    // Catching InterruptedException clears the interrupt flag, so stopped must be
                    // set or the loop would continue.
                    stopped = true;
                }
            }
        }
    }

    SavePlayerEngine()
    {
        // The progress thread runs from construction until destroy. The state is INITIALIZED even
        // though no source is set yet.
        mediaPlayer = new MediaPlayer();
        progressThread = new ProgressThread();
        progressThread.start();
        mediaPlayer.setLooping(true);
        state = INITIALIZED;
        initListeners();
    }


    /**
     * awaitingResumeSeek is left as it is.
     */
    private void resetSeekState()
    {
        seekBusy = false;
        awaitingScrubSeek = false;
        pendingSeekRatio = -1f;
        pendingScrubRatio = -1f;
    }

    /**
     * Used when a new MediaPlayer replaces a released one; the listener objects were already built
     * by initListeners.
     */
    private void applyListeners()
    {
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
    }

    /**
     * Called from onError; a later setDataSource or attachSurface creates a new MediaPlayer
     * because this one is nulled.
     */
    private void releasePlayer()
    {
        state = IDLE;
        if (mediaPlayer != null)
        {
            mediaPlayer.release();
        }
        mediaPlayer = null;

    }


    private void initListeners()
    {
        preparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer)
            {
                state = PREPARED;
                // Duration is known only from here on; earlier ratio seeks and scrubs compute 0
                // ms.
                duration = mediaPlayer.getDuration();
                // A pause requested during preparing marks the player STARTED without calling
                // mediaPlayer.start, so resume can start it through its STARTED branch.
                if (pauseRequested)
                {
                    state = STARTED;
                    if (playerListener != null)
                    {
                        playerListener.onStart();
                    }
                }
                else
                {
                    // IDLE means a fresh source, which plays at once.
                    if (pendingState == IDLE)
                    {
                        start();
                    }
                    else if (pendingState == STARTED)
                    {
                        // The video was playing before the surface was lost, so it seeks back and
                        // start runs from the seek completion through awaitingResumeSeek.
                        seekToMillis(position);
                        pendingState = IDLE;
                    }
                    else if (pendingState == PAUSE)
                    {
                        // The video was paused, so it seeks to the paused frame and the state
                        // stays PREPARED, which start still accepts.
                        if (SavePlayerEngine.this.mediaPlayer != null)
                        {
                            // resume at paused frame and remain paused
                            SavePlayerEngine.this.mediaPlayer.seekTo((int) position);
                            if (playerListener != null)
                            {
                                playerListener.onPause();
                            }
                        }
                        pendingState = IDLE;
                    }
                }

                if (playerListener != null)
                {
                    playerListener.onPrepare();
                }
                // Cleared last, so setDataSource stays blocked until every branch above has run.
                preparing = false;
            }
        };

        mediaPlayer.setOnPreparedListener(preparedListener);

        errorListener = new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1)
            {
                state = ERROR;
                // The player is released and nulled; returning true keeps MediaPlayer from also
                // calling its completion listener.
                releasePlayer();
                preparing = false;
                if (playerListener != null)
                {
                    playerListener.onError();
                }
                return true;
            }
        };
        mediaPlayer.setOnErrorListener(errorListener);


        seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mediaPlayer)
            {
                // The order matters: a resume seek is handled first, then the end of a scrub, then
                // a queued scrub (which also drops any queued plain seek), then a queued plain
                // seek, and only when none apply is seekBusy cleared.
                if (awaitingResumeSeek)
                {
                    start();
                    awaitingResumeSeek = false;
                }
                else if (awaitingScrubSeek)
                {
                    if (playerListener != null)
                    {
                        playerListener.onSeekComplete();
                    }
                    // The pause from pauseIfPlaying left the state at STARTED, so playback resumes
                    // here unless requestPause was called.
                    if (!pauseRequested && state == STARTED)
                    {
                        mediaPlayer.start();
                    }
                    awaitingScrubSeek = false;
                    seekBusy = false;
                }
                else if (pendingScrubRatio != -1f)
                {
                    mediaPlayer.seekTo((int) (duration * pendingScrubRatio));
                    pendingScrubRatio = -1f;
                    pendingSeekRatio = -1f;
                    // The queued scrub is now running, so its completion takes the branch above
                    // and ends the chain.
                    awaitingScrubSeek = true;
                }
                else if (pendingSeekRatio != -1f)
                {
                    mediaPlayer.seekTo((int) (duration * pendingSeekRatio));
                    pendingSeekRatio = -1f;
                }

                else
                {
                    // 没有待处理的定位：解除忙碌
                    seekBusy = false;
                }
            }
        };

        mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
    }

    public void setPlayerListener(SavePlayerListener listener)
    {
        this.playerListener = listener;
    }

    public void start()
    {
        // Calls made during a seek are dropped, not queued; a play tap right after releasing the
        // seek bar does nothing.
        if ((state == PREPARED || state == PAUSE) && !seekBusy)
        {
            mediaPlayer.start();
            state = STARTED;
            if (playerListener != null)
            {
                playerListener.onStart();
            }
        }
    }

    public void detachSurface()
    {
        if (mediaPlayer != null && state != IDLE)
        {
            if (state == STARTED || state == PAUSE || state == PREPARED)
            {
                // PREPARED maps to PAUSE, so a video that had not started stays paused after
                // re-preparing; STARTED and PAUSE are kept as they are.
                pendingState = (state == PREPARED) ? PAUSE : state;
            }
            state = INITIALIZED;
            // reset drops the data source, so attachSurface must set it and prepare again, which
            // needsPrepare arranges.
            mediaPlayer.reset();
        }
        surface = null;
        surfaceReady = false;
        resetSeekState();
        needsPrepare = true;
    }

    public void destroy()
    {
        // Also stops the progress thread and removes the listener, so no more callbacks reach the
        // view.
        state = IDLE;
        if (mediaPlayer != null)
        {
            mediaPlayer.release();
        }
        if (progressThread != null)
        {
            progressThread.interrupt();
        }
        surfaceReady = false;
        mediaPlayer = null;
        progressThread = null;
        surface = null;
        playerListener = null;
    }


    /**
     * Clearing needsPrepare stops a later attachSurface from preparing the old source again.
     */
    public void resetPlayer()
    {
        if (mediaPlayer != null && state != IDLE)
        {
            state = INITIALIZED;
            mediaPlayer.reset();
        }
        seekBusy = false;
        needsPrepare = false;
    }


    public void pause()
    {
        if (state == STARTED && !seekBusy)
        {
            mediaPlayer.pause();
            state = PAUSE;
            if (playerListener != null)
            {
                playerListener.onPause();
            }
        }
    }


    /**
     * The MediaPlayer pauses but state stays STARTED, so the scrub completion can restart it.
     */
    public void pauseIfPlaying()
    {
        if (state == STARTED)
        {
            mediaPlayer.pause();
        }
    }

    /**
     * Like pauseIfPlaying, this leaves state at STARTED, so the progress thread keeps polling the
     * paused position.
     */
    public void requestPause()
    {
        if (state == STARTED)
        {
            mediaPlayer.pause();
        }
        pauseRequested = true;
    }

    /**
     * In PAUSE, seeking to the saved position redraws that frame on the new surface without
     * starting playback.
     */
    public void resume()
    {
        if (state == STARTED)
        {
            mediaPlayer.start();
        }
        else if (state == PAUSE)
        {
            //resume at paused frame and remain paused
            mediaPlayer.seekTo((int) position);
        }
        pauseRequested = false;
    }


    public void setDataSource(PlayInfo dataSource)
    {
        // A source given while a prepare is running is dropped, not queued.
        if (preparing)
        {
            return;
        }
        if (dataSource != null)
        {
            preparing = true;

            this.dataSource = dataSource;
            // Cleared so the previous video's time and length are not used for seeks or restores
            // on the new one.
            position = 0;
            duration = 0;
            resetSeekState();
            if (mediaPlayer == null)
            {
                mediaPlayer = new MediaPlayer();
                applyListeners();
            }
            if (surfaceReady)
            {
                try
                {
                    mediaPlayer.setSurface(surface);
                    mediaPlayer.setDataSource(this.dataSource.path);
                    mediaPlayer.setLooping(true);
                    // The result arrives later in onPrepared or onError.
                    mediaPlayer.prepareAsync();

                } catch (IOException e)
                {
                    e.printStackTrace();
                    preparing = false;
                }
            }
            else
            {
                // With no surface yet, attachSurface performs the prepare.
                needsPrepare = true;
            }
        }
    }

    /**
     * With an 8000 ms duration, ratio 0.5 seeks to 4000 and sets seekBusy; while busy, only the
     * last ratio is kept for the completion callback.
     */
    public void seekToRatio(float ratio)
    {
        if (mediaPlayer == null)
        {
            return;
        }
        if (!seekBusy)
        {
            mediaPlayer.seekTo((int) (duration * ratio));
            seekBusy = true;
        }
        else
        {
            pendingSeekRatio = ratio;
        }
    }


    public void scrubTo(float ratio)
    {
        // Stored before the null check, so a re-prepare after the surface returns restores this
        // scrub point.
        position = (long) (duration * ratio);
        if (mediaPlayer == null)
        {
            return;
        }
        // This path does not set seekBusy; a scrub issued while busy is queued and later beats a
        // queued plain seek.
        if (!seekBusy)
        {
            mediaPlayer.seekTo((int) (duration * ratio));
            awaitingScrubSeek = true;
        }
        else
        {
            pendingScrubRatio = ratio;
        }
    }

    public long getDuration()
    {
        return duration;
    }

    /**
     * Creates a new player if the old one was released; prepares only when a source is waiting,
     * and clears needsPrepare even when it is not.
     */
    public void attachSurface(Surface surface)
    {
        if (surface == null)
        {
            return;
        }
        if (mediaPlayer == null)
        {
            mediaPlayer = new MediaPlayer();
            applyListeners();
        }
        this.surface = surface;
        surfaceReady = true;
        if (needsPrepare && dataSource != null)
        {
            try
            {
                mediaPlayer.setSurface(this.surface);
                mediaPlayer.setLooping(true);
                mediaPlayer.setDataSource(dataSource.path);
                mediaPlayer.prepareAsync();
            } catch (IOException e)
            {
                e.printStackTrace();
                preparing = false;
            }
        }

        needsPrepare = false;
    }


    /**
     * Skipped in IDLE; otherwise the completion callback starts playback through
     * awaitingResumeSeek.
     */
    private void seekToMillis(long millis)
    {
        if (mediaPlayer == null || state == IDLE)
        {
            return;
        }
        mediaPlayer.seekTo((int) millis);
        awaitingResumeSeek = true;
    }
}
