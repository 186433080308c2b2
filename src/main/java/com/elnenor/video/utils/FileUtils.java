package com.elnenor.video.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;

import cn.garmevio.character.videotext.WaterMarkInfo;

import com.elnenor.utils.StoragePaths;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * File helpers of the video editor: temp paths under the video temp folder, copy, move, delete.
 */
public class FileUtils {

    /** A new, unused file path in the video temp folder, ending with suffix (".mp4", ".aac"). */
    public static String createTempPath(String suffix) {
        String folder = StoragePaths.getTempFolder();
        new File(folder).mkdirs();
        return folder + File.separator + UUID.randomUUID().toString().replace("-", "") + System.currentTimeMillis() + suffix;
    }

    public static String createTempFilePath(String suffix) {
        return createTempPath(suffix);
    }

    public static String getTempFilePath(String suffix) {
        return createTempPath(suffix);
    }

    public static String getTempPath(String suffix) {
        return createTempPath(suffix);
    }

    public static String newTempPath(String suffix) {
        return createTempPath(suffix);
    }

    /** Where the first frame of a video is kept as its cover, one file per video path. */
    public static String getCoverCachePath(String videoPath) {
        String folder = StoragePaths.getTempFolder() + File.separator + "cover";
        new File(folder).mkdirs();
        return folder + File.separator + Integer.toHexString(String.valueOf(videoPath).hashCode()) + ".jpg";
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static boolean isFileExists(String path) {
        return isFileExist(path);
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).delete();
    }

    public static boolean delete(String path) {
        return deleteFile(path);
    }

    /** Empties the folder; removes the folder itself too when deleteSelf. */
    public static void deleteDir(String dir, boolean deleteSelf) {
        if (TextUtils.isEmpty(dir)) return;
        File folder = new File(dir);
        File[] files = folder.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) deleteDir(f.getPath(), true);
                else f.delete();
            }
        }
        if (deleteSelf) folder.delete();
    }

    /** Deletes every file of the folder but keep. */
    public static void clearDirExcept(String dir, String keep) {
        File[] files = TextUtils.isEmpty(dir) ? null : new File(dir).listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isFile() && (keep == null || !new File(keep).getAbsolutePath().equals(f.getAbsolutePath()))) {
                f.delete();
            }
        }
    }

    public static boolean copyFile(String src, String dst) {
        if (!isFileExist(src) || TextUtils.isEmpty(dst)) return false;
        File parent = new File(dst).getParentFile();
        if (parent != null) parent.mkdirs();
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /** Renames the file, or copies and deletes it where a rename can't be done. */
    public static boolean moveFile(String src, String dst) {
        if (!isFileExist(src) || TextUtils.isEmpty(dst)) return false;
        try {
            if (new File(src).getCanonicalPath().equals(new File(dst).getCanonicalPath())) return true;
        } catch (IOException ignored) {
        }
        new File(dst).delete();
        if (new File(src).renameTo(new File(dst))) return true;
        boolean copied = copyFile(src, dst);
        if (copied) deleteFile(src);
        return copied;
    }

    public static void close(Closeable c) {
        closeQuietly(c);
    }

    public static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Writes the picture shown after the last clip: a black 720 x 1280 frame. The path keeps the
     * name it is given; the player shows it as an image.
     */
    public static boolean createEndingScreen(Context context, String path) {
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.BLACK);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(out);
            bitmap.recycle();
        }
    }

    /**
     * Reads a video text template (see WaterMarkInfo): res is the template's folder, holding
     * "watermark.json", or that file itself. Null when it can't be read.
     */
    public static WaterMarkInfo readWaterMarkInfo(Context context, Object res) {
        if (res == null) return null;
        File file = new File(String.valueOf(res));
        if (file.isDirectory()) file = new File(file, "watermark.json");
        if (!file.isFile()) return null;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int off = 0, n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) off += n;
            return WaterMarkInfo.parse(new String(data, 0, off, "UTF-8"), file.getParent());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }
}
