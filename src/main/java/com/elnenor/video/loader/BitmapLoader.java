/*
 * Decodes a list of video frames in parallel on a fixed-size thread pool and forwards each result
 * to one ResultListener. start creates the pool and queues every task, either first-to-last or
 * last-to-first. Each BitmapLoadTask reports through internalCallback, which relays to the
 * listener on the worker thread. stop interrupts workers and drops queued tasks. release also
 * clears both callbacks, so later results are discarded.
 */
package com.elnenor.video.loader;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @des 多个并行加载bmp
 */
public class BitmapLoader {

    private int threadCount;//并发任务数数量
    private ExecutorService executor;
    private boolean reverseOrder;//返序

    private List<LoadTask> tasks;
    private BitmapLoadTask.TaskCallback internalCallback = new BitmapLoadTask.TaskCallback() {
        @Override
        public void onBitmapLoaded(LoadTask task, Bitmap bitmap) {
            if (resultListener != null) {
                resultListener.onLoaded(task, bitmap);
            }
        }
    };
    private ResultListener resultListener;

    /**
     * The list is kept by reference, so setTasks later clears and refills the caller's own list.
     */
    public BitmapLoader(int threadCount, List<LoadTask> tasks, ResultListener resultListener) {
        this.resultListener = resultListener;
        this.threadCount = threadCount;

        this.tasks = tasks;
        this.tasks.size();
    }

    private void submit(LoadTask task) {
        BitmapLoadTask loadTask = new BitmapLoadTask(task);
        loadTask.setListener(internalCallback);
        executor.execute(loadTask);
    }

    public void setTasks(List<LoadTask> tasks) {
        this.tasks.clear();
        this.tasks.addAll(tasks);
        this.tasks.size();
    }

    /**
     * start must have run first, since executor is only created there; a repeated stop is skipped
     * once the pool is shut down.
     */
    public void stop() {
        if (!executor.isShutdown()) {

            executor.shutdownNow();
        }
    }

    /**
     * threadCount must be positive or newFixedThreadPool throws. With reverseOrder and five tasks,
     * indexes 4 down to 0 are queued, so frames near the end start first; completion order still
     * depends on the threads.
     */
    public void start(boolean reverseOrder) {
        this.reverseOrder = reverseOrder;
        executor = Executors.newFixedThreadPool(threadCount);
        if (!reverseOrder) {
            for (int i = 0; i < tasks.size(); i++) {
                dispatch(tasks.get(i));
            }
        } else {

            for (int i = tasks.size() - 1; i >= 0; i--) {
                dispatch(tasks.get(i));
            }
        }

    }


    private void dispatch(LoadTask task) {
        if (!reverseOrder) {
            submit(task);
        } else {
            submit(task);
        }
    }

    public void release() {
        stop();
        internalCallback = null;
        resultListener = null;
    }

    public static class LoadTask {
        public String path;
        public int maxWidth;
        public int maxHeight;

        public int sampleSize;
        public long timestamp;
        public boolean rotate;
        public String name;

        public LoadTask() {
            new HashMap<>();
        }
    }

    public interface ResultListener {
        void onLoaded(LoadTask task, Bitmap bitmap);
    }

}
