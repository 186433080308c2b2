package com.elnenor.videosupportlibs.player;

import android.os.Handler;
import android.os.SystemClock;

/**
 * Runs a transition's progress from one value to another over a time, on the given handler's
 * thread, about 60 times a second. Reaching 0 means the transition into an item is over
 * (onItemDone(false)); reaching 1 means the item's end transition is over (onItemDone(true)).
 */
public class PlaybackController {
    public interface ControllerListener {
        void onItemDone(boolean completeEvent);

        void onProgress(float progress);
    }

    private static final long FRAME_MS = 16;
    private final Handler handler;
    private final ControllerListener listener;
    private boolean running;
    private float from;
    private float to;
    private long startMs;
    private long durationMs;

    public PlaybackController(Handler handler, ControllerListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    public boolean isRunning() {
        return running;
    }

    public void start(float from, float to, long durationMs) {
        handler.removeCallbacks(tick);
        this.from = from;
        this.to = to;
        this.durationMs = Math.max(0, durationMs);
        this.startMs = SystemClock.uptimeMillis();
        running = true;
        handler.post(tick);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            long elapsed = SystemClock.uptimeMillis() - startMs;
            float t = durationMs == 0 ? 1f : Math.min(1f, (float) elapsed / durationMs);
            float progress = from + (to - from) * t;
            if (listener != null) listener.onProgress(progress);
            if (t >= 1f) {
                running = false;
                if (listener != null) listener.onItemDone(to >= 1f);
            } else {
                handler.postDelayed(this, FRAME_MS);
            }
        }
    };

    public void cancel() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void release() {
        cancel();
    }
}
