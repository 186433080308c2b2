/*
 * Draws a rounded-rectangle outline that fills the view with an anti-aliased stroke, red by
 * default; each setter changes color, corner radius or stroke width and redraws.
 */
package com.elnenor.videologlibs.album;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import cn.garmevio.tianutils.ShareData;

public class FrameView extends View {
    private Paint  paint;
    private int    strokeWidth;
    private int    color;
    RectF          rect = new RectF();
    private int    roundRadius;

    public FrameView(Context context){
        super(context);
        initPaint();
    }

    /**
     * Stroke width comes from ShareData.PxToDpi_xhdpi(4) rather than a raw 4 pixels.
     */
    private void initPaint(){
        strokeWidth = ShareData.PxToDpi_xhdpi(4);
        color = 0xFFFF0000;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        // A stroke is centered on its path, so insetting by half the width keeps the whole line
        // inside the view; with width 4 the rect runs from 2 to width-2. Integer division makes an
        // odd width of 5 inset by 2.
        rect.set(strokeWidth / 2, strokeWidth / 2, getWidth() - strokeWidth / 2, getHeight() - strokeWidth / 2);
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
    }

    public void setColor(int color){
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    public void setRoundR(int roundR){
        roundRadius = roundR;
        invalidate();
    }

    /**
     * The value is used as given, without the conversion initPaint applies.
     */
    public void setStrokeW(int strokeW){
        strokeWidth = strokeW;
        paint.setStrokeWidth(strokeW);
        invalidate();
    }
}
