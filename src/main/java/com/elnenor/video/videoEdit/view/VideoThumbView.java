/*
 * Draws one clip thumbnail: the bitmap is stretched into a band inset vertically by thumbPadding,
 * an optional selection border goes around it, and a white vertical line marks playback progress.
 * onMeasure grows the height by that padding, onSizeChanged turns the size into drawing
 * rectangles, and each setter invalidates the view to trigger a redraw.
 */
package com.elnenor.video.videoEdit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.elnenor.utils.ScreenAdapter;

public class VideoThumbView extends View {
    /**
     * Set in onSizeChanged and used by onDraw to place and size the progress line.
     */
    private int width, height;
    private Bitmap bitmap;
    private int thumbPadding = ScreenAdapter.adaptWidth1080(13); //缩略图上下黑边padding距离
    private boolean isSelected;
    private Paint borderPaint;
    private Rect bitmapRect, borderRect;
    private Paint linePaint;
    /**
     * Fraction of the clip played, where 0 and 1 both hide the line.
     */
    private float curProgress;
    private int borderWidth = ScreenAdapter.adaptWidth1080(6);

    public VideoThumbView(Context context) {
        super(context);
        initPaints();
    }

    public VideoThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public VideoThumbView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }


    private void initPaints() {
        bitmapRect = new Rect();
        borderRect = new Rect();
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(Color.parseColor("#196eff"));
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(borderWidth);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, bitmapRect, null);
        }
        if (isSelected) {//有选中情况，多画一层边框
            canvas.drawRect(borderRect, borderPaint);
        }
        // Draws the line only for progress strictly between 0 and 1. Example: progress 0.5 on a
        // width of 200 draws a full-height line at x=100.
        if (curProgress > 0 && curProgress < 1) {
            float curPixel = curProgress * width;
            canvas.drawLine(curPixel, 0, curPixel, height, linePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Adds thumbPadding above and below: a measured height of 100 becomes 100 plus twice the
        // padding.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, height + thumbPadding * 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
        // Spans the full width, running from thumbPadding down to height minus thumbPadding, so
        // the bitmap gets back exactly the height measured before padding.
        bitmapRect.left = 0;
        bitmapRect.top = thumbPadding;
        bitmapRect.right = bitmapRect.left + width;
        bitmapRect.bottom = height - thumbPadding;

        // Insets by half the stroke width, because a stroke is centred on its edge and would
        // otherwise spill outside the bitmap band.
        borderRect.left = borderWidth / 2;
        borderRect.top = bitmapRect.top + borderWidth / 2;
        borderRect.right = bitmapRect.right - borderWidth / 2;
        borderRect.bottom = bitmapRect.bottom - borderWidth / 2;
    }

    public void setBitMap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }


    public void setCurProgress(float curProgress) {
        this.curProgress = curProgress;
        // Progress within 0.07 of 1 counts as 0, which hides the line near the end: 0.95 and 1.05
        // become 0, while 0.92 is kept.
        if (Math.abs(1 - curProgress) < 0.07)
            this.curProgress = 0;
        invalidate();
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
        invalidate();
    }
}
