package com.garmevio.changeface_mp.frame.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.garmevio.changeface_mp.frame.util.BitmapUtil;

import java.io.IOException;

public class BmpUtils {
    /**
     * Decodes the file upright (by its EXIF orientation) with its longer side at most maxSize;
     * mutable (callers draw on it); null when it can't be decoded.
     */
    public static Bitmap createBitmapDefaultsize2(Context context, String filePath, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (longSide / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inMutable = true;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
        if (bmp == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(readDegree(filePath));
        float scale = Math.min(1f, maxSize * 1f / Math.max(bmp.getWidth(), bmp.getHeight()));
        matrix.postScale(scale, scale);
        if (matrix.isIdentity()) {
            return bmp;
        }
        Bitmap out = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        if (out != bmp) {
            bmp.recycle();
        }
        return out;
    }

    private static int readDegree(String filePath) {
        try {
            switch (new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Saves the bitmap under a new name in dir; returns its path, or null when it fails.
     */
    public static String saveToTemp(String dir, Bitmap bitmap) {
        return BitmapUtil.saveImage(bitmap, dir);
    }
}
