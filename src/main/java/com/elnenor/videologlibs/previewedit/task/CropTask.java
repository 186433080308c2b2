/*
 * Runs as a pool Task that cuts a video to the cropStart–cropEnd range of a CropView.CropItem and
 * points the Image at the result. While AVUtils.avClip runs synchronously, a ProgressThread emits
 * estimated progress, and innerListener forwards it to both the task's listener and the pool.
 * After clipping, the task reports 100, then completion, then onTaskFinished to the pool. setPool
 * and setTaskListener must be called before run for those reports to arrive.
 */
package com.elnenor.videologlibs.previewedit.task;

import android.content.Context;

import task.pool.ProgressListener;
import task.pool.Task;
import task.pool.TaskListener;

import cn.garmevio.resource.AbsDownloadMgr;

import com.elnenor.media.AVUtils;
import com.elnenor.videologlibs.config.VlogGlobalConfig;
import com.elnenor.videologlibs.previewedit.view.CropView;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;

import java.io.File;

public class CropTask implements Task {
    private Image image;
    private CropView.CropItem cropParams;
    private TaskListener queue;
    private ProgressListener progressListener;
    private ProgressThread progressThread;

    public CropTask(Context context, Image image, CropView.CropItem cropParams) {
        this.image = image;
        this.cropParams = cropParams;
    }

    /**
     * Sends progress to both the caller's listener and the pool; completion goes only to the
     * caller's listener.
     */
    private ProgressListener innerListener = new ProgressListener() {
        @Override
        public void onComplete(boolean success) {
            if (progressListener != null) {
                progressListener.onComplete(success);
            }
        }

        @Override
        public void onProgress(int progress) {
            if (progressListener != null) {
                progressListener.onProgress(progress);
            }
            if (queue != null) {
                queue.onTaskProgress(CropTask.this, progress);
            }
        }
    };

    @Override
    public void run() {
        try {
            // Duration is the crop length, in the same units as cropStart and cropEnd; the thread
            // splits it into ten steps.
            progressThread = new ProgressThread(cropParams.cropEnd - cropParams.cropStart, innerListener);
            progressThread.start();

            // Output goes to the edit folder, named crop_ plus the image's hash code plus the
            // source file name, so different images cropping the same source get different files.
            String cropFilePath = VlogGlobalConfig.getEditFolder() + File.separator + "crop_" + image.hashCode() + AbsDownloadMgr.GetFileName(cropParams.path);

            // clipVideo returns the source path when avClip fails, so the image keeps its original
            // path in that case.
            String targetPath = clipVideo(cropParams.path, cropFilePath, cropParams.cropStart, cropParams.cropEnd);

            image.setPath(targetPath);

            // The flag and the interrupt together end the loop, whether the thread is checking the
            // flag or sleeping.
            progressThread.stopped = true;
            progressThread.interrupt();
            progressThread = null;

        } catch (Exception e) {
            // A thrown exception skips setPath, leaving the image on its original path, and
            // execution still continues to the reports below.
            e.printStackTrace();
        }

        // Completion is reported as true on every path, so a failed clip shows only through the
        // image path.
        if (innerListener != null) {
            innerListener.onProgress(100);
            innerListener.onComplete(true);
        }

        if (queue != null) {
            queue.onTaskFinished(this);
        }
    }


    @Override
    public void setTaskListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    @Override
    public void cancel() {
    }

    @Override
    public void setPool(TaskListener pool) {
        queue = pool;
    }

    private String clipVideo(String from, String to, long start, long end) {
        if (AVUtils.avClip(from, start, end, to)) {
            return to;
        } else {
            return from;
        }
    }

    // Reports estimated progress up to 90% while the clip is running.
    private static class ProgressThread extends Thread {
        private long duration = 0;
        private long progress = 0;
        private ProgressListener progressListener;
        private boolean stopped = false;

        ProgressThread(long duration, ProgressListener progressListener) {
            this.duration = duration;
            this.progressListener = progressListener;
        }

        @Override
        public void run() {
            // Worked example: duration 5000 gives step 500, and the loop reports 0, 9, 18 … 81 at
            // 100 ms intervals; at progress 5000 it stops, leaving the final 100 to CropTask.run.
            long step = duration / 10;
            while (!Thread.interrupted() && !stopped) {
                if (progressListener != null) {
                    progressListener.onProgress((int) ((progress / (float) duration) * 90));
                }
                progress += step;
                // With duration under 10, step is 0 and progress never advances, so only the flag
                // or an interrupt ends the loop. Duration 0 reports NaN cast to 0, and the loop
                // stops at once.
                if (progress >= duration) {
                    stopped = true;
                    continue;
                }
                try {
                    Thread.sleep(100);
                }catch (InterruptedException e) {
                    // An interrupt during sleep clears the thread's interrupted status, so stopped
                    // is set to end the loop.
                    stopped = true;
                    e.printStackTrace();
                }
            }
        }
    }
}
