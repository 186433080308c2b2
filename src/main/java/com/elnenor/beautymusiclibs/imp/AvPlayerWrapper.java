package com.elnenor.beautymusiclibs.imp;

import android.content.Context;

import com.elnenor.media.avmediaplayer.AVMediaPlayer;

/**
 * The player of music files on the device. It plays between a start and an end (the cut being
 * chosen), going back to the start at the end when the scope loops, and can start by itself once
 * prepared while isReadyToPlay() allows it.
 */
public class AvPlayerWrapper {

    private static final int POSITION_INTERVAL_MS = 50;

    private final AVMediaPlayer player;
    private boolean looping;
    private int scopeStart;
    private int scopeEnd;
    private boolean scopeLooping;
    private volatile boolean autoPlay;
    private boolean prepared;

    public AvPlayerWrapper(Context context) {
        player = new AVMediaPlayer(true, false);
        player.setOnPreparedListener(p -> {
            prepared = true;
            if (autoPlay && isReadyToPlay()) {
                seekAndPlay(scopeStart);
            }
        });
        player.setOnPositionListener(p -> checkScope(), POSITION_INTERVAL_MS);
    }

    /**
     * Whether a prepared file may start playing by itself; a host that is suspended says no.
     */
    public boolean isReadyToPlay() {
        return true;
    }

    public void setSource(String path) {
        prepared = false;
        player.setVideoSource(new String[]{path});
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        player.setLooping(looping);
    }

    /**
     * Plays between begin and end (ms; an end of 0 or less is the file's end); with loop the
     * playback goes back to begin at end, else it pauses there.
     */
    public void setScope(int begin, int end, boolean loop) {
        scopeStart = Math.max(0, begin);
        scopeEnd = end;
        scopeLooping = loop;
    }

    public void prepareWithAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        player.prepareAsync();
    }

    public void cancelAutoPlay() {
        autoPlay = false;
    }

    public void seekAndPlay(int positionMs) {
        player.seek(Math.max(0, positionMs), true);
        player.start();
    }

    public void resume() {
        if (prepared) {
            player.start();
        }
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void release() {
        player.release();
    }

    /**
     * Where the playback is (ms); past the scope's end it goes back to the start (or pauses).
     */
    void checkScope() {
        if (scopeEnd <= scopeStart || !player.isPlaying()) {
            return;
        }
        if (player.getCurrentPosition() >= scopeEnd) {
            if (scopeLooping || looping) {
                player.seek(scopeStart, true);
            } else {
                player.pause();
            }
        }
    }
}
