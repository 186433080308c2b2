/*
 * Runs its own Looper on a thread started by the constructor and lets other threads queue
 * Runnables onto it.
 */
package com.elnenor.videosupportlibs.videosplit;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

public class LooperThread extends Thread {
    private volatile Handler handler = null;
    private CountDownLatch readyLatch = new CountDownLatch(1);

    public LooperThread(String name) {
        setName(name);
        start();
    }

    public void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler();
        readyLatch.countDown();
        Looper.loop();
    }

    /**
     * Callers block until run creates the handler, so work posted right after construction is
     * queued rather than dropped.
     */
    public void postDelayed(final Runnable runnable, long delay) {
        try {
            // wait until the looper's handler has been created
            readyLatch.await();
            // A delay of 0 or less is posted for immediate execution.
            if (delay <= 0) {
                handler.post(runnable);
            } else {
                handler.postDelayed(runnable, delay);
            }
        } catch (Exception e) {

        }
    }

}
