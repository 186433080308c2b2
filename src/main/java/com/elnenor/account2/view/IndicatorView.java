/*
 * Draws a row of equal bars for a paged view: the bar at currentPosition is white and the rest use
 * color_b6. Bar sizes come from 1080-based defaults or from setSize. onMeasure turns them into the
 * bar rectangle and the total width, and onDraw shifts the canvas by one bar plus one gap per
 * item. setIndicatorNums triggers a new layout, while setCurrentPosition only redraws.
 */
package com.elnenor.account2.view;

import com.elnenor.mancamera2017.R;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.elnenor.utils.ScreenAdapter;

public class IndicatorView extends View {
    private int currentPosition;
    private int indicatorCount;

    private Paint paint;
    private RectF rect;
    private int itemWidth;
    private int itemHeight;
    private int spacing;
    /**
     * When true, bars are drawn with rounded corners of cornerRadius, which is set only in
     * onMeasure.
     */
    private boolean roundRect;
    private int cornerRadius;

    /**
     * Does not invalidate, so the change shows at the next draw.
     */
    public void setIsNeedDrawRoundRect(boolean isNeedDrawRoundRect) {
        this.roundRect = isNeedDrawRoundRect;
    }

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initDefaults();
    }

    private void initDefaults() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.color_b6));
        rect = new RectF();

        // Defaults are given in units of a 1080-pixel-wide design and scaled to the screen.
        itemWidth = ScreenAdapter.adaptWidth1080(35);
        itemHeight = ScreenAdapter.adaptWidth1080(6);
        spacing = ScreenAdapter.adaptWidth1080(10);
    }

    /**
     * Does not request layout, so new sizes only take effect at the next measure. Call it before
     * the view is laid out, or follow it with setIndicatorNums.
     */
    public void setSize(int itemWidth, int itemHeight, int spacing) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.spacing = spacing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < indicatorCount; i++) {
            // save and restore around each bar keep the translations from adding up across
            // iterations.
            canvas.save();
            if (i != 0) {
                // Bar i starts at (itemWidth + spacing) * i. With widths of 35 and gaps of 10, the
                // bar at i = 2 starts at 90.
                canvas.translate((itemWidth + spacing) * i, 0);
            }
            // A currentPosition outside 0 to indicatorCount - 1 leaves every bar unhighlighted.
            if (i == currentPosition) {
                paint.setColor(Color.WHITE);
            }
            else {
                paint.setColor(getResources().getColor(R.color.color_b6));
            }

            if (roundRect) {
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            }
            else {
                canvas.drawRect(rect, paint);
            }

            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Three bars of 35 with gaps of 10 give 3*35 + 2*10 = 125 wide.
        int width = itemWidth * indicatorCount + (indicatorCount - 1) * spacing;
        rect.set(0, 0, itemWidth, itemHeight);
        setMeasuredDimension(width, itemHeight);
        cornerRadius = ScreenAdapter.adaptWidth1080(5);
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        // Only the highlight changes, so a redraw is enough.
        invalidate();
    }

    public void setIndicatorNums(int indicatorNumbers) {
        this.indicatorCount = indicatorNumbers;
        // The count changes the measured width, so a new layout is needed, not just a redraw.
        requestLayout();
    }
}
