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
     * Writes the bitmap to picPath as a JPEG; returns picPath, or null when it fails.
     */
    public static String saveImage(Bitmap bitmap, String picPath) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File file = new File(picPath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return picPath;
        } catch (IOException e) {
            PLog.e("BitmapUtil", "saveImage: e = " + e);
            return null;
        }
    }

    /**
     * saveImage, then tells the media scanner so that the gallery shows the file.
     */
    public static String saveImageToGallery(Context context, Bitmap bitmap, String picPath) {
        String path = saveImage(bitmap, picPath);
        if (path != null) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
        return path;
    }
}
