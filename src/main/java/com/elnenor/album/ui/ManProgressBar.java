/*
 * Draws a horizontal progress bar as a filled rectangle that starts at the left edge, fills the
 * full height and extends across the width fraction held in mRate. Callers set that fraction with
 * setRate, which triggers a redraw, and setData, which sets a grey background and the fill color.
 * Both constructors build the same paint.
 */
package com.elnenor.album.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elnenor.utils.ScreenAdapter;

public class ManProgressBar extends View
{
    private Paint mPaint;
    private float mRate;
    /**
     * Computed once, when the class loads, by scaling 5 from a 1920-high design through
     * ScreenAdapter.
     */
    private static final int strokeWidth = ScreenAdapter.adaptHeight1920(5);

    public ManProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPaint();
    }

    public ManProgressBar(Context context)
    {
        super(context);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#1f2bd6"));
    }

    public void initPaint()
    {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#1f2bd6"));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // With a width of 400 px and mRate 0.25, the rectangle covers x from 0 to 100; with mRate
        // 0 nothing visible is drawn.
        canvas.drawRect(0, 0, getWidth() * mRate, getHeight(), mPaint);
    }

    public void setMaxDuration(int maxDuration)
    {
    }

    public void setCurrentDuration(int currentDuration)
    {
        invalidate();
    }

    /**
     * The argument goes straight to setColor, so it is taken as an ARGB color value.
     */
    public void setData(int colorId)
    {
        this.setBackgroundColor(Color.parseColor("#333333"));
        if (mPaint != null)
            mPaint.setColor(colorId);
    }

    /**
     * The value is stored unchanged, so the bar stays inside the view only for rates from 0 to 1.
     */
    public void setRate(float rate)
    {
        mRate = rate;
        invalidate();
    }

}
