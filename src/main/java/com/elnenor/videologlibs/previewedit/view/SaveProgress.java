/*
 * Draws the save progress overlay. A black veil fades out as progress rises, and a colored bar
 * traces the view's border clockwise from the top-left corner. Each quarter of progress (0 to 1)
 * fills one edge, and finished edges are drawn in full. setProgress stores the value and schedules
 * a redraw.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import cn.garmevio.tianutils.ShareData;

public class SaveProgress extends View {

    private int bgColor = 0xff000000;
    private int progressColor = 0xff1f2db6;
    /**
     * Width of the border bar in pixels, taken from ShareData.getRealPixel_720P(6).
     */
    private int barThickness = ShareData.getRealPixel_720P(6);
    private int viewHeight = 0;
    private int viewWidth = 0;
    private float progress = 0;
    private Paint paint = new Paint();

    public SaveProgress(Context context) {
        super(context);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(bgColor);
        // Alpha falls linearly from 158 toward 0. Example: progress 0.5 gives (int)(158 × 0.5) =
        // 79.
        paint.setAlpha((int) (158 * (1 - progress)));
        canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(progressColor);
        //左上到右上
        if (progress <= 0.25) {
            canvas.drawRect(0, 0, viewWidth * (progress / 0.25f), barThickness, paint);
        }
        //右上到右下
        else if (progress <= 0.50) {
            canvas.drawRect(0, 0, viewWidth, barThickness, paint);
            // Maps this quarter to 0 to 1. Example: progress 0.375 gives p = 0.5, so the right
            // edge is drawn down to half the height.
            float p = (progress - 0.25f) / 0.25f;
            canvas.drawRect(viewWidth - barThickness, 0, viewWidth, viewHeight * p, paint);
        }
        //右下到左下
        else if (progress <= 0.75) {
            canvas.drawRect(0, 0, viewWidth, barThickness, paint);
            canvas.drawRect(viewWidth - barThickness, 0, viewWidth, viewHeight, paint);
            float p = (progress - 0.5f) / 0.25f;
            // The bottom edge grows from the right corner toward the left as p rises.
            canvas.drawRect(viewWidth * (1 - p), viewHeight - barThickness, viewWidth, viewHeight, paint);
        }
        //左下到左上
        else {
            canvas.drawRect(0, 0, viewWidth, barThickness, paint);
            canvas.drawRect(viewWidth - barThickness, 0, viewWidth, viewHeight, paint);
            canvas.drawRect(0, viewHeight - barThickness, viewWidth, viewHeight, paint);
            float p = (progress - 0.75f) / 0.25f;
            // The left edge grows upward from the bottom, which closes the loop at the top-left
            // corner.
            canvas.drawRect(0,viewHeight * (1 - p), barThickness, viewHeight, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size is read from the specs rather than the measured size. Under AT_MOST, for
        // example wrap_content, this is the parent's limit.
        viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // postInvalidate lets the caller update progress from a thread other than the UI thread.
        postInvalidate();
    }
}
