/*
 * Glide passes the source bitmap to transform, and the output keeps the source size rather than
 * outWidth and outHeight. The source is painted through a shader inside a rounded rect, and a
 * translucent black rounded rect is drawn over it when the shelter is on. One key string built
 * from radius, margin and the shelter flag drives the disk cache key, equals and hashCode, so
 * transformations with the same settings share cached results.
 */
package com.elnenor.account.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation: rounds the picture's corners (radius in px, inset by margin px) and,
 * with the shelter on (a title shown over the picture), darkens it so the title stays readable.
 */
public class RoundCornerTransformation extends BitmapTransformation {
    /**
     * ARGB color with alpha 0x4D of 0xFF, about 30% black.
     */
    private static final int SHELTER_COLOR = 0x4D000000;
    private final int radius;
    private final int margin;
    /**
     * Part of the key, so set it before handing the transformation to Glide, or cache lookups will
     * use a different key.
     */
    private boolean needShelter;

    public RoundCornerTransformation(Context context, int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    public void setIsNeedShelter(boolean needShelter) {
        this.needShelter = needShelter;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Keeps the unpainted corners and margin transparent instead of opaque.
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP with no shader matrix lines the source up with the canvas, so each pixel inside
        // the rect comes from the same place in the source.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // For a 200x100 source with margin 4, the rect is (4,4)-(196,96).
        RectF rect = new RectF(margin, margin, width - margin, height - margin);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (needShelter) {
            Paint shade = new Paint(Paint.ANTI_ALIAS_FLAG);
            shade.setColor(SHELTER_COLOR);
            // Uses the same rounded rect, so the darkening stays out of the clear corners.
            canvas.drawRoundRect(rect, radius, radius, shade);
        }
        return result;
    }

    private String key() {
        return "RoundCornerTransformation(" + radius + "," + margin + "," + needShelter + ")";
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // UTF-8 bytes of the key, so different radius, margin or shelter values get separate disk
        // cache entries.
        messageDigest.update(key().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundCornerTransformation && key().equals(((RoundCornerTransformation) o).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
