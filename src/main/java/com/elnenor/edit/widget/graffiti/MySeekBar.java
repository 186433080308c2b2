/*
 * Vertical slider drawn from a track image and a thumb image; progress runs from 0 at the bottom
 * to 100 at the top. setProgress turns a progress value into a thumb position, and
 * updateProgressFromY does the reverse. Touches clamp the thumb to the track, recompute progress
 * and report it with a state code: 0 on down, 2 on move, 1 on up.
 */
package com.elnenor.edit.widget.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.tianutils.CommonUtils;

import com.elnenor.R;
import com.elnenor.utils.BitmapUtils2;

public class MySeekBar extends View {
    private Context context;
    private float progress;
    private Paint paint;
    private Bitmap trackBitmap;
    private Bitmap thumbBitmap;
    private OnProgressListener listener;
    private float thumbY;
    private int viewWidth;
    private int viewHeight;
    private int thumbSize;

    public interface OnProgressListener {
        void onProgress(float progress, int state);
    }

    public MySeekBar(Context context, int viewWidth, int viewHeight, float progress) {
        super(context);
        this.context = context;
        this.progress = progress;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        CommonUtils.CancelViewGPU(this);
        init();
    }


    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        trackBitmap = BitmapUtils2.decodeImage(context, R.drawable.graffiti_texture_seekbar, 0, -1f, -1, -1);
        thumbBitmap = BitmapUtils2.decodeImage(context, R.drawable.graffiti_texture_seekbar_slide, 0, -1.0f, -1, -1);
        thumbSize = thumbBitmap.getWidth();
        // The height passed to the constructor is replaced so the thumb can overhang the track by
        // half its size at both ends. thumbSize is taken from the thumb's width and also serves as
        // its vertical extent.
        viewHeight = trackBitmap.getHeight() + thumbSize;
        setProgress(progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(trackBitmap, (viewWidth - trackBitmap.getWidth()) / 2f, (viewHeight - trackBitmap.getHeight()) / 2f, null);
        canvas.drawBitmap(thumbBitmap, (viewWidth - thumbBitmap.getWidth()) / 2f, thumbY - thumbBitmap.getHeight() / 2f, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        // Keeps the thumb centre between thumbSize/2 and viewHeight minus thumbSize/2, so the
        // thumb stays inside the view.
        if (y <= thumbSize / 2f) {
            thumbY = thumbSize / 2f;
        } else if (y >= viewHeight - thumbSize / 2f) {
            thumbY = viewHeight - thumbSize / 2f;
        } else {
            thumbY = y;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                updateProgressFromY(thumbY);
                invalidate();
                if (listener != null)
                    listener.onProgress(this.progress, 2);
                break;
            case MotionEvent.ACTION_DOWN:
                updateProgressFromY(thumbY);
                invalidate();
                if (listener != null)
                    listener.onProgress(this.progress, 0);
                break;
            case MotionEvent.ACTION_UP:
                updateProgressFromY(thumbY);
                invalidate();
                if (listener != null)
                    listener.onProgress(this.progress, 1);
                break;

        }

        return true;
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Only moves thumbY; it does not redraw or call the listener. Example: with viewHeight 400 and
     * thumbSize 40, progress 50 puts the thumb at 0.5 times 360 plus 20, which is 200.
     */
    public void setProgress(float progress) {
        if (progress == 100) {
            thumbY = thumbSize / 2f;
        } else {
            thumbY = (100 - progress) / 100f * (viewHeight - thumbSize) + thumbSize / 2f;
        }
    }


    /**
     * Inverse of setProgress. With viewHeight 400 and thumbSize 40, y 200 gives (400 - 200 - 20) /
     * 360 x 100 = 50, and y 380 gives 0.
     */
    public float updateProgressFromY(float y) {
        if (y <= thumbSize / 2f) {
            progress = 100;
        } else {
            progress = (viewHeight - y - thumbSize / 2f) * 1f / (viewHeight - thumbSize) * 100;
        }
        return progress;
    }

}
