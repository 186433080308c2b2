/*
 * Persists camera tip flags to their own cache JSON file, with the same load/save pattern as
 * CameraConfig: load must set the static path first, and a null read falls back to defaults.
 */
package com.elnenor.camera;

import android.content.Context;

import com.elnenor.utils.ApiConfig;
import com.elnenor.utils.JsonFileUtils;

/**
 * Desc:相机的配置
 */
public class CameraTipConfig {
    private static String tipFilePath = "";
    public boolean showFilterTip = true;
    public boolean showBeautyTip = true;
    public boolean showRatioTip = true;
    /**
     * Starts false, unlike the other three tips.
     */
    public boolean showShootTip;

    public static CameraTipConfig load(Context context) {
        CameraTipConfig config = new CameraTipConfig();
        if (tipFilePath.isEmpty()) {
            tipFilePath = context.getCacheDir() + "/cameraConfig_tip.txt";
        }
        CameraTipConfig conf = (CameraTipConfig) JsonFileUtils.readJson(tipFilePath, config);
        if (conf == null) {
            return new CameraTipConfig();
        }
        return conf;
    }

    public void save(Context context) {
        ApiConfig.getVersionName(context);
        System.currentTimeMillis();
        JsonFileUtils.writeJson(tipFilePath, this);
    }
}
