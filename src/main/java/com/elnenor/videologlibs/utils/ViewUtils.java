/*
 * Small view helpers: tinting an image, copying a view's drawing to a bitmap, and setting the
 * alpha of a color.
 */
package com.elnenor.videologlibs.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

public class ViewUtils {

    public static void setImageTint(Context context, ImageView imageView, int color) {
        if (imageView != null) {
            // SRC_IN keeps the image's own transparency and replaces its visible pixels with the
            // color.
            imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public static Bitmap getViewBitmap(View view) {
        Bitmap bitmap = null;
        if (view != null) {
            view.buildDrawingCache();
            bitmap = view.getDrawingCache();
            if (bitmap != null) {
                // destroyDrawingCache releases the cache bitmap, so a mutable ARGB_8888 copy is
                // made first. The result is null if the view produced no cache.
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            view.destroyDrawingCache();
        }
        return bitmap;
    }

    public static int withAlpha(int colorIntRgb, float alpha) {
        // Alpha is scaled to 0–255 and placed in the top byte, so 0x336699 with 0.5 gives 127 and
        // becomes 0x7F336699.
        return (colorIntRgb & 0xFFFFFF) | ((int) (255 * alpha) << 24);
    }

}
