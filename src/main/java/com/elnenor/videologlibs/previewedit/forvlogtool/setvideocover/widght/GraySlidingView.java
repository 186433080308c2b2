/*
 * Draws the draggable selection box over the thumbnail strip. The box is one thumbnail wide, shows
 * the current frame and has a yellow border. A drag moves the box horizontally, clamped inside the
 * view. Its center is converted to a progress from 0 to 1 and reported to the listener, then
 * thumbRect is rebuilt and the view redrawn. setBitmap supplies the frame drawn in the box, and
 * the view size is fixed when it is constructed.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.setvideocover.widght;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public class GraySlidingView extends View
{
    public interface GraySlidingListener
    {
        void onProgress(float progress);
    }

    private int viewWidth;
    private int viewHeight;
    private RectF thumbRect;
    private Paint bitmapPaint;
    private Paint markerPaint;
    /**
     * Half the box width, computed as view width / FRAME_COUNT / 2; for example 600 / 6 / 2 = 50.
     * The box starts at the left edge, with its center equal to this value.
     */
    private int halfThumbWidth;
    private float centerX;
    /**
     * Border thickness in pixels, drawn inside the box edges.
     */
    private int markerWidth = 6;
    private boolean dragging = false;
    private Bitmap bitmap;
    private Rect srcRect;
    private GraySlidingListener callback;

    public GraySlidingView(Context context, int width, int height)
    {
        super(context);
        viewHeight = height;
        viewWidth = width;
        halfThumbWidth = width / SlidingView.FRAME_COUNT / 2;
        centerX = halfThumbWidth;
        init();
    }

    private void init()
    {
        thumbRect = new RectF(centerX - halfThumbWidth, 0, centerX + halfThumbWidth, viewHeight);
        bitmapPaint = new Paint();
        markerPaint = new Paint();
        markerPaint.setColor(0xffffff00);
    }

    public GraySlidingListener getiGraySlidingCallBack()
    {
        return callback;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (bitmap != null)
        {
            // The whole bitmap is scaled into the box, without keeping its aspect ratio.
            canvas.drawBitmap(bitmap, srcRect, thumbRect, bitmapPaint);
        }

        //顶部
        canvas.drawRect(centerX - halfThumbWidth, 0, centerX + halfThumbWidth, markerWidth, markerPaint);

        //左右
        canvas.drawRect(centerX - halfThumbWidth, 0, centerX - halfThumbWidth + markerWidth, viewHeight, markerPaint);
        canvas.drawRect(centerX + halfThumbWidth - markerWidth, 0, centerX + halfThumbWidth, viewHeight, markerPaint);

        //底部
        canvas.drawRect(centerX - halfThumbWidth, viewHeight - markerWidth, centerX + halfThumbWidth, viewHeight, markerPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Ignores the parent's measure specs and always takes the size given to the constructor.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // A drag starts only if the press lands horizontally inside the box; presses
                // elsewhere are still consumed but do not move it.
                if (event.getX() > centerX - halfThumbWidth && event.getX() < centerX + halfThumbWidth)
                {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging)
                {
                    centerX = event.getX(0);
                    // Clamps the center so the whole box stays inside the view.
                    if (centerX <= halfThumbWidth)
                    {
                        centerX = halfThumbWidth;
                    }
                    if (centerX >= viewWidth - halfThumbWidth)
                    {
                        centerX = viewWidth - halfThumbWidth;
                    }

                    if (callback != null)
                    {
                        float effectiveWidth = viewWidth - halfThumbWidth * 2;
                        // With width 600 and half-width 50, the effective width is 500; a center
                        // of 300 gives (300 - 50) / 500 = 0.5, and the clamped ends give exactly 0
                        // and 1.
                        float p = (centerX - halfThumbWidth) / effectiveWidth;
                        callback.onProgress(p);
                    }

                    // Rebuilt so that onDraw places the bitmap at the new spot.
                    thumbRect = new RectF(centerX - halfThumbWidth, 0, centerX + halfThumbWidth, viewHeight);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                break;
            default:
                // Other actions fall through to the default View handling; returning true for the
                // down event is what lets the move and up events arrive.
                return super.onTouchEvent(event);
        }
        return true;
    }

    public void setBitmap(Bitmap bitmap)
    {
        // A null bitmap is ignored and the previous frame stays drawn.
        if (bitmap != null)
        {
            this.bitmap = bitmap;
            srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            invalidate();
        }
    }

    public void setiGraySlidingCallBack(GraySlidingListener callback)
    {
        this.callback = callback;
    }
}
