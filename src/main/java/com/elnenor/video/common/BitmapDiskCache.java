/*
 * Writes bitmaps to disk as PNG on a dedicated worker thread and reports each result through
 * CacheListener on the thread that created the cache. Every written path is recorded in
 * cachedPaths, which is only touched from tasks posted to cacheThread, so saves and the final
 * cleanup run one after another on that thread. release() detaches the listener, calls
 * clearCallbacks on the worker, then queues deletion of every recorded file followed by quitting
 * the worker.
 */
package com.elnenor.video.common;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.elnenor.utils.FileUtils2;
import com.elnenor.video.cache.WorkerThread2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 磁盘缓存
 */

public class BitmapDiskCache {

    /**
     * Bound to the constructing thread's Looper, so listener callbacks run there; the cache must
     * be created on a thread that has one.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private WorkerThread2 cacheThread = new WorkerThread2("cacheThread");
    private CacheListener listener;
    private List<String> cachedPaths = new ArrayList<>();

    public void saveBitmap(final String path, final Bitmap bitmap) {
        cacheThread.post(new Runnable() {
            @Override
            public void run() {
                final File file = new File(path);
                File parent = file.getParentFile();
                if (!parent.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    parent.mkdirs();
                }
                try {
                    if (!file.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        file.createNewFile();
                    }
                    // Recorded before writing, so a file whose stream then fails to open is still
                    // deleted on release; the indexOf check keeps a path saved twice from being
                    // listed twice.
                    if (cachedPaths.indexOf(path) == -1) {
                        cachedPaths.add(path);
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    // 默认使用PNG压缩
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The listener is read when this runs, not when it was posted, so a callback
                    // that runs after release() finds null and does nothing.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onSaveSuccess(file.getAbsolutePath());
                        }
                    });
                } catch (IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onSaveError(file.getAbsolutePath());
                        }
                    });
                }
            }
        });
    }

    public void setListener(CacheListener listener) {
        this.listener = listener;
    }

    public void release() {
        this.listener = null;
        handler.removeCallbacksAndMessages(-1);
        cacheThread.clearCallbacks();
        deleteCachedFiles();
    }

    public interface CacheListener {
        void onSaveSuccess(String path);

        void onSaveError(String path);
    }

    private void deleteCachedFiles(){
        // Posted rather than run directly so it executes on cacheThread after any save already in
        // progress, keeping cachedPaths on one thread; quitting the worker is the last step.
        cacheThread.post(new Runnable() {
            @Override
            public void run() {
                for (String path : cachedPaths) {
                    if(FileUtils2.exists(path)){
                        FileUtils2.delete(path);
                    }
                }
                cacheThread.quit();
            }
        });
    }
}
