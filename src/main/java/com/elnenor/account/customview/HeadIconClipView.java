package com.elnenor.account.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows the picture chosen for the head icon so that it covers the square frame, lets the user
 * move it with one finger and zoom it with two (never smaller than the frame), and cuts out what
 * the frame shows: getClipBmp gives that part of the picture at the picture's own resolution.
 */
public class HeadIconClipView extends View {
    private static final float MAX_ZOOM = 4f;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private Bitmap image;
    /** view px per picture px, and where the picture's top left corner is in the view */
    private float scale, offsetX, offsetY;
    private float lastX, lastY;

    public HeadIconClipView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private float minScale() {
        return Math.max((float) getWidth() / image.getWidth(), (float) getHeight() / image.getHeight());
    }

    /** The picture centred, just covering the frame. */
    private void fit() {
        if (image == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        scale = minScale();
        offsetX = (getWidth() - image.getWidth() * scale) / 2f;
        offsetY = (getHeight() - image.getHeight() * scale) / 2f;
        invalidate();
    }

    /** Zooms by factor around (focusX, focusY), within [cover, cover * MAX_ZOOM]. */
    void zoom(float factor, float focusX, float focusY) {
        if (image == null) {
            return;
        }
        float min = minScale();
        float next = Math.max(min, Math.min(min * MAX_ZOOM, scale * factor));
        factor = next / scale;
        offsetX = focusX - (focusX - offsetX) * factor;
        offsetY = focusY - (focusY - offsetY) * factor;
        scale = next;
        move(0, 0);
    }

    /** Moves the picture by (dx, dy), keeping the frame covered. */
    void move(float dx, float dy) {
        offsetX = Math.min(0, Math.max(getWidth() - image.getWidth() * scale, offsetX + dx));
        offsetY = Math.min(0, Math.max(getHeight() - image.getHeight() * scale, offsetY + dy));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (image == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    move(event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                lastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image != null) {
            matrix.setScale(scale, scale);
            matrix.postTranslate(offsetX, offsetY);
            canvas.drawBitmap(image, matrix, paint);
        }
    }

    /** The part of the picture inside the frame (null before a picture and a size are set). */
    public Bitmap getClipBmp() {
        if (image == null || scale == 0) {
            return null;
        }
        int left = Math.max(0, Math.round(-offsetX / scale));
        int top = Math.max(0, Math.round(-offsetY / scale));
        int width = Math.min(image.getWidth() - left, Math.round(getWidth() / scale));
        int height = Math.min(image.getHeight() - top, Math.round(getHeight() / scale));
        return Bitmap.createBitmap(image, left, top, Math.max(1, width), Math.max(1, height));
    }
}
