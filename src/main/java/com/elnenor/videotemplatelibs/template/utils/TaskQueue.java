package com.elnenor.videotemplatelibs.template.utils;

import java.util.LinkedList;

/**
 * Tasks a filter runs on its own GL thread, one at a time, in the order they were added: each
 * is prepared, processed and delivered there. Once released, the queue takes no more tasks.
 */
public class TaskQueue {

    private final LinkedList<BackgroundTask> tasks = new LinkedList<>();
    private volatile boolean released;

    public synchronized void add(BackgroundTask task) {
        if (released || task == null || tasks.contains(task)) {
            return;
        }
        tasks.add(task);
    }

    public synchronized int size() {
        return tasks.size();
    }

    public boolean isReleased() {
        return released;
    }

    public void runNext() {
        BackgroundTask task;
        synchronized (this) {
            task = tasks.poll();
        }
        if (task != null) {
            task.onPrepare();
            task.run();
            task.deliver();
        }
    }

    public synchronized void release() {
        released = true;
        tasks.clear();
    }
}
