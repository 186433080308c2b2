/*
 * A Glide bitmap transformation that returns a copy of the image with rounded corners. When a
 * target width and height are given, the image is first resized to them. transform ignores Glide's
 * requested output size and calls roundCrop. roundCrop paints the bitmap through a clamped shader
 * into a rounded rectangle the size of the source. Bitmaps are taken from Glide's pool when it has
 * one of the right size, and are created otherwise. Radius and target size feed the cache key,
 * equals and hashCode, so transforms with equal settings share cached results.
 */
package com.garmevio.changeface_v.change.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide ImageView 将图片转换成圆角
 */

public class GlideRoundTransform extends BitmapTransformation {

    private float radius = 0f;
    /**
     * -1 in both targets means the incoming size is kept.
     */
    private int targetWidth;
    private int targetHeight;

    public GlideRoundTransform(Context context) {
        // Default radius is 4 pixels, with no resizing.
        this(context, 4f, -1, -1);
    }

    public GlideRoundTransform(Context context, float radius) {
        this(context, radius, -1, -1);
    }

    public GlideRoundTransform(Context context, float radius, int width, int height) {
        super();
        this.radius = radius;
        targetWidth = width;
        targetHeight = height;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, toTransform);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap scaleBitmap) {
        Bitmap result = null;
        if (scaleBitmap != null) {
            Bitmap source = scaleBitmap;
            if (targetWidth != -1 && targetHeight != -1) {
                // The x and y factors are separate, so the image is stretched to exactly the
                // target size. For example, 200x100 into 100x100 gives factors 0.5 and 1.
                float width = 1f * targetWidth / scaleBitmap.getWidth();
                float height = 1f * targetHeight / scaleBitmap.getHeight();
                source = pool.get(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
                if (source == null) {
                    // The fallback size is the source size times each factor, which equals the
                    // target size up to float rounding in the int cast.
                    source = Bitmap.createBitmap((int) (scaleBitmap.getWidth() * width)
                            , (int) (scaleBitmap.getHeight() * height)
                            , Bitmap.Config.ARGB_8888);
                }
                Canvas canvas = new Canvas(source);
                Matrix matrix = new Matrix();
                matrix.setScale(width, height);
                canvas.drawBitmap(scaleBitmap, matrix, null);
            }
            // The result matches source, which is the resized copy or, when no target is set, the
            // original bitmap.
            result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                        Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            // Rectangle and source are the same size, so the shader maps source pixels one-to-one.
            // Only the area inside the rounded corners is painted.
            canvas.drawRoundRect(rectF, radius, radius, paint);
        }
        return result;
    }

    @Override
    public void updateDiskCacheKey(java.security.MessageDigest messageDigest) {
        // Glide uses this id in its cache key; it includes the radius and target size.
        messageDigest.update((getClass().getName() + radius + "," + targetWidth + ","
                + targetHeight).getBytes());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GlideRoundTransform)) {
            return false;
        }
        GlideRoundTransform other = (GlideRoundTransform) o;
        return Float.compare(radius, other.radius) == 0 && targetWidth == other.targetWidth
                && targetHeight == other.targetHeight;
    }

    @Override
    public int hashCode() {
        // Combines the class name, the radius bits and both targets, so instances that are equal
        // by equals give equal hashes.
        return (getClass().getName().hashCode() * 31 + Float.floatToIntBits(radius)) * 31 * 31
                + targetWidth * 31 + targetHeight;
    }
}
