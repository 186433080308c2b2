/*
 * Adapts VideoExporter to the task pool. run builds a new exporter and executes one export on the
 * calling thread, then reports the result first to the progress listener and then to the pool.
 * Progress from the exporter is passed through innerListener to both listeners, and cancel
 * forwards to whichever exporter run has created.
 */
package app.video.export;

import android.content.Context;

import task.pool.ProgressListener;
import task.pool.Task;
import task.pool.TaskListener;

/**
 * 输出视频的任务实现
 */
public class ExportTask implements Task {
    private ExportRequest request;
    private VideoExporter exporter;
    private TaskListener completionListener;
    private ProgressListener taskListener;
    private Context context;

    public ExportTask(Context context, ExportRequest request) {
        this.context = context;
        this.request = request;
    }

    @Override
    public void cancel() {
        // Before run has created the exporter there is nothing to stop, so this call has no
        // effect.
        if (exporter != null) {
            exporter.cancel();
        }
    }

    @Override
    public void run() {
        boolean success = false;
        try {
            exporter = new VideoExporter(context);
            exporter.setTaskListener(innerListener);
            success = exporter.export(request);
        } catch (Exception e) {
            // Any failure leaves success false, and that result is still reported below.
            e.printStackTrace();
        }

        if (taskListener != null) {
            taskListener.onComplete(success);
        }

        if (completionListener != null) {
            completionListener.onTaskFinished(this);
        }
    }

    /**
     * Relays exporter progress to the caller's listener and, tagged with this task, to the pool.
     */
    private ProgressListener innerListener = new ProgressListener() {
        @Override
        public void onComplete(boolean success) {
            if (taskListener != null) {
                taskListener.onComplete(success);
            }
        }

        @Override
        public void onProgress(int progress) {
            if (taskListener != null) {
                taskListener.onProgress(progress);
            }
            if (completionListener != null) {
                completionListener.onTaskProgress(ExportTask.this, progress);
            }
        }
    };

    @Override
    public void setTaskListener(ProgressListener listener) {
        taskListener = listener;
    }

    @Override
    public void setPool(TaskListener pool) {
        completionListener = pool;
    }
}
