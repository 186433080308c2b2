/*
 * Decodes single video frames on a fixed pool of four threads and signals once when a preset
 * number of submitted tasks have finished. Each FrameTask hands back its bitmap, or null, together
 * with its index, because tasks finish out of order. Completions are counted under the pool's
 * lock. When the count reaches totalCount, the executor is shut down and FinishListener fires,
 * unless cancel was called.
 */
package com.elnenor.videologlibs.previewedit.task;

import android.graphics.Bitmap;

import com.elnenor.media.AVUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FrameDecodePool {
    private int poolSize = 4;
    /**
     * Number of completions expected; onFinish fires only when the count reaches exactly this, so
     * submitting fewer tasks means it never fires.
     */
    private int totalCount = 0;
    private int finishedCount = 0;
    private FinishListener finishListener = null;
    private ExecutorService executor = null;
    private boolean cancelled = false;

    public FrameDecodePool(int totalCount, FinishListener finishListener) {
        this.totalCount = totalCount;
        this.finishListener = finishListener;

        executor = Executors.newFixedThreadPool(poolSize);
    }

    private synchronized void onTaskDone() {
        finishedCount++;
        // Example: with totalCount 3 this fires on the third completion, and shutting down here
        // makes any later submit a no-op.
        if (finishedCount == totalCount) {
            executor.shutdownNow();

            if (finishListener != null && !cancelled){
                finishListener.onFinish();
            }
        }
    }

    public synchronized void submit(FrameTask task) {
        // Submits made after shutdown, whether from completion or from cancel, are silently
        // dropped rather than rejected.
        if(!executor.isShutdown()){
            task.attachPool(this);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    task.run();
                    onTaskDone();
                }
            });
        }
    }

    public void cancel() {
        if (executor != null) {
            // shutdownNow interrupts running decodes and discards queued ones; cancelled then
            // suppresses frame callbacks and onFinish.
            executor.shutdownNow();
        }
        this.cancelled = true;
    }

    public static class FrameTask implements Runnable {
        private String path;
        private int index;
        private long timeMs;
        private FrameCallback callback;
        private FrameDecodePool pool = null;

        public FrameTask(String path, int index, long timeMs, FrameCallback callback) {
            this.path = path;
            this.index = index;
            this.timeMs = timeMs;
            this.callback = callback;
        }

        /**
         * Must be called before run, because the finally block reads pool.cancelled whenever a
         * callback is set.
         */
        public void attachPool(FrameDecodePool frameDecodePool) {
            pool = frameDecodePool;
        }

        @Override
        public void run() {
            Bitmap retBmp = null;
            try {
                retBmp = AVUtils.avDecodeOneFrame(path, timeMs, true, true, 240);
            } catch (Exception e) {
                // a failed decode is reported with a null bitmap
            } finally {
                // Runs even when decoding threw, so a failed frame still reaches the callback
                // unless the pool was cancelled.
                if (callback != null && !pool.cancelled) {
                    callback.onFrameDecoded(index, retBmp);
                }
            }
        }

        public interface FrameCallback {
            void onFrameDecoded(int index, Bitmap bitmap);
        }
    }

    public interface FinishListener {
        void onFinish();
    }
}
