/*
 * Writes bitmaps to disk as PNG files on a background LooperThread and reports each outcome on the
 * thread that built the saver. Each saveBitmap call queues one job on the single worker, so saves
 * run one at a time in the order queued. A job prepares the parent directory and a fresh file,
 * encodes the bitmap, then posts onSaveSucceeded or onSaveFailed through mainHandler, and the
 * callback is read only when that posted result runs.
 */
package com.elnenor.videosupportlibs.videosplit;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * BitmapSaver 用于保存bitmap <br/>
 * 当该类调用saveBitmap方法时，bitmap会异步保存为图片 <br/>
 * 通过实现该类提供的SaveCallback接口，可以监听保存结果事件。
 *
 */
public class BitmapSaver {

    private LooperThread worker;
    private Handler mainHandler;

    public BitmapSaver(){
        // Results are delivered on the constructing thread's Looper, so the saver must be built on
        // a thread that has one, such as the UI thread.
        mainHandler = new Handler(Looper.myLooper());
        // The worker is already running after this line, because LooperThread calls start() in its
        // own constructor.
        worker = new LooperThread("cacheThread");
    }

    private SaveCallback callback;
    private List<String> savedPaths = new ArrayList<>();

    /**
     * removeItem plays no part in the save; it is handed back unchanged in onSaveSucceeded.
     */
    public void saveBitmap(final String path, final Bitmap bitmap, final boolean removeItem){
        worker.post(new Runnable() {
            @Override
            public void run() {
                final File file = new File(path);
                File parentFile = file.getParentFile();
                if(!parentFile.exists()){
                    parentFile.mkdirs();
                }
                try {
                    if(!file.exists()) {
                        file.createNewFile();
                    }else{
                       file.delete();
                        file.createNewFile();
                    }
                    // Each distinct path is recorded once, before encoding, so a path stays listed
                    // even if that save then fails.
                    if(savedPaths.indexOf(path) == -1){
                        savedPaths.add(path);
                    }
                    FileOutputStream out = new FileOutputStream(file);
                    boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    // Flush and close errors are only logged, so they never turn a successful
                    // encode into onSaveFailed.
                    try {
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A false return from compress is turned into an IOException so it takes the
                    // same failure path.
                    if(!compressed){
                        throw new IOException("Bitmap encoding failed");
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(callback != null) {
                                callback.onSaveSucceeded(file.getAbsolutePath(), removeItem);
                            }
                        }
                    });
                } catch (IOException e) {
                    // Only an IOException from creating or opening the file, or a failed encode, ends up here.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(callback != null) {
                                callback.onSaveFailed(file.getAbsolutePath());
                            }
                        }
                    });
                }
            }
        });
    }

    public void setCallback(SaveCallback callback){
        this.callback = callback;
    }

    /**
     * Both methods run on the constructing thread's Looper and receive the file's absolute path.
     */
    public interface SaveCallback {
        void onSaveFailed(String path);
        void onSaveSucceeded(String path, boolean removeItem);
    }
}
