package cn.garmevio.ninepatch;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

/**
 * A nine-patch read from a raw .9.png: the picture without its marker border, its chunk and its
 * padding.
 */
public class ImageLoadingResult {
    public final Bitmap bitmap;
    public final byte[] chunk;
    public final Rect padding;

    ImageLoadingResult(Bitmap bitmap, byte[] chunk, Rect padding) {
        this.bitmap = bitmap;
        this.chunk = chunk;
        this.padding = padding;
    }

    public NinePatchDrawable getNinePatchDrawable(Resources resources, String srcName) {
        return new NinePatchDrawable(resources, bitmap, chunk, padding, srcName);
    }
}
