package com.elnenor.datingwalletlib.frame.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

/** Bitmap steps of the wallet's blurred backdrops: shrink, decode, darken. */
public class BitmapUtils {
    /** The dark veil laid over a backdrop, 30% black. */
    private static final int MASK_COLOR = 0x4D000000;

    public static Bitmap scale(Bitmap bitmap, int width, int height, boolean filter) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, filter);
    }

    public static Bitmap decode(byte[] data) {
        if (data == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static Bitmap applyMask(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap out = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(out).drawColor(MASK_COLOR);
        return out;
    }
}
