/*
 * The tick does not advance position. Position is derived on demand as startedFrom plus the uptime
 * elapsed since startedAt, so the tick rate only sets how often listeners hear it. setPosition and
 * start re-anchor that pair, and getPosition folds the elapsed time back into position. The tick
 * stops itself at the end, after calling onEnd.
 */
package com.elnenor.video.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The editor's play clock: runs the position (ms) from where it is set up to the duration in
 * real time while started, telling progress listeners the fraction done about 30 times a second
 * and state listeners when it starts and when it reaches the end. Runs on the main thread.
 */
public class TimelineController {
    public interface OnProgressListener {
        void onProgress(float ratio);
    }

    public interface OnStateListener {
        void onStart();

        void onEnd();
    }

    /** Same as OnProgressListener, under the name the editor uses. */
    public interface ProgressCallback extends OnProgressListener {
    }

    /** Same as OnStateListener, under the name the editor uses. */
    public interface PlayStateListener extends OnStateListener {
    }

    private static final long TICK_MS = 33;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<OnProgressListener> progressListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<OnStateListener> stateListeners = new CopyOnWriteArrayList<>();
    private long duration;
    private long position;
    private long startedAt;
    private long startedFrom;
    private boolean running;

    public void addProgressListener(OnProgressListener l) {
        if (l != null && !progressListeners.contains(l)) progressListeners.add(l);
    }

    public void removeProgressListener(OnProgressListener l) {
        progressListeners.remove(l);
    }

    public void addStateListener(OnStateListener l) {
        if (l != null && !stateListeners.contains(l)) stateListeners.add(l);
    }

    public void removeStateListener(OnStateListener l) {
        stateListeners.remove(l);
    }

    public void addPlayStateListener(OnStateListener l) {
        addStateListener(l);
    }

    public void removePlayStateListener(OnStateListener l) {
        removeStateListener(l);
    }

    public void setDuration(long duration) {
        // A negative duration becomes 0. Shortening the duration below the current position clamps
        // the position to the new end.
        this.duration = Math.max(0, duration);
        if (position > this.duration) setPosition(this.duration);
    }

    public long getPosition() {
        // Clamped to duration, so the clock never runs past the end: started from 2000 with 500 ms
        // elapsed and a duration of 2300, it gives min(2300, 2500) = 2300.
        if (running) position = Math.min(duration, startedFrom + SystemClock.uptimeMillis() - startedAt);
        return position;
    }

    public void setPosition(long position) {
        // Clamps into 0..duration and re-anchors startedAt, so a running clock carries on from the
        // new position instead of jumping by the time already elapsed.
        this.position = Math.max(0, Math.min(position, duration));
        startedFrom = this.position;
        startedAt = SystemClock.uptimeMillis();
    }

    public void seekTo(long position) {
        setPosition(position);
        notifyProgress();
    }

    public void start() {
        // Does nothing while running or with a zero duration, so repeated start calls never queue
        // a second tick.
        if (running || duration <= 0) return;
        // Starting at or past the end rewinds to 0, so a timeline that has finished plays again
        // from the top.
        if (position >= duration) setPosition(0);
        startedFrom = position;
        startedAt = SystemClock.uptimeMillis();
        running = true;
        for (OnStateListener l : stateListeners) l.onStart();
        handler.post(tick);
    }

    public void pause() {
        // getPosition must run before running is cleared: it folds the elapsed time into position,
        // and in the other order that time would be lost.
        getPosition();
        running = false;
        handler.removeCallbacks(tick);
    }

    public boolean isRunning() {
        return running;
    }

    /** Back to 0, stopped. */
    public void reset() {
        pause();
        setPosition(0);
    }

    public void release() {
        pause();
        progressListeners.clear();
        stateListeners.clear();
    }

    private void notifyProgress() {
        // The ratio is position over duration: 1500 of 3000 ms gives 0.5. A zero duration reports
        // 0 instead of dividing by zero.
        float ratio = duration > 0 ? (float) position / duration : 0f;
        for (OnProgressListener l : progressListeners) l.onProgress(ratio);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Guards against a tick that runs after running was cleared.
            if (!running) return;
            getPosition();
            notifyProgress();
            // getPosition clamps, so the position equals the duration here and the last progress
            // call reports 1 just before onEnd. No tick is posted again, and the next start
            // rewinds to 0.
            if (position >= duration) {
                running = false;
                for (OnStateListener l : stateListeners) l.onEnd();
            } else {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };
}
