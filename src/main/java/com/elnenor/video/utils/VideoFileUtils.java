package com.elnenor.video.utils;

import android.content.Context;

import com.elnenor.utils.StoragePaths;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Where saved videos go, and a file's length. */
public class VideoFileUtils {
    /** A new file in the camera folder, named by the time: VID_20240101_120000.mp4. */
    public static String createSavePath(Context context) {
        String folder = StoragePaths.getCameraFolder();
        new File(folder).mkdirs();
        String name = "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String path = folder + File.separator + name + ".mp4";
        for (int i = 1; new File(path).exists(); i++) path = folder + File.separator + name + "_" + i + ".mp4";
        return path;
    }

    /** The file's length in ms, 0 when it can't be read. */
    public static long getDuration(String path) {
        return VideoMediaUtils.getDuration(path);
    }
}
