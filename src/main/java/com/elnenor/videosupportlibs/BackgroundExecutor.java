/*
 * Runs submitted tasks on one process-wide pool of three threads, created lazily with
 * double-checked locking in getInstance. execute drops a null task instead of passing it to the
 * pool.
 */
package com.elnenor.videosupportlibs;

import androidx.annotation.Nullable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {
    /**
     * Volatile, so the unlocked read in getInstance never sees a partly constructed instance.
     */
    private static volatile BackgroundExecutor instance;
    @Nullable
    private ExecutorService executor;

    public static BackgroundExecutor getInstance() {
        if (instance == null) {
            synchronized(BackgroundExecutor.class) {
                if (instance == null) {
                    instance = new BackgroundExecutor();
                }
            }
        }

        return instance;
    }

    private BackgroundExecutor() {
        this.executor = Executors.newFixedThreadPool(3);
    }

    public void execute(Runnable runnable) {
        ExecutorService executorService = this.executor;
        if (runnable != null && executorService != null) {
            executorService.execute(runnable);
        }

    }
}
