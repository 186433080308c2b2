/*
 * Runs on whatever thread executes it. It reads one frame with MediaMetadataRetriever, releases
 * the retriever, and writes the frame to coverPath. Only after the file stream closes without an
 * IOException does it post onComplete to the main thread with the caller's index, so the caller
 * can tell which cover is ready.
 */
package com.elnenor.video.sequenceMosaics;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the frame of a video at timeMs as a JPEG cover, then tells the callback on the main
 * thread. The callback is told nothing when no frame could be read.
 */
public class CoverExtractTask implements Runnable {
    public interface Callback {
        void onComplete(int index);
    }

    private final String videoPath;
    private final int index;
    private final long timeMs;
    private final String coverPath;
    private final Callback callback;

    public CoverExtractTask(Context context, String videoPath, int index, long timeMs, String coverPath, Callback callback) {
        this.videoPath = videoPath;
        this.index = index;
        this.timeMs = timeMs;
        this.coverPath = coverPath;
        this.callback = callback;
    }

    @Override
    public void run() {
        Bitmap frame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // getFrameAtTime takes microseconds, hence the times 1000: timeMs 1500 asks for
            // 1,500,000 µs. OPTION_CLOSEST_SYNC gives the nearest sync frame, which may sit off
            // the exact time.
            frame = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                // The retriever is released in finally, so it is freed even when setDataSource
                // throws; an exception from release itself is swallowed.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // With no frame the task ends quietly: no file is written and the callback is not called.
        if (frame == null) return;
        try (FileOutputStream out = new FileOutputStream(coverPath)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (callback != null) {
            // A Handler on the main looper is made per run, so onComplete runs on the main thread
            // even though the work ran elsewhere.
            new Handler(Looper.getMainLooper()).post(() -> callback.onComplete(index));
        }
    }
}
