/*
 * Draws an anti-aliased rounded rectangle in one solid color that fills the drawable's bounds.
 * setBounds copies the new bounds into a float rectangle that draw reuses, so drawing allocates
 * nothing, and setAlpha changes the shared paint directly.
 */
package com.elnenor.videologlibs.album;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RoundRectDrawable extends Drawable {
    /**
     * Corner radius in pixels, used as both the x and the y radius.
     */
    protected int radius;
    private Paint paint;
    private RectF bounds;

    public RoundRectDrawable(int color, int cornerRadius) {
        this.radius = cornerRadius;
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        bounds = new RectF();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawRoundRect(bounds, radius, radius, paint);
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Mirrors the base bounds into this RectF, because draw reads only this copy.
        bounds.set(left, top, right, bottom);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
