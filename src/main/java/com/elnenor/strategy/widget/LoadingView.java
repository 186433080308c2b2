/*
 * Draws a stroked square turned 45 degrees into a diamond inside a square view whose side is the
 * diagonal of the configured width. Size, color and stroke width come from XML attributes or from
 * the four-argument constructor. Either path derives the inner square and the bounds, then
 * initDrawing builds the paint and the rectangle. The setters only store values, and the
 * context-only constructor leaves everything at zero, so initDrawing must be called after setting
 * values for them to show.
 */
package com.elnenor.strategy.widget;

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

import com.elnenor.mancamera2017.R;

public class LoadingView extends View {

    private Paint paint;
    private int color;
    private int strokeWidth;
    /**
     * The square centered in the bounds, inset by (boundsSize - rectSize) / 2 on each side.
     */
    private RectF rect;
    private int rectSize;
    private int boundsSize;

    public LoadingView(Context context) {
        super(context);
    }

    public void initDrawing() {
        paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // Example: width 54 and stroke 6 give rectSize 48 and boundsSize (int) sqrt(5832) = 76, so
        // the inset is (76 - 48) / 2 = 14 and the rectangle spans 14 to 62 on both axes.
        rect = new RectF((boundsSize - rectSize) / 2, (boundsSize - rectSize) / 2, (boundsSize - rectSize) / 2 + rectSize, (boundsSize - rectSize) / 2 + rectSize);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rotating around the view center turns the square into the diamond; since the stroke's
        // outer edge spans the full width, its corners just fit the diagonal-sized bounds.
        canvas.rotate(45, boundsSize / 2, boundsSize / 2);
        canvas.drawRect(rect, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always takes boundsSize on both sides.
        setMeasuredDimension(boundsSize, boundsSize);
    }


    public void setLoadingColor(int color) {
        this.color = color;
    }

    public void setLoadingStrokeWidth(int width) {
        strokeWidth = width;
    }

    /**
     * The stroke width must be set first, since the inner square subtracts it.
     */
    public void setLoadingWidth(int width) {
        rectSize = width - strokeWidth;
        boundsSize = (int) Math.sqrt(width * width * 2);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes at index 0, 1 and 2 set color, stroke width and size. Any that are absent
        // keep their zero values; if size is missing, the view measures 0 by 0.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.My_LoadingView, defStyleAttr, 0);
        int n = a.length();
        int size = 0;
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case 2:
                    size = a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue
                            .COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics()));
                    break;
                case 0:
                    color = a.getColor(attr, Color.parseColor("#196eff"));
                    break;
                case 1:
                    strokeWidth = a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue
                            .COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
                    break;
            }
        }
        a.recycle();
        rectSize = size - strokeWidth;
        boundsSize = (int) Math.sqrt(size * size * 2);
        initDrawing();
    }

    public LoadingView(Context context, int loadingWidth, int loadingColor, int loadingStrockWidth) {
        super(context);
        this.color = loadingColor;
        this.strokeWidth = loadingStrockWidth;
        rectSize = loadingWidth - strokeWidth;
        boundsSize = (int) Math.sqrt(loadingWidth * loadingWidth * 2);
        initDrawing();
    }
}
