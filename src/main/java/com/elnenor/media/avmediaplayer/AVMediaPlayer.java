/*
 * Plays a list of files back to back as one timeline, using one MediaPlayer at a time. open
 * re-creates that player for each file. Per-file durations read once in setVideoSource turn
 * timeline milliseconds into a file index plus a local position, and back again. Completion of a
 * file opens the next one, or the first one when looping. A main-thread ticker reports the
 * position and hands decoded pictures to the frame callback. Call setVideoSource first, then
 * prepare or prepareAsync, then start.
 */
package com.elnenor.media.avmediaplayer;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.elnenor.media.AVFrameInfo;
import com.elnenor.media.AVInfo;
import com.elnenor.media.AVPixelFormatV2;
import com.elnenor.media.AVUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Plays one or more files one after the other as one timeline, to a surface and/or as pictures
 * handed to a callback. Stand-in for the native player: each file plays on android.media.MediaPlayer
 * (a device; under Robolectric its shadow), pictures for the callback are read with
 * AVUtils.avDecodeOneFrame.
 */
public class AVMediaPlayer {
    public interface OnPreparedListener {
        void onPrepared(AVMediaPlayer player);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(AVMediaPlayer player);
    }

    public interface OnErrorListener {
        void onError(AVMediaPlayer player, int error);
    }

    public interface OnPlayStatusListener {
        void onCompletion(AVMediaPlayer player);

        /**
         * first is true only for the first preparation of file 0 after setVideoSource.
         */
        void onVideoChanged(AVMediaPlayer player, int index, String path, AVInfo info, boolean first);
    }

    public interface OnPositionListener {
        void onPosition(AVMediaPlayer player);
    }

    public interface IDrawFrameCallback {
        void onDrawFrame(AVMediaPlayer player, AVFrameInfo frameInfo);
    }

    private final boolean withAudio;
    private final boolean render;
    /**
     * Bound to the main looper, so the ticker and its callbacks run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private String[] sources = new String[0];
    /**
     * Parallel to sources: each file's length in ms, summed to form timeline offsets.
     */
    private int[] durations = new int[0];
    /**
     * Index in sources of the file the current MediaPlayer plays.
     */
    private int index;
    private Surface surface;
    private boolean looping;
    private float volume = 1f;
    private float speed = 1f;
    private boolean asyncOutput;
    private int outputFormat = AVPixelFormatV2.RGBA;
    private boolean playing;
    /**
     * Set in onPrepared; until then getCurrentPosition reports only the offset of earlier files.
     */
    private boolean prepared;
    private boolean firstAnnounced;
    private OnPreparedListener preparedListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnErrorListener errorListener;
    private OnPlayStatusListener playStatusListener;
    private OnPositionListener positionListener;
    /**
     * Ticker period in ms; 0 or less means 33 ms.
     */
    private int positionInterval;
    private IDrawFrameCallback drawFrameCallback;

    public AVMediaPlayer(boolean withAudio, boolean render) {
        this.withAudio = withAudio;
        this.render = render;
    }

    public void setVideoSource(String[] paths) {
        // null becomes an empty list, so a later prepare fails in open with "no source".
        sources = paths != null ? paths : new String[0];
        durations = new int[sources.length];
        for (int i = 0; i < sources.length; i++) {
            AVInfo info = new AVInfo();
            AVUtils.avInfo(sources[i], info, false);
            // The duration is taken from info whatever avInfo returns.
            durations[i] = info.duration;
        }
        // The existing player stays open; the next open releases it.
        index = 0;
        prepared = false;
        firstAnnounced = false;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (player != null && render) player.setSurface(surface);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        // With withAudio false, the player is muted at 0 whatever volume is stored.
        if (player != null) player.setVolume(withAudio ? volume : 0, withAudio ? volume : 0);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        applySpeed();
    }

    private void applySpeed() {
        // A speed of 0 or less is stored but never applied.
        if (player == null || speed <= 0) return;
        try {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        } catch (RuntimeException e) {
            // not while idle on some devices; set again at start
        }
    }

    public void setAsyncOutput(boolean asyncOutput) {
        this.asyncOutput = asyncOutput;
    }

