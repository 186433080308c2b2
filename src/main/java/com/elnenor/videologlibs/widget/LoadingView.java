/*
 * Draws a square outline turned 45 degrees, a diamond used as a loading indicator. Stroke width,
 * color and side length come from the constructors or setters. initPaint turns those values into a
 * Paint and a centered square RectF. onDraw rotates the canvas about the view's center before
 * drawing, and the view measures itself as an outerSize square, the diagonal of the requested
 * width, so the rotated corners fit.
 */
package com.elnenor.videologlibs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import com.elnenor.videologlibs.R;

public class LoadingView extends View {
    private Paint paint;
    /**
     * innerSize is the side of the stroked path; outerSize is the measured edge of the view.
     */
    private int strokeWidth, innerSize, outerSize, loadingColor;
    private RectF bounds;

    /**
     * This constructor sets no sizes and no paint; the setters and then initPaint must run before
     * the view is drawn.
     */
    public LoadingView(Context context) {
        super(context);
    }

    /**
     * Setters only store values, so call this again after any of them. Example: width 54 and
     * stroke 6 give innerSize 48 and outerSize 76, so left is 14 and the bounds run from 14 to 62,
     * centered on 38.
     */
    public void initPaint() {
        paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(loadingColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        float left = (outerSize - innerSize) * 1f / 2f;
        bounds = new RectF(left, left, left + innerSize, left + innerSize);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke straddles the path, so the side plus half a stroke on each edge gives back
        // the requested width. Rotating about the center keeps that square's diagonal inside
        // outerSize.
        canvas.rotate(45, outerSize * 1f / 2f, outerSize * 1f / 2f);
        canvas.drawRect(bounds, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always reports outerSize by outerSize.
        setMeasuredDimension(outerSize, outerSize);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setLoadingColor(int loadingColor) {
        this.loadingColor = loadingColor;
    }

    public void setLoadingStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /**
     * Reads the current strokeWidth, so set the stroke width before the width.
     */
    public void setLoadingWidth(int loadingWidth) {
        this.innerSize = loadingWidth - strokeWidth;
        // sqrt(2·w²) is the diagonal of a w-by-w square, truncated to int; w=54 gives 76.
        outerSize = (int) Math.sqrt(loadingWidth * loadingWidth * 2);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.My_LoadingView, defStyleAttr, 0);
        // Without attributes, falls back to this color, a 2dp stroke and an 18dp width.
        loadingColor = ta.getColor(R.styleable.My_LoadingView_loading_color, Color.parseColor("#196eff"));
        strokeWidth = ta.getDimensionPixelSize(R.styleable.My_LoadingView_loading_stroke_width,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        int loadingWidth = ta.getDimensionPixelSize(R.styleable.My_LoadingView_loading_width,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics()));
        ta.recycle();
        this.innerSize = loadingWidth - strokeWidth;
        outerSize = (int) Math.sqrt(loadingWidth * loadingWidth * 2);
        initPaint();
    }

    public LoadingView(Context context, int loadingWidth, int loadingColor, int strokeWidth) {
        super(context);
        this.loadingColor = loadingColor;
        this.strokeWidth = strokeWidth;
        this.innerSize = loadingWidth - this.strokeWidth;
        outerSize = (int) Math.sqrt(loadingWidth * loadingWidth * 2);
        initPaint();
    }
}
