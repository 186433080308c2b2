/*
 * Static file helpers for the video tools: a free-space check, rotation lookup and rewriting
 * through AVUtils, concatenation, and unique temp paths under a fixed folder on external storage.
 */
package app.video.util;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import cn.garmevio.tianutils.CommonUtils;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

import java.io.File;
import java.util.UUID;

public class VideoFileUtils {
    private static String baseDir =
            Environment.getExternalStorageDirectory() + File.separator + "beauty" + File.separator + ".video";
    private static String tempDir = baseDir + File.separator + "temp";

    public static void deleteFile(String path) {
        FileUtils2.deleteFile(path, true);
    }

    public static long getFreeSpaceBytes() {
        File dir = Environment.getExternalStorageDirectory();
        final StatFs stats;
        try {
            stats = new StatFs(dir.getPath());
        } catch (Throwable ignore) {
            ignore.printStackTrace();
            // When StatFs cannot be built, 250 MiB is reported, which equals the minimum
            // VideoReverser requires, so reversal still proceeds.
            return 250 * 1024 * 1024;
        }
        long blockSize;
        long availableBlocks;
        // The long-returning getters need API 18; older versions use the int ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stats.getBlockSizeLong();
            availableBlocks = stats.getAvailableBlocksLong();
        } else {
            blockSize = stats.getBlockSize();
            availableBlocks = stats.getAvailableBlocks();
        }
        return availableBlocks * blockSize;
    }

    public static int getVideoRotation(String path) {
        AVInfo info = new AVInfo();
        if (AVUtils.avInfo(path, info, false)) {
            return info.videoRotation;
        }
        // Files that cannot be read count as unrotated.
        return 0;
    }

    public static void clearTempDir() {
        FileUtils2.deleteFile(tempDir, false);
    }

    public static void rotateTo(String source, int rotation, String destPath) {
        // With no rotation, or when rotating fails, the source is moved to destPath unchanged;
        // when rotating succeeds, the source file is left in place.
        if (rotation == 0 || !AVUtils.avRotate(source, rotation, false, destPath)) {
            FileUtils2.moveFile(source, destPath);
        }
    }

    public static boolean concatFiles(String[] paths, String destination) {
        return AVUtils.avConcat(paths, destination);
    }

    public static String newTempPath(String ext) {
        CommonUtils.MakeFolder(tempDir);
        // A random UUID plus the given extension, such as ".mp4", keeps names unique within the
        // shared temp folder.
        return tempDir + File.separator + UUID.randomUUID() + ext;
    }
}
