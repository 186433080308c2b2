/*
 * Small player contract shaped like Android's MediaPlayer: set a source, prepare it
 * asynchronously, then start, pause, seek, loop, stop and release it. Each listener type receives
 * the player that fired it. MusicPlayerController calls setDataSource, setLooping and prepareAsync
 * in that order, then seeks and starts from the prepared callback.
 */
package com.elnenor.beautymusiclibs.player;

import java.io.IOException;

/**
 * 实现播放功能的API的简单封装
 */
public interface MediaPlayerApi {

    boolean isPlaying();

    void pause() throws IllegalStateException;

    void prepareAsync() throws IllegalStateException;

    void release();

    void seekTo(int msec) throws IllegalStateException;

    /**
     * Declares a checked IOException, so every caller must catch it or pass it on.
     */
    void setDataSource(String path)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void setLooping(boolean looping);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void start() throws IllegalStateException;

    void stop() throws IllegalStateException;

    interface OnCompletionListener {
        void onCompletion(MediaPlayerApi mediaPlayerApi);
    }

    interface OnPreparedListener {
        void onPrepared(MediaPlayerApi mediaPlayerApi);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayerApi mediaPlayerApi);
    }
}
