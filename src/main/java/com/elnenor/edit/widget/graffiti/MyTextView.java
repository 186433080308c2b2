/*
 * Renders a StaticLayout that callers assign to the public layout field, transformed by the public
 * matrix. It reports a fixed measured size taken from its width and height fields.
 */
package com.elnenor.edit.widget.graffiti;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.garmevio.tianutils.CommonUtils;

public class MyTextView extends View {
    public Matrix matrix;
    private int viewWidth;
    private int viewHeight;
    public StaticLayout layout;

    public MyTextView(Context context) {
        super(context);
        CommonUtils.CancelViewGPU(this);
        matrix = new Matrix();
        new Matrix();
        new PendanFunView.TextPendant();
    }

    public MyTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        CommonUtils.CancelViewGPU(this);
        matrix = new Matrix();
        new Matrix();
        new PendanFunView.TextPendant();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // save and restore bracket the concat, so the matrix affects only the text and not later
        // drawing on this canvas.
        canvas.concat(matrix);
        if (layout != null) {
            layout.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(viewWidth, viewHeight);
    }

}
