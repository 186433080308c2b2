/*
 * Gives external storage paths: constants for the app data and theme folders under the storage
 * root, a lookup of the root that checks the mount state, and a getter that creates the theme
 * folder when needed.
 */
package com.elnenor.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * Description: SD卡使用管理类
 */
public class SDUtil {
    /**
     * Resolved once at class load, without the mount check that getExternalStoragePath does.
     */
    public static final String PATH_SD = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String PATH_APPDATA = PATH_SD + "/ManCamera";
    public static final String PATH_THEME = PATH_APPDATA + "/theme";

    public static String getExternalStoragePath() {
        String sdPath = "";
        // Leaves sdPath as "" when the storage state is anything other than MEDIA_MOUNTED.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            //获取跟目录
            sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            Log.w("path", "external path is: " + sdPath);
        }

        return sdPath;
    }

    public static String getPictureStoragePath() {
        File f = new File(SDUtil.PATH_THEME);
        // The mkdirs result is not checked; the same constant path is returned either way.
        if (!f.exists()) {
            f.mkdirs();
        }
        return SDUtil.PATH_THEME;
    }
}
