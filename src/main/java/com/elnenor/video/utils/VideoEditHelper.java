package com.elnenor.video.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs editor work on the main thread after the current event (runAsync), for callers on other
 * threads or inside view callbacks; release() drops what has not run yet.
 */
public class VideoEditHelper {
    private static Handler handler;

    public static synchronized void init() {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
    }

    public static synchronized void runAsync(Runnable task) {
        init();
        handler.post(task);
    }

    public static synchronized void release() {
        if (handler != null) handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}
