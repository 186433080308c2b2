/*
 * Exposes the external storage root and an app folder under it, and reports the free bytes on that
 * storage as available blocks times block size.
 */
package com.elnenor.utils;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {
    public static final String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String cameraDir = externalDir + "/ManCamera";

    public static long getAvailableBytes() {
        long availableBlocks = 0;
        long blockSize = 0;
        File path = Environment.getExternalStorageDirectory();
        StatFs statFs;
        try {
            statFs = new StatFs(path.getPath());
        } catch (Throwable e) {
            e.printStackTrace();
            // When StatFs cannot be created, it reports 250 MiB (262,144,000 bytes) instead of
            // failing.
            return 1024 * 1024 * 250;
        }

        // API 18 and above use the long getters, so large volumes do not overflow int.
        if (Build.VERSION.SDK_INT >= 18) {
            blockSize = statFs.getBlockSizeLong();
            availableBlocks = statFs.getAvailableBlocksLong();
        } else {
            blockSize = statFs.getBlockSize();
            availableBlocks = statFs.getAvailableBlocks();
        }
        return availableBlocks * blockSize;
    }
}
