/*
 * Stand-in for ExoPlayer 2's player (com.google.android.exoplayer2.SimpleExoPlayer). A player is a
 * renderer, which is not rebuilt: this one decodes and shows nothing. It keeps
 * the player's states so that the app's code runs: prepare() buffers, then, on the thread that made
 * the player, becomes ready when the source is a local file that exists or an http(s) URL that
 * answers (asked on a loader thread), or fails with a source error otherwise. No frame is ever
 * rendered, so the video listeners are never called, and playback never ends by itself.
 */
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoListener;

import local.backend.AppHosts;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private final Handler handler;
    private final CopyOnWriteArrayList<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long positionMs;
    private float volume = 1f;
    private Surface surface;
    private boolean released;

    SimpleExoPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
    }

    public void prepare(MediaSource mediaSource) {
        positionMs = 0;
        setState(STATE_BUFFERING);
        final Uri uri = mediaSource instanceof ExtractorMediaSource ? ((ExtractorMediaSource) mediaSource).getUri() : null;
        final File file = localFile(uri);
        if (file != null || uri == null) {
            handler.post(() -> prepared(file != null && file.isFile(), file != null ? file.getPath() + " not found" : "no source"));
        } else {
            // a remote source is asked for on a loader thread, as the player's loader does
            new Thread(() -> {
                boolean answers = answers(uri);
                handler.post(() -> prepared(answers, uri + " gave no answer"));
            }, "exoplayer-loader").start();
        }
    }

    private void prepared(boolean ready, String missing) {
        if (released || state != STATE_BUFFERING) {
            return;
        }
        if (ready) {
            setState(STATE_READY);
        } else {
            state = STATE_IDLE;
            ExoPlaybackException error = ExoPlaybackException.createForSource(new FileNotFoundException(missing));
            for (Player.EventListener l : listeners) {
                l.onPlayerError(error);
            }
        }
    }

    /** Whether an http(s) source answers with its media (through the setting that points the app's hosts at this machine). */
    private static boolean answers(Uri uri) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(AppHosts.url(uri.toString())).openConnection();
            try {
                return c.getResponseCode() / 100 == 2;
            } finally {
                c.disconnect();
            }
        } catch (IOException | ClassCastException e) {
            return false;
        }
    }

    private static File localFile(Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath() != null ? new File(uri.getPath()) : null;
        }
        return null;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            notifyState();
        }
    }

    public void seekTo(long positionMs) {
        this.positionMs = Math.max(0, positionMs);
        if (state == STATE_ENDED) {
            setState(STATE_READY);
        }
    }

    public long getCurrentPosition() {
        return positionMs;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void stop() {
        setState(STATE_IDLE);
    }

    public void release() {
        released = true;
        state = STATE_IDLE;
        listeners.clear();
        videoListeners.clear();
        surface = null;
        handler.removeCallbacksAndMessages(null);
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            notifyState();
        }
    }

    private void notifyState() {
        for (Player.EventListener l : listeners) {
            l.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
