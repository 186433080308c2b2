/*
 * Image view that can overlay a centred white integer on its drawable. setNumber stores the value
 * and invalidates, onMeasure sizes the text from the padded width, and onDraw paints the number
 * over whatever the image draws.
 */
package com.garmevio.changeface_v.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * description: 绘制页码view
 */

public class NumberImageView extends AppCompatImageView {

    private Paint numberPaint;
    private int frameWidth;
    private int frameHeight;
    /**
     * -1 means no number: onDraw skips the text, so setNumber(-1) hides it again.
     */
    private int number = -1;

    public NumberImageView(Context context) {
        super(context);
        init(context);
    }

    public NumberImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NumberImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        numberPaint.setColor(Color.WHITE);
    }

    public void setNumber(int number) {
        this.number = number;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (number != -1) {
            // 绘制number
            float strWidth = numberPaint.measureText("" + number);
            float x = (getWidth() - strWidth) / 2;
            Paint.FontMetrics fontMetrics = numberPaint.getFontMetrics();
            // Baseline that centres the glyphs vertically: ascent is negative, so with ascent -37
            // and descent 10 the baseline sits 13.5 px below the middle.
            float textY = getHeight() / 2 - (fontMetrics.ascent + fontMetrics.descent) / 2;
            canvas.drawText("" + number, x, textY, numberPaint);

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        frameWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        frameHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        // 设置TextSize
        int textSize = (int) (frameWidth * 40f / 66);
        // Text size scales with the padded width at 40/66, truncated to int: a 66 px frame gives
        // size 40, a 99 px frame gives 60.
        numberPaint.setTextSize(textSize);

    }
}
