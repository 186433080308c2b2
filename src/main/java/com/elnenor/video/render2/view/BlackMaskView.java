package com.elnenor.video.render2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Covers the parts of the preview outside the video's frame: bands of the given widths along the
 * left, top, right and bottom edges, in one colour at an alpha (animated as "maskAlpha").
 */
public class BlackMaskView extends View {
    private final Paint paint = new Paint();
    private int color = 0xFF000000;
    private float maskAlpha = 1f;
    private int left, top, right, bottom;

    public BlackMaskView(Context context) {
        super(context);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setMaskAlpha(float maskAlpha) {
        this.maskAlpha = maskAlpha;
        invalidate();
    }

    /** The band widths along each edge, in pixels. */
    public void setMaskBounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        paint.setColor(color);
        paint.setAlpha(Math.round(Math.max(0, Math.min(1, maskAlpha)) * Color.alpha(color)));
        if (top > 0) canvas.drawRect(0, 0, w, top, paint);
        if (bottom > 0) canvas.drawRect(0, h - bottom, w, h, paint);
        if (left > 0) canvas.drawRect(0, top, left, h - bottom, paint);
        if (right > 0) canvas.drawRect(w - right, top, w, h - bottom, paint);
    }
}
