/*
 * Drives one player through loading, preparation, playback, pausing and seeking, where requests
 * may arrive before the player is prepared. Early requests are kept in flags (playWhenReady,
 * seekPosition, scalePending), and startPlayback applies them, either from onPrepared or at once
 * when the player is already prepared. setLooping doubles as the play request, setDataSource
 * resets all flags before loading, and playSegment adds a Timer that pauses near a segment's end.
 */
package com.elnenor.camera.util;

import android.content.Context;

import com.elnenor.media.AVFrameInfo;
import com.elnenor.media.avmediaplayer.AVMediaPlayer;
import com.elnenor.utils.FileUtils2;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Wraps an IPlayer to play, loop, pause and play segments of a video file.
 */
public class VideoPlayerController {
    public IPlayer player;
    private String path = "";
    /**
     * -1 means no pending seek; any other value waits for startPlayback.
     */
    private int seekPosition = -1;
    private Timer timer;
    private TimerTask timerTask;
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private boolean scalePending = false;
    /**
     * Stops a second prepare while one is in flight; onPrepared clears it.
     */
    private boolean prepareRequested = false;
    private boolean prepared = false;
    /**
     * Set by setLooping and setSource and cleared by pause and resetState; onPrepared starts
     * playback only while it is true.
     */
    private boolean playWhenReady = false;

    private IPlayer.PlayListener playListener = new IPlayer.PlayListener() {
        @Override
        public void onPrepared(IPlayer iPlayer) {
            prepareRequested = false;
            prepared = true;
            if (playWhenReady) {
                startPlayback();
            }
        }

        @Override
        public void onCompletion(IPlayer iPlayer) {

        }

        @Override
        public void onDrawFrame(AVMediaPlayer aVMediaPlayer, AVFrameInfo aVFrameInfo) {

        }

        @Override
        public void onError(IPlayer iPlayer) {

        }
    };

    public VideoPlayerController(Context context) {
        initPlayer();
    }

    private void initPlayer() {
        if (player == null) {
            player = new MediaPlayerWrapper(false, false);
            player.setOnPlayListener(playListener);
            player.setVolume(1.0f);
        }
    }

    public void setLooping(boolean looping) {
        if (player == null)
            return;

        // A prepared player starts now; otherwise preparation is requested and onPrepared starts
        // it.
        playWhenReady = true;
        player.setLooping(looping);
        if (prepared) {
            startPlayback();
        } else {
            prepareIfNeeded();
        }
    }

    private void prepareIfNeeded() {
        if (player == null || prepareRequested || prepared)
            return;

        try {
            player.prepare();
            // Set only after prepare returns, so a throw leaves it false and the next call
            // retries.
            prepareRequested = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        if (prepared) {
            try {
                if (player instanceof MediaPlayerWrapper) {
                    // This player type takes the inverse: a scale of 2.0 becomes speed 0.5.
                    player.setSpeed(1.0f / scaleX, 1.0f / scaleY);
                } else {
                    player.setSpeed(scaleX, scaleY);
                }
                scalePending = false;
            } catch (Throwable e) {
                scalePending = true;
                e.printStackTrace();
            }
        } else {
            scalePending = true;
        }
    }

    public void release() {
        stopTimer();
        if (player != null) {
            if (player.isPlaying())
                player.stop();

            player.release();
            player = null;
        }
    }

    public void pause() {
        playWhenReady = false;
        stopTimer();
        if (isPlaying()) {
            // Muted before pausing; startPlayback sets the volume back to 1.
            player.setVolume(0.0f);
            player.pause();
        }
    }

    public String getPath() {
        return path;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void setSource(String path, boolean loop) {
        if (!this.path.equals(path)) {
            setDataSource(path);
            // Set after setDataSource because its resetState clears the flag; the next equals
            // check is true only if the file existed and the path changed.
            playWhenReady = true;
            if (player != null && this.path.equals(path))
                player.setLooping(loop);
        } else {
            seekPosition = -1;
            setLooping(loop);
        }
    }

    public void setDataSource(String path) {
        if (!FileUtils2.isFileExist(path))
            return;

        this.path = path;
        resetState();
        if (player != null) {
            try {
                player.reset();
                // Looping defaults to on after each load; setSource then applies its own loop
                // value.
                player.setLooping(true);
                player.setDataSource(this.path);
                prepareIfNeeded();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void seekTo(int msec) {
        if (prepared) {
            seekPosition = -1;
            try {
                player.seekTo(msec);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            seekPosition = msec;
        }
    }

    public void playSegment(final int seekToStart, final int seekToEnd) {
        setLooping(false);

        stopTimer();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                IPlayer current = player;
                if (current == null) {
                    stopTimer();
                    return;
                }

                // pause once the position is within 20ms of the segment end
                int diff = (int) (current.getCurrentPosition() - (seekToStart + seekToEnd));
                // The end is seekToStart + seekToEnd: with start 1000 and end 500, the player
                // pauses once the position reaches 1480, since 1480 - 1500 = -20.
                if(diff >= -20){
                    // Runs on the Timer thread; pause also cancels this timer, so polling stops
                    // after the first hit.
                    pause();
                }
            }
        };
        // Polls every 20 ms, beginning immediately; this method never seeks to the start itself.
        timer.schedule(timerTask, 0, 20);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerTask.cancel();
            timerTask = null;
        }
    }

    private void resetState() {
        prepareRequested = false;
        prepared = false;
        playWhenReady = false;
        scalePending = false;
        seekPosition = -1;
    }

    private void startPlayback() {
        // startPlayback runs only once the player is prepared, so this seekTo performs the seek
        // instead of storing it again.
        if (seekPosition != -1)
            seekTo(seekPosition);

        player.setVolume(1.0f);

        if (scalePending) {
            setScale(scaleX, scaleY);
        }

        if (!player.isPlaying()) {
            player.start();
        }
    }
}
