/*
 * Draws a horizontal pill-shaped progress bar: a full background pill in one colour, then a fill
 * from the left whose length is the measured width times scale. Colours and scale are set in code,
 * and each setter triggers a redraw.
 */
package com.elnenor.home.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class RoundedProgressBar extends View {
    /**
     * 进度条颜色
     */
    private int progressColor = Color.BLACK;
    /**
     * 进度条背景色
     */
    private int backgroundColor = Color.WHITE;
    /**
     * 进度条完成scale
     */
    private float scale = 1F;

    private float barWidth;
    private float barHeight;

    private Paint paint;

    public RoundedProgressBar(Context context) {
        super(context);
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each end cap is a circle whose radius is half the height, joined by a rectangle; with
        // width 300 and height 20 the caps are centred at x 10 and x 290.
        float radius = barHeight / 2;

        // draw background
        paint.reset();
        paint.setColor(backgroundColor);
        canvas.drawCircle(radius, radius, radius, paint);
        canvas.drawRect(radius, 0, barWidth - radius, barHeight, paint);
        canvas.drawCircle(barWidth - radius, radius, radius, paint);

        // draw progress
        if (barWidth * scale > barHeight) {
            paint.reset();
            paint.setColor(progressColor);
            // Only a scale of exactly 1 also draws the rounded right cap.
            if (scale == 1) {
                canvas.drawCircle(radius, radius, radius, paint);
                canvas.drawRect(radius, 0, barWidth - radius, barHeight, paint);
                canvas.drawCircle(barWidth - radius, radius, radius, paint);
            } else {
                canvas.drawCircle(radius, radius, radius, paint);
                canvas.drawRect(radius, 0, barWidth * scale, barHeight, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size is stored here for onDraw to use.
        barWidth = getMeasuredWidth();
        barHeight = getMeasuredHeight();
    }

    public void setProgressBarBgColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public void setProgressBarColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setScale(float scale) {
        this.scale = scale;
        invalidate();
    }
}