    public void setOutputFormat(int format, int flags) {
        this.outputFormat = format;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        seekCompleteListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    public void setOnPlayStatusListener(OnPlayStatusListener l) {
        playStatusListener = l;
    }

    public void setOnPositionListener(OnPositionListener l, int intervalMs) {
        positionListener = l;
        positionInterval = intervalMs;
    }

    public void setDrawFrameCallback(IDrawFrameCallback callback) {
        drawFrameCallback = callback;
    }

    public void prepare() throws IOException {
        // The synchronous path calls onPrepared itself after prepare returns.
        open(index);
        player.prepare();
        onPrepared();
    }

    public void prepareAsync() {
        try {
            open(index);
            // Completion arrives through the OnPreparedListener installed in open.
            player.prepareAsync();
        } catch (IOException e) {
            notifyError(-1);
        }
    }

    private void open(int i) throws IOException {
        if (sources.length == 0) throw new IOException("no source");
        // The previous player is released first, so at most one MediaPlayer is alive.
        releasePlayer();
        index = i;
        prepared = false;
        player = new MediaPlayer();
        player.setDataSource(sources[i]);
        if (render && surface != null) player.setSurface(surface);
        player.setVolume(withAudio ? volume : 0, withAudio ? volume : 0);
        player.setOnPreparedListener(mp -> onPrepared());
        player.setOnSeekCompleteListener(mp -> {
            if (seekCompleteListener != null) seekCompleteListener.onSeekComplete(this);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            notifyError(what);
            // Returning true marks the error as handled, so MediaPlayer does not also report
            // completion.
            return true;
        });
        player.setOnCompletionListener(mp -> onItemCompleted());
    }

    private void onPrepared() {
        // After looping back to file 0, firstAnnounced is already true, so preparedListener is not
        // called again.
        boolean first = !firstAnnounced && index == 0;
        firstAnnounced = true;
        prepared = true;
        if (playStatusListener != null) {
            AVInfo info = new AVInfo();
            AVUtils.avInfo(sources[index], info, false);
            playStatusListener.onVideoChanged(this, index, sources[index], info, first);
        }
        if (first && preparedListener != null) preparedListener.onPrepared(this);
    }

    private void onItemCompleted() {
        // With three files: at index 1 the player moves to file 2; at index 2 with looping it
        // moves back to file 0.
        if (index + 1 < sources.length) {
            switchTo(index + 1, 0, true);
        } else if (looping) {
            switchTo(0, 0, true);
        } else {
            playing = false;
            if (playStatusListener != null) playStatusListener.onCompletion(this);
        }
    }

    private void switchTo(int i, int positionMs, boolean play) {
        try {
            // A seek within the open file only seeks; a different file is opened and prepared
            // synchronously.
            if (i != index || player == null) {
                open(i);
                player.prepare();
                onPrepared();
            }
            player.seekTo(positionMs);
            if (play) {
                applySpeed();
                player.start();
            }
        } catch (IOException | RuntimeException e) {
            // Any failure while switching is reported as error -1, which also clears playing.
            notifyError(-1);
        }
    }

    private void notifyError(int what) {
        playing = false;
        if (errorListener != null) errorListener.onError(this, what);
    }

    public void start() {
        if (player == null) return;
        applySpeed();
        player.start();
        playing = true;
        // Removing the callback before posting keeps repeated start calls from running two
        // tickers.
        handler.removeCallbacks(ticker);
        handler.post(ticker);
    }

    public void pause() {
        if (player != null && player.isPlaying()) player.pause();
        playing = false;
    }

    public void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
            }
        }
        playing = false;
    }

    public boolean isPlaying() {
        return playing && player != null;
    }

    /** Position on the whole timeline, ms. */
    public long getCurrentPosition() {
        long offset = 0;
        // With durations {5000, 8000, 3000}, index 2 and the player at 1200 ms, the result is
        // 13000 + 1200 = 14200.
        for (int i = 0; i < index && i < durations.length; i++) offset += durations[i];
        return offset + (player != null && prepared ? player.getCurrentPosition() : 0);
    }

    public long getDuration() {
        long total = 0;
        // Summed in a long so many long files cannot overflow an int.
        for (int d : durations) total += d;
        return total;
    }

    /** Moves to ms on the whole timeline. */
    public void seek(long ms, boolean exact) {
        long offset = 0;
        for (int i = 0; i < durations.length; i++) {
            // With durations {5000, 8000, 3000} and ms 9000: file 0 is skipped (offset becomes
            // 5000), then file 1 is chosen at local 4000. Times past the end fall to the last
            // file, and an empty list does nothing.
            if (ms < offset + durations[i] || i == durations.length - 1) {
                // Passing playing keeps the play/pause state across the seek.
                switchTo(i, (int) Math.max(0, ms - offset), playing);
                return;
            }
            offset += durations[i];
        }
    }

    /** The picture at the current position, in the output format; null when there is none. */
    public AVFrameInfo getAsyncFrame() {
        if (!asyncOutput || sources.length == 0) return null;
        long offset = 0;
        for (int i = 0; i < index; i++) offset += durations[i];
        int pos = (int) (getCurrentPosition() - offset);
        // The picture is decoded from the file on its own, not taken from the MediaPlayer.
        Bitmap bmp = AVUtils.avDecodeOneFrame(sources[index], pos, true, false, 0);
        if (bmp == null) return null;
        AVFrameInfo info = new AVFrameInfo();
        info.pts = (int) getCurrentPosition();
        info.width = bmp.getWidth();
        info.height = bmp.getHeight();
        info.format = outputFormat;
        // The bytes keep the bitmap's own pixel layout; outputFormat is only stored as the frame's
        // label.
        ByteBuffer buffer = ByteBuffer.allocate(bmp.getByteCount());
        bmp.copyPixelsToBuffer(buffer);
        info.data = buffer.array();
        return info;
    }

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // The ticker stops once playback stops; start posts it again.
            if (!isPlaying()) return;
            if (positionListener != null) positionListener.onPosition(AVMediaPlayer.this);
            if (drawFrameCallback != null) {
                // asyncOutput is forced on so getAsyncFrame returns a picture, then restored.
                boolean was = asyncOutput;
                asyncOutput = true;
                AVFrameInfo info = getAsyncFrame();
                asyncOutput = was;
                if (info != null) drawFrameCallback.onDrawFrame(AVMediaPlayer.this, info);
            }
            if (positionListener != null || drawFrameCallback != null) {
                // The ticker reschedules itself only while something listens.
                handler.postDelayed(this, positionInterval > 0 ? positionInterval : 33);
            }
        }
    };

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void release() {
        // The pending ticker is removed before the player goes, so no tick runs after release.
        handler.removeCallbacks(ticker);
        playing = false;
        releasePlayer();
    }
}
