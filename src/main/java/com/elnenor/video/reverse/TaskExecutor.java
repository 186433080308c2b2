/*
 * Shares one lazily created pool of three fixed threads for running tasks such as ReverseTask.
 * getInstance uses double-checked locking on a volatile field, so only one pool is built, and
 * execute ignores null tasks. shutdown stops the pool from accepting work and clears the
 * singleton, so the next getInstance builds a new pool.
 */
package com.elnenor.video.reverse;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private volatile static TaskExecutor instance;
    private ExecutorService executor;

    private TaskExecutor() {
        executor = Executors.newFixedThreadPool(3);
    }

    public static TaskExecutor getInstance() {
        if (null == instance) {
            synchronized (TaskExecutor.class) {
                if (null == instance) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable task) {
        if (null != task) {
            executor.execute(task);
        }
    }

    public void shutdown() {
        if (null != executor) {
            executor.shutdown();
            executor = null;
        }
        instance = null;
    }
}
