/*
 * Draws a stroked square turned 45 degrees, used as a diamond-shaped loading spinner. Both
 * constructors that call init derive two sizes from the given side width: the inner square side
 * and a canvas large enough to hold the turned square. init builds the paint and a centered
 * rectangle from them. onDraw rotates the canvas about its center and strokes that rectangle, and
 * onMeasure fixes the view to the canvas size.
 */
package com.elnenor.content.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.elnenor.mancamera2017.R;

public class LoadingView extends View {
    //正方形的边长
    private int ringSize;
    //自定义View的宽和高
    private int canvasW;
    //边线宽
    private int mStrokeWidth;
    //画笔颜色
    private int mColor;
    private RectF mRectF;
    private Paint mPaint;


    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the color, stroke width and side width from XML attributes; the TypedArray is
        // recycled once they are read.
        TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.My_LoadingView, defStyleAttr, 0);
        int n = arr.length();
        int width = 0;
        // Only attributes actually set in XML are visited, so any attribute left unset keeps its
        // field, or width, at 0.
        for (int i = 0; i < n; i++) {
            int attr = arr.getIndex(i);
            switch (attr) {
                case 0:
                    mColor = arr.getColor(attr, Color.parseColor("#196eff"));
                    break;
                case 1:
                    mStrokeWidth = arr.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
                    break;
                case 2:
                    width = arr.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics()));
                    break;
            }
        }
        arr.recycle();

        ringSize = width - mStrokeWidth;
        canvasW = (int) Math.sqrt(width * width * 2);

        init();
    }

    public LoadingView(Context context, int width, int color, int StrokeWidth) {
        super(context);
        this.mColor = color;
        this.mStrokeWidth = StrokeWidth;

        //计算正方形的边长，以及旋转45度后所需的画布边长
        ringSize = width - mStrokeWidth;
        // Worked example with width 54 and stroke 6: the side is 48 and the canvas is the integer
        // part of the square root of 5832, that is 76.
        canvasW = (int) Math.sqrt(width * width * 2);

        init();
    }

    public void init() {
        mPaint = new Paint();
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setColor(mColor);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);

        // Centers the square in the canvas; with the numbers above, the inset is (76 - 48) / 2 =
        // 14, so the rectangle runs from 14 to 62 on both axes.
        mRectF = new RectF((canvasW - ringSize) / 2, (canvasW - ringSize) / 2
                , ringSize + (canvasW - ringSize) / 2, ringSize + (canvasW - ringSize) / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rotating about the canvas center turns the square into a diamond whose corners stay
        // within the canvas.
        canvas.rotate(45, canvasW / 2, canvasW / 2);
        canvas.drawRect(mRectF, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view always takes the canvas size and ignores the parent's measure specs.
        setMeasuredDimension(canvasW, canvasW);
    }

}
