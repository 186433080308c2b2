/*
 * Camera settings persisted as JSON in the app cache directory. load fills a fresh instance from
 * the file, or returns defaults when the read yields null, and save writes the same object back.
 * The file path is static and set only by load, so load must run in the process before save. The
 * nested annotations hold speed factors and mode constants.
 */
package com.elnenor.camera;

import android.content.Context;

import com.elnenor.utils.ApiConfig;
import com.elnenor.utils.JsonFileUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CameraConfig {
    public CameraConfig(){

    }
    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoSpeed{
        float VideoSpeed_Nor = 1.0f;
        float VideoSpeed_Fast = 2f;
        float VideoSpeed_Slow = 0.5f;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CameraMode{
        int CameraMode_video = 0;  //正常录制模式
        int CameraMode_fast = 1;   //快拍
        int CameraMode_HD = 2;     //高清
    }

    private static String cachePath = "";

    public int cameraId;
    /**
     * A default of 1 matches CameraMode_fast.
     */
    public int cameraMode = 1;
    public int flashMode = 1;
    public boolean mirrorFront = false;
    public int beautyLevel = 0;

    /**
     * The photo preview ratio: 0 is 9:16, 1 is 3:4, 2 is 1:1 and 4 full screen.
     */
    public int focusMode = 1;
    /**
     * Uses the same mode numbers that BitmapLoadRequest.computeRatio branches on: 0, 1, 2 and 4.
     */
    public int ratioMode = 1;
    public int qualityMode = 1;
    public int timerMode = 1;

    public int maxVideoSeconds = 15;
    /**
     * 最大录制秒数，默认15秒
     */
    public int maxRecordSeconds = 15;
    public int recordCount = 0;

    /** The camera filter's vignette (dark corners) switch, kept with the camera settings. */
    public boolean soundEnabled = false;

    /** The camera filter's blur switch, kept with the camera settings. */
    public boolean gridEnabled = false;

    public static CameraConfig load(Context context) {
        CameraConfig config = new CameraConfig();
        // The path is built once per process from the first context passed in.
        if (cachePath.isEmpty()) {
            cachePath = context.getCacheDir() + "/cameraConfig.txt";
        }
        CameraConfig conf = (CameraConfig) JsonFileUtils.readJson(cachePath, config);
        if (conf == null) {
            return new CameraConfig();
        }
        return conf;
    }

    public void save(Context context) {
        ApiConfig.getVersionName(context);
        System.currentTimeMillis();
        // Writes to whatever path load set; before any load, cachePath is still the empty string.
        JsonFileUtils.writeJson(cachePath, this);
    }
}
