package com.elnenor.video.reverse;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elnenor.video.utils.FileUtils;
import com.elnenor.video.utils.VideoMediaUtils;

/**
 * Cuts startMs..endMs of a video into a new file. Run it on a worker thread (or call run()
 * directly and look for the output file); the listener hears onStart, then onFinish or onError,
 * on the main thread.
 */
public class VideoClipTask implements Runnable {
    private final String inputPath;
    private final String outputPath;
    private final long startMs;
    private final long endMs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProcessListener listener;

    public VideoClipTask(Context context, String inputPath, String outputPath, long startMs, long endMs) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.startMs = startMs;
        this.endMs = endMs;
    }

    public void setOnProcessListener(ProcessListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        handler.post(() -> {
            if (listener != null) listener.onStart();
        });
        final boolean ok = startMs >= 0 && endMs > startMs && FileUtils.isFileExist(inputPath)
                && VideoMediaUtils.clipVideo(inputPath, startMs, endMs, outputPath)
                && FileUtils.isFileExist(outputPath);
        if (!ok) FileUtils.deleteFile(outputPath);
        handler.post(() -> {
            if (listener == null) return;
            if (ok) listener.onFinish();
            else listener.onError("clip failed: " + startMs + ".." + endMs);
        });
    }
}
