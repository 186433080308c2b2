/*
 * A named thread that owns a Looper and runs posted Runnables one at a time, in order, on itself.
 * The constructor starts the thread at once. The latch makes post, postDelayed and clearCallbacks
 * wait until run has created the handler.
 */
package com.elnenor.video.cache;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

public class WorkerThread2 extends Thread {
    private volatile Handler handler = null;
    private CountDownLatch readyLatch = new CountDownLatch(1);

    public WorkerThread2(String name) {
        setName(name);
        start();
    }

    public void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    public void quit() {
        Looper.myLooper().quitSafely();
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler();
        readyLatch.countDown();
        Looper.loop();
    }

    /**
     * Blocks the caller until the looper is ready. A delay of zero or less posts at once. If the
     * wait is interrupted, the runnable is dropped without notice.
     */
    public void postDelayed(Runnable runnable, long delayMillis) {
        try {
            readyLatch.await();
            if (delayMillis <= 0) {
                handler.post(runnable);
            } else {
                handler.postDelayed(runnable, delayMillis);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * A null token removes every pending runnable and message on this handler.
     */
    public void clearCallbacks() {
        try {
            readyLatch.await();
            handler.removeCallbacksAndMessages(null);  // 清空所有回调
        } catch (Exception ignored) {
        }
    }
}
