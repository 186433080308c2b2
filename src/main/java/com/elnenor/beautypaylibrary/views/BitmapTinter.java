package com.elnenor.beautypaylibrary.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

/** Lays a colour (with its alpha, e.g. "#4D000000") over a bitmap. */
public class BitmapTinter {

    public static Bitmap tint(Bitmap bitmap, String color) {
        if (bitmap == null) {
            return null;
        }
        Bitmap out = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(out).drawColor(Color.parseColor(color));
        return out;
    }
}
