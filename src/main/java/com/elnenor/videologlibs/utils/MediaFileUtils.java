/*
 * Registers a finished video with the system media store and locates the camera folder on shared
 * storage. Registration first probes the file through AVUtils for duration and frame size, then
 * inserts a row with those values, and falls back to a media scan when the probe or the insert
 * fails. The folder lookup tries three candidates in a fixed order and returns the first that
 * applies.
 */
package com.elnenor.videologlibs.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;

import java.io.File;
import java.util.Locale;

public class MediaFileUtils {

    /**
     * Returns the filled AVInfo only when AVUtils.avInfo reports success, and null otherwise;
     * decodeSpsFrame is passed straight through.
     */
    public static AVInfo probeAVInfo(String path, boolean decodeSpsFrame) {
        AVInfo ret = new AVInfo();
        if (AVUtils.avInfo(path, ret, decodeSpsFrame)) {
            return ret;
        }
        return null;
    }

    public static Uri insertVideoToMediaStore(final Context context, final String path) {
        File file = new File(path);
        Uri uri = null;
        if (file.exists()) {
            // A failed probe skips the insert and goes to the scan below.
            AVInfo info = probeAVInfo(path, true);
            if (info != null) {
                long size = file.length();
                String name = file.getName();
                // DATE_TAKEN is stored in milliseconds, while DATE_MODIFIED and DATE_ADDED take
                // seconds, so a taken value of 5500 ms becomes 5 for those two.
                long taken = System.currentTimeMillis();
                // Capacity 11 matches the eleven values put below.
                ContentValues v = new ContentValues(11);
                v.put(MediaStore.Video.Media.DATA, path);
                v.put(MediaStore.Video.Media.TITLE, name);
                v.put(MediaStore.Video.Media.DURATION, info.duration);
                v.put(MediaStore.Video.Media.WIDTH, info.width);
                v.put(MediaStore.Video.Media.HEIGHT, info.height);
                v.put(MediaStore.Video.Media.SIZE, size);
                v.put(MediaStore.Video.Media.DATE_TAKEN, taken);
                v.put(MediaStore.Video.Media.DISPLAY_NAME, name);
                v.put(MediaStore.Video.Media.DATE_MODIFIED, taken / 1000);
                v.put(MediaStore.Video.Media.DATE_ADDED, taken / 1000);
                // The MIME type is fixed to video/mp4 whatever the file's real container.
                v.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                ContentResolver cr = context.getContentResolver();
                if (cr != null) {
                    try {
                        uri = cr.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }
                }
            }
            // Covers both a failed probe and a failed or null insert. The scan runs asynchronously
            // and its result is ignored, so the method still returns null.
            if (uri == null) {
                MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"video/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
            }
        }
        return uri;
    }

    /**
     * Candidates in order: a Video folder under DCIM when the manufacturer string contains a
     * listed name, then a 相机 folder at the storage root if it exists, then Camera under DCIM. Only
     * the second candidate is checked for existence.
     */
    public static String getCameraDirectory() {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        String folder = null;
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer != null && manufacturer.toLowerCase(Locale.getDefault()).contains("meizu")) {
            if (dcim != null) {
                folder = dcim.getAbsolutePath() + File.separator + "Video";
            } else {
                // If the public DCIM directory is unavailable, the same path is built from the
                // storage root.
                folder = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM" + File.separator + "Video";
            }
        }
        if (folder == null) {
            folder = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "相机";
            if (!new File(folder).exists()) {
                folder = null;
            }
        }
        if (folder == null) {
            if (dcim != null) {
                folder = dcim.getAbsolutePath() + File.separator + "Camera";
            } else {
                folder = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM" + File.separator + "Camera";
            }
        }
        return folder;
    }

}
