package com.garmevio.changeface_mp.frame.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
    /**
     * Writes the bitmap as a new JPEG file into the folder (made if missing); returns the file's
     * path, or null when it fails.
     */
    public static String saveImage(Bitmap bitmap, String dirPath) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File dir = new File(dirPath);
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file.getPath();
        } catch (IOException e) {
            PLog.e("BitmapUtil", "saveImage: e = " + e);
            return null;
        }
    }

    /**
     * saveImage, then tells the media scanner so that the gallery shows the file.
     */
    public static String saveImageToGallery(Context context, Bitmap bitmap, String dirPath) {
        String path = saveImage(bitmap, dirPath);
        if (path != null) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
        return path;
    }
}
