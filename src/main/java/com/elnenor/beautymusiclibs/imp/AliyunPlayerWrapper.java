package com.elnenor.beautymusiclibs.imp;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

import com.elnenor.beautymusiclibs.player.MediaPlayerApi;

import java.io.IOException;

/**
 * The network music player: streams a music address. Plays on android.media.MediaPlayer, the
 * device's player (under Robolectric its shadow).
 */
public class AliyunPlayerWrapper implements MediaPlayerApi {

    private MediaPlayer player;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnSeekCompleteListener seekCompleteListener;

    public AliyunPlayerWrapper(Context context) {
        player = createPlayer();
    }

    private MediaPlayer createPlayer() {
        MediaPlayer mp = new MediaPlayer();
        mp.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build());
        mp.setOnPreparedListener(p -> {
            if (preparedListener != null) preparedListener.onPrepared(this);
        });
        mp.setOnCompletionListener(p -> {
            if (completionListener != null) completionListener.onCompletion(this);
        });
        mp.setOnSeekCompleteListener(p -> {
            if (seekCompleteListener != null) seekCompleteListener.onSeekComplete(this);
        });
        return mp;
    }

    private MediaPlayer player() {
        if (player == null) {
            player = createPlayer();
        }
        return player;
    }

    @Override
    public boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        if (isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        player().prepareAsync();
    }

    @Override
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        player().seekTo(msec);
    }

    /**
     * Starts over with a new address: the player is reset first, whatever it was doing.
     */
    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        MediaPlayer mp = player();
        mp.reset();
        mp.setDataSource(path);
    }

    @Override
    public void setLooping(boolean looping) {
        player().setLooping(looping);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void start() throws IllegalStateException {
        player().start();
    }

    @Override
    public void stop() throws IllegalStateException {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // not prepared yet: nothing is playing
            }
        }
    }
}
