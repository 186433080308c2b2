package com.elnenor.videotemplatelibs.template.utils;

import java.util.concurrent.ThreadPoolExecutor;

public class TaskExecutor {

    private static ThreadPoolExecutor executor;

    /**
     * While executor is null the command is dropped and never run.
     */
    public static void execute(Runnable command) {
        if (null != executor) {
            executor.execute(command);
        }
    }

    public static void cancel(Runnable task) {
        if (null != executor) {
            // remove() only takes tasks still waiting in the queue; a running task is not stopped.
            executor.remove(task);
        }
    }

}
