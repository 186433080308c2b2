/*
 * Background job that decodes one video frame for a BitmapLoader.LoadTask and hands the bitmap to
 * a weakly held callback. The loader builds one job per task, sets its listener and runs it on a
 * pool thread, so the callback fires on that thread.
 */
package com.elnenor.video.loader;

import android.graphics.Bitmap;

import com.elnenor.video.utils.VideoMediaUtils;

import java.lang.ref.WeakReference;

public class BitmapLoadTask implements Runnable {

    private BitmapLoader.LoadTask task;

    public BitmapLoadTask(BitmapLoader.LoadTask task) {
        this.task = task;
    }

    private WeakReference<BitmapLoadTask.TaskCallback> listenerRef;

    /**
     * Must be called before run, because run reads listenerRef without a null check.
     */
    public void setListener(TaskCallback listener) {
        listenerRef = new WeakReference<>(listener);
    }


    @Override
    public void run() {
        // A job interrupted before it starts, as after shutdownNow, skips decoding and reports
        // nothing.
        if (!Thread.currentThread().isInterrupted()) {
            Bitmap bitmap = decodeBitmap(task.path, task.timestamp);
            // Once the referenced callback has been collected, the decoded bitmap is silently
            // dropped.
            TaskCallback taskCallback = listenerRef.get();
            if (taskCallback != null) {
                taskCallback.onBitmapLoaded(task, bitmap);
            }
        }
    }


    /**
     * 按任务的旋转和最大宽高解码视频指定时间的帧
     */
    public Bitmap decodeBitmap(String path, long time) {
        return VideoMediaUtils.getVideoFrame(path, time, task.rotate, task.maxWidth, task.maxHeight);
    }


    public interface TaskCallback {
        void onBitmapLoaded(BitmapLoader.LoadTask task, Bitmap bitmap);
    }

}
