/*
 * Fills a slanted band whose left edge spans from a tenth of the height to the bottom and whose
 * right edge spans from the top to nine tenths. Integer.MIN_VALUE as an ARGB color is
 * half-transparent black. The path is rebuilt only when layout reports a change.
 */
package com.elnenor.home.customview.CamBanner_3_3_2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public class HypotenuseView extends View {
    private Path path = new Path();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int width,height;

    public HypotenuseView(Context context) {
        super(context);
        paint.setColor(Integer.MIN_VALUE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path,paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!changed)
            return;

        width = getWidth();
        height = getHeight();
        path.reset();
        path.moveTo(0,height/10f);
        path.lineTo(width,0);
        path.lineTo(width,height/10f*9);
        path.lineTo(0,height);
        path.lineTo(0,height/10f);
        invalidate();
    }

}
