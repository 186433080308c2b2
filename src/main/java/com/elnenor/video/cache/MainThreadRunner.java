/*
 * Queues callbacks on the app's main looper so they run on the UI thread, always later, even when
 * called from that thread.
 */
package com.elnenor.video.cache;

import android.content.Context;
import android.os.Handler;

public class MainThreadRunner {
    private Handler mainHandler;

    public MainThreadRunner(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public void runOnMainThread(Callback2 callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.execute();
            }
        });
    }

    public interface Callback2 {
        void execute();
    }
}
