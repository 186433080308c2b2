package com.elnenor.edit.widget.portrait;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * The magnifier: a square as tall as the view showing the bitmap given, in the left corner, or in
 * the right one when the finger (x, y, in the parent's pixels) is under the left square. A null
 * bitmap hides it.
 */
public class SonWindow extends View {
    private Bitmap bitmap;
    private boolean onRight;
    private final Paint paint = new Paint();

    public SonWindow(Context context) {
        super(context);
        paint.setFilterBitmap(true);
        setVisibility(GONE);
    }

    public void showMagnifier(Bitmap bitmap, int x, int y) {
        this.bitmap = bitmap;
        if (bitmap == null) {
            setVisibility(GONE);
            return;
        }
        int size = getHeight();
        onRight = x < size && y < size;
        setVisibility(VISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        int size = getHeight();
        int left = onRight ? getWidth() - size : 0;
        Rect dst = new Rect(left, 0, left + size, size);
        canvas.drawBitmap(bitmap, null, dst, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4f);
        canvas.drawRect(dst, paint);
        paint.setStyle(Paint.Style.FILL);
    }
}
