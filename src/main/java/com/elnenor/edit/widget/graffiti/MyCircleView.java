/*
 * Draws two concentric circles, sized by diameter, at the centre of a fixed-size view. The outer
 * disc is filled with outerColor. The inner disc is composited with SRC_IN: it is recoloured with
 * innerColor, or, when fillEnabled is false, cleared to leave a ring.
 */
package com.elnenor.edit.widget.graffiti;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.tianutils.CommonUtils;

public class MyCircleView extends View {
    private int viewWidth;
    private int viewHeight;
    private Paint paint = new Paint();

    private int outerSize;//直径
    private int outerColor;

    private int innerSize;
    private int innerColor;
    private boolean fillEnabled;

    public MyCircleView(Context context, int viewWidth, int viewHeight, boolean fillEnabled, int outerSize, int outerColor, int innerSize, int innerColor) {
        super(context);
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.fillEnabled = fillEnabled;
        this.outerSize = outerSize;
        this.outerColor = outerColor;
        this.innerSize = innerSize;
        this.innerColor = innerColor;
        CommonUtils.CancelViewGPU(this);
    }

    public void updateCircles(int outerSize, int outerColor, int innerSize, int innerColor) {
        this.outerSize = outerSize;
        this.outerColor = outerColor;
        this.innerSize = innerSize;
        this.innerColor = innerColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        paint.reset();
        paint.setColor(outerColor);
        paint.setAntiAlias(true);
        // Sizes are diameters, so they are halved into radii; an outerSize of 60 draws a 30 px
        // radius.
        canvas.drawCircle(viewWidth / 2f, viewHeight / 2f, outerSize / 2f, paint);
        paint.reset();
        paint.setAntiAlias(true);
        if (!fillEnabled) {//如果是空心圆需要把内部设置为透明
            paint.setAlpha(0);
        }
        // SRC_IN keeps the source only where pixels already exist, so the inner disc stays inside
        // the outer one. A fully transparent source makes the covered pixels transparent, which
        // cuts the hole.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // An innerSize of 0 skips the inner pass and leaves a solid outer disc.
        if (innerSize != 0) {
            paint.setColor(fillEnabled ? innerColor : Color.TRANSPARENT);
            canvas.drawCircle(viewWidth / 2f, viewHeight / 2f, innerSize / 2f, paint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Changes the diameters only; the colours from the constructor or updateCircles are kept.
     */
    public void setDiameters(int size, int inerSize) {
        this.outerSize = size;
        this.innerSize = inerSize;
        invalidate();
    }


}
