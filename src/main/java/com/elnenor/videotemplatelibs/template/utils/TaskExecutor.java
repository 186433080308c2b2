/*
 * Runs submitted Runnables one at a time, in submission order, on a single shared thread. cancel
 * can only take out a task still waiting in the queue.
 */
package com.elnenor.videotemplatelibs.template.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    /**
     * Exactly one thread and an unbounded queue, so execute never rejects a task for lack of room.
     */
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());

    /**
     * Runs the command on the executor's single thread, after those queued before it.
     */
    public static void execute(Runnable command) {
        if (null != executor) {
            executor.execute(command);
        }
    }

    public static void cancel(Runnable task) {
        if (null != executor) {
            // Has no effect on a task that is already running or finished.
            executor.remove(task);
        }
    }

}
