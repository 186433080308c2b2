package com.elnenor.videotemplatelibs.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the video template and editing code: the app's work folders on external
 * storage, existence checks, copying, moving and deleting.
 */
public class FileUtils2 {

    public static final String ASSET_PREFIX = "file:///android_asset/";

    /**
     * The app's folder on external storage, ending with a separator.
     */
    public static String getRootDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "beauty" + File.separator;
    }

    public static String getRootPath(Context context) {
        return getRootDir();
    }

    /**
     * The folder for work files, created when missing, ending with a separator.
     */
    public static String getTempDir() {
        String dir = getRootDir() + ".temp" + File.separator;
        new File(dir).mkdirs();
        return dir;
    }

    public static String getTempDir(Context context) {
        return getTempDir();
    }

    /**
     * The address ImageLoadTask and the decoders open an asset by.
     */
    public static String getAssetPath(String name) {
        return ASSET_PREFIX + name;
    }

    public static boolean isExistingFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static boolean isFileExists(String path) {
        return isExistingFile(path);
    }

    public static boolean isFileExist(String path) {
        return isExistingFile(path);
    }

    public static boolean fileExists(String path) {
        return exists(path);
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * With checkSize, an empty file counts as missing.
     */
    public static boolean exists(String path, boolean checkSize) {
        return exists(path) && (!checkSize || new File(path).length() > 0);
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static boolean delete(String path) {
        return deletePath(path, true);
    }

    public static boolean deleteFile(String path) {
        return deletePath(path, true);
    }

    public static boolean deleteDir(String path) {
        return deletePath(path, true);
    }

    public static boolean deleteFolder(String path) {
        return deletePath(path, true);
    }

    public static boolean deletePath(String path) {
        return deletePath(path, true);
    }

    public static boolean deleteFile(String path, boolean deleteSelf) {
        return deletePath(path, deleteSelf);
    }

    /**
     * Deletes what a folder holds and, with deleteSelf, the folder itself; a file is deleted
     * either way.
     */
    public static boolean deletePath(String path, boolean deleteSelf) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            deleteFilesIn(path, null);
            return !deleteSelf || file.delete();
        }
        return file.delete();
    }

    /**
     * Deletes the files and folders in a folder that the filter accepts (all when it is null).
     */
    public static void deleteFilesIn(String dir, FileFilter filter) {
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        File[] files = new File(dir).listFiles(filter);
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteFilesIn(f.getAbsolutePath(), null);
            }
            f.delete();
        }
    }

    public static boolean copyFile(String src, String dest) {
        if (!isExistingFile(src) || TextUtils.isEmpty(dest)) {
            return false;
        }
        try {
            return copy(new FileInputStream(src), dest);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies an asset (its name, or its file:///android_asset/ address) to a file; an existing
     * file is kept unless overwrite is set.
     */
    public static boolean copyAssetFile(Context context, String assetName, String dest, boolean overwrite) {
        if (context == null || TextUtils.isEmpty(assetName) || TextUtils.isEmpty(dest)) {
            return false;
        }
        if (!overwrite && exists(dest, true)) {
            return true;
        }
        if (assetName.startsWith(ASSET_PREFIX)) {
            assetName = assetName.substring(ASSET_PREFIX.length());
        }
        try {
            return copy(context.getAssets().open(assetName), dest);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Renames the file, or copies it and deletes the source when renaming fails.
     */
    public static boolean moveFile(String src, String dest) {
        if (!isExistingFile(src) || TextUtils.isEmpty(dest)) {
            return false;
        }
        File target = new File(dest);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        if (new File(src).renameTo(target)) {
            return true;
        }
        return copyFile(src, dest) && new File(src).delete();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static boolean copy(InputStream in, String dest) {
        File target = new File(dest);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }
}
