/*
 * Builds the full path for a new .mp4 video in the device's camera folder. The folder is chosen by
 * manufacturer, and the file is named after the app's label plus the current time in milliseconds.
 */
package com.elnenor.videologlibs.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import cn.garmevio.tianutils.CommonUtils;

import java.io.File;
import java.util.Locale;


public class VideoSavePathUtils {

    /**
     * Starts from the Camera subfolder of the public DCIM directory. If that lookup returns null,
     * it falls back to DCIM/Camera under the external storage root. A root-level Camera folder
     * replaces both for one manufacturer substring match.
     */
    private static String getCameraDirectory() {
        String camera;
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (file != null) {
            camera = file.getAbsolutePath() + File.separator + "Camera";
        } else {
            camera = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM" + File.separator + "Camera";
        }
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer != null && manufacturer.toLowerCase(Locale.getDefault()).contains("meizu")) {
            camera = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Camera";
        }

        CommonUtils.MakeFolder(camera);
        return camera;
    }

    public static String createVideoFilePath(Context context) {
        String savePath;
        // This is an exact, case-insensitive manufacturer match, while getCameraDirectory uses a
        // substring test.
        if ("vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
            savePath = Environment.getExternalStorageDirectory().toString() + File.separator + "相机";
        } else {
            savePath = getCameraDirectory();
        }
        CommonUtils.MakeFolder(savePath);
        // The result has the form <folder>/<label>_<millis>.mp4, so two calls in the same
        // millisecond give the same path.
        return savePath + File.separator + getAppLabel(context) + "_" +System.currentTimeMillis() + ".mp4";
    }

    private synchronized static String getAppLabel(Context context) {
        String appLabel;
        try {
            // A labelRes of zero or an unknown id makes getString throw, which also ends in the
            // fixed fallback label.
            int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            appLabel = context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
            appLabel = "Poco";
        }
        return appLabel;
    }

}
