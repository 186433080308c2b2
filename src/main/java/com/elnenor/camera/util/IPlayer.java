package com.elnenor.camera.util;

import com.elnenor.media.AVFrameInfo;
import com.elnenor.media.avmediaplayer.AVMediaPlayer;

/**
 * A player of one video or audio file, as the camera's music and clip previews use it.
 */
public interface IPlayer {
    /**
     * Playback events; each comes with the player that raised it.
     */
    interface PlayListener {
        void onPrepared(IPlayer player);

        default void onSeekComplete(IPlayer player) {
        }

        void onCompletion(IPlayer player);

        void onDrawFrame(AVMediaPlayer player, AVFrameInfo frame);

        void onError(IPlayer player);
    }

    void reset();

    long getCurrentPosition();

    boolean isPlaying();

    void pause();

    void prepare() throws Exception;

    void release();

    void seekTo(long milliSecond);

    void setDataSource(String path) throws Exception;

    void setLooping(boolean looping);

    void setOnPlayListener(PlayListener listener);

    void setSpeed(float speed, float pitch);

    void setVolume(float volume);

    void start();

    void stop();
}
