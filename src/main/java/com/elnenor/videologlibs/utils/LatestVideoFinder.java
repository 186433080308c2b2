/*
 * Finds the newest usable video on shared storage by querying the media store newest first and
 * taking the first row whose file exists, is non-empty and ends in .mp4 or .3gp. Access is first
 * gated on the read-storage permission and a trial query, and without both the result is null.
 */
package com.elnenor.videologlibs.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import java.io.File;

public class LatestVideoFinder {

    public static boolean canAccessMediaStore(Context context) {
        boolean ret = false;
        int result = PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            try {
                // A trial query on the images table. Any exception leaves the result false, while
                // a null cursor still counts as access.
                Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
                ret = true;
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static String getLatestVideoPath(Context context) {
        String path = null;
        if (canAccessMediaStore(context)) {
            path = queryLatestVideoPath(context);
        }
        return path;
    }

    private static String queryLatestVideoPath(Context context) {
        String targetPath = null;
        Cursor cursor;
        String[] projection = {MediaStore.Video.Media.DATA};
        try {
            // Sorting by DATE_ADDED descending puts the most recently added rows first, so the
            // loop can stop at the first valid match.
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        } catch (Exception ignore) {
            ignore.printStackTrace();
            cursor = null;
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                // Rows whose file is deleted, empty or has another extension are skipped, so an
                // older row may be chosen.
                if (isNonEmptyFile(path) && hasVideoExtension(path)) {
                    targetPath = path;
                    break;
                }
            }
            cursor.close();
        }
        return targetPath;
    }

    private static boolean hasVideoExtension(String path) {
        boolean ret = false;
        int index = path.lastIndexOf('.');
        // Requires at least one character after the last dot. "clip.MP4" yields "MP4", which
        // matches ignoring case, while "clip." and a path with no dot give false.
        if (index >= 0 && index + 1 < path.length()) {
            String ext = path.substring(index + 1);
            if ("mp4".equalsIgnoreCase(ext) || "3gp".equalsIgnoreCase(ext)) {
                ret = true;
            }
        }
        return ret;
    }

    private static boolean isNonEmptyFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.length() > 0;
    }

}
