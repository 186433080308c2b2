/*
 * ImageView for video covers that paints a dark grey rectangle over its measured area before the
 * image, so any transparent or uncovered part shows that colour; FIT_XY stretches the image to the
 * view.
 */
package com.elnenor.videologlibs.vlog.view.vlogplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * 描述：带背景颜色的封面
 */
@SuppressLint("AppCompatCustomView")
public class CoverWithBgColorView extends ImageView{

    private Paint bgPaint;
    private int viewWidth,viewHeight;


    public CoverWithBgColorView(Context context) {
        super(context);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(0xff131313);
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn before super.onDraw so the image lands on top; the size comes from the measure
        // specs saved in onMeasure.
        canvas.drawRect(0,0,viewWidth,viewHeight,bgPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }
}
