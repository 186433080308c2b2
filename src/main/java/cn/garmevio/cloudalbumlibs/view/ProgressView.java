/*
 * Draws a translucent bar that fills from the left edge in proportion to a progress fraction.
 * onSizeChanged caches the view size, setProgress stores the fraction and requests a redraw, and
 * onDraw fills a rectangle that is viewWidth * progress wide over the full height.
 */
package cn.garmevio.cloudalbumlibs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.FloatRange;

public class ProgressView extends View {
    private int fillColor = Color.parseColor("#07c34e");

    private float progress;

    private int viewWidth;
    private int viewHeight;

    private Paint paint;

    public ProgressView(Context context) {
        super(context);
        initPaint();
    }

    public ProgressView(Context context, AttributeSet attr) {
        super(context, attr);
        initPaint();
    }

    private void initPaint(){
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        // 255 / 5 is 51 in integer math, about 20% opacity; Paint.setColor also sets alpha from
        // the colour, so setFillColor replaces this alpha.
        paint.setAlpha(255 / 5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With progress 0.5 and a 200 px wide view the rectangle spans 0 to 100; both sizes stay 0
        // until onSizeChanged has run.
        canvas.drawRect(0, 0, viewWidth * progress, viewHeight, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        viewWidth = w;
        viewHeight = h;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        paint.setColor(fillColor);
    }

    public void setProgress(@FloatRange(from = 0, to = 1) float progress) {
        this.progress = progress;
        invalidate();
    }
}
