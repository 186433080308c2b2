package com.elnenor.videotemplatelibs.template.utils;

import android.content.Context;

/**
 * state is 0 when new, 1 while running and 2 when finished. enqueue() accepts only state 0, so a
 * finished task is never queued again.
 */
public abstract class BackgroundTask implements Runnable{

    private volatile int state;
    private volatile boolean queued;
    private Context context;

    public BackgroundTask(Context context) {
        this.context = context;
    }

    /**
     * Optional hook; does nothing by default
     */
    public void onPrepare() {}
    /**
     * Does the task's work; called from {@link #run()}
     */
    public abstract void process();
    /**
     * Passes on the result of {@link #process()}
     */
    public abstract void deliver();

    /**
     * Removes this task from the executor and releases the context.
     * Note: overriding methods must call super.detach()
     */
    public void detach() {
        TaskExecutor.cancel(this);
        context = null;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Check if this task is finished or not
     * @return if this task is finished
     */
    public final boolean isFinished() {
        return state == 2;
    }

    public final void enqueue() {
        if (queued  || state != 0) return;
        // queued stays set until the task has run, so later enqueue() calls return early.
        TaskExecutor.execute(this);
        queued = true;
    }

    @Override public void run() {
        state = 1;
        // If process() throws, state stays 1 and queued stays true.
        process();
        state = 2;
        queued = false;
    }

}
