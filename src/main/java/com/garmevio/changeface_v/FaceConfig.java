/*
 * Holds shared settings for the library in one process-wide instance. The single-thread executor
 * exists as soon as the instance is created, while the main-thread handler, app name and save
 * directory stay null until init runs. FaceManager.init calls init before any other setup.
 */
package com.garmevio.changeface_v;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FaceConfig {

    /**
     * 美拍换脸
     **/
    public static final String APP_BEAUTY_CAMERA = "APP_BEAUTY_CAMERA";
    /**
     * 男神换脸
     **/
    public static final String APP_MAN_CAMERA = "APP_MAN_CAMERA";
    /**
     * 艺术换脸
     **/
    public static final String APP_ART_CAMERA = "APP_ART_CAMERA";

    private static volatile FaceConfig instance;
    //单线程池
    public Executor singleExecutor;
    public Handler handler;
    public String saveSdDirName;
    public String appName;//区分不同的app

    public static FaceConfig getInstance() {
        if (instance == null) {
            synchronized (FaceConfig.class) {
                if (instance == null) {
                    instance = new FaceConfig();
                }
            }
        }
        return instance;
    }

    private FaceConfig() {
        // Created once per process, so tasks submitted here run one at a time in submission order.
        singleExecutor = Executors.newSingleThreadExecutor();
    }

    public void init(String appName, String saveSdDirName) {
        // Bound to the main looper, so posts run on the UI thread whichever thread calls init.
        handler = new Handler(Looper.getMainLooper());
        this.appName = appName;
        this.saveSdDirName = saveSdDirName;
    }
}
