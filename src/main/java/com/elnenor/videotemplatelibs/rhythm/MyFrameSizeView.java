/*
 * Shades the part of the view outside a centered frame whose width-to-height ratio comes from
 * AspectRatios.getRatio(frameRatio), drawing two bars either above and below it or to its sides.
 * It also turns touches into GestureListener callbacks. A one-finger drag reports an offset
 * relative to the touch-down point, and two fingers report their spacing relative to the spacing
 * when the second finger landed. setUILock(true) makes onTouchEvent refuse every event.
 * setFrameSize stores a new ratio key and triggers a redraw.
 */
package com.elnenor.videotemplatelibs.rhythm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import lib.app.player.graphics.common.frame.AspectRatios;

import cn.garmevio.tianutils.ImageUtils;

public class MyFrameSizeView extends View {
    /**
     * Fill colour for the bars, applied to paint in the constructor.
     */
    int backgroundColor = 0xFF0D0D0D;
    Rect rect = new Rect();
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int frameRatio;
    private float rotation;

    public MyFrameSizeView(Context context) {
        super(context);
        // 初始化背景画笔
        paint.setColor(backgroundColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ratio is treated as width over height: the frame first takes the full width, and the
        // height is derived from it.
        float ratio = AspectRatios.getRatio(frameRatio);
        int vWidth = getMeasuredWidth();
        int vHeight = getMeasuredHeight();
        int frameHeight  = (int) (vWidth / ratio);
        int frameWidth;
        // Too tall a frame is refitted to the full height. In a 1920x1080 view with ratio 1, the
        // height would be 1920, so the frame becomes 1080x1080.
        if (frameHeight > vHeight) {
            frameWidth = (int) (vHeight * ratio);
            frameHeight = vHeight;
        }else{
            frameWidth = vWidth;
        }
        // 开启一个新的绘制层
        int save = canvas.saveLayer(null, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        // Rotates about the view's top-left corner by rotation degrees. restoreToCount undoes this
        // together with the layer.
        canvas.rotate(rotation);
        // The frame spans the full width, so bars go above and below it. In a 1080x1920 view with
        // ratio 1, they cover y 0..420 and 1500..1920.
        if(frameWidth == vWidth){
            rect.setEmpty();
            int left = 0;
            int top = 0;
            int right = frameWidth;
            int bottom = (vHeight - frameHeight) / 2;
            rect.set(left, top, right, bottom);
            canvas.drawRect(rect, paint);
            rect.setEmpty();
            left = 0;
            top = (frameHeight + vHeight) / 2;
            right = frameWidth;
            bottom = vHeight;
            rect.set(left, top, right, bottom);
            canvas.drawRect(rect, paint);
        }else{
            rect.setEmpty();
            int left = 0;
            int top = 0;
            // Side bars for the height-fitted case. With the 1080-wide frame in a 1920-wide view,
            // they cover x 0..420 and 1500..1920.
            int right = (vWidth - frameWidth) / 2;
            int bottom = vHeight;
            rect.set(left, top, right, bottom);
            canvas.drawRect(rect, paint);
            rect.setEmpty();
            left = (frameWidth + vWidth) / 2;
            top = 0;
            right = vWidth;
            bottom = vHeight;
            rect.set(left, top, right, bottom);
            canvas.drawRect(rect, paint);
        }
        // 绘制完毕，将内容渲染到Canvas中
        canvas.restoreToCount(save);
    }

    /**
     * Pointer ids and start positions shared across successive touch events. They are the
     * baselines for move offsets and scale.
     */
    private int primaryPointerId;
    private int secondaryPointerId;
    private float touchDownX;
    private float touchDownY;
    private float secondTouchX;
    private float secondTouchY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false consumes nothing, so the event is left to other handlers.
        if (uiLocked) {
            return false;
        }
        boolean handled = false;
        int index = event.getActionIndex();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                primaryPointerId = event.getPointerId(index);
                touchDownX = event.getX();
                touchDownY = event.getY();
                handled = true;
                if (gestureListener != null) {
                    gestureListener.onDown();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                secondaryPointerId = event.getPointerId(index);
                // Both start points are rebased here, so the scale is measured from the moment the
                // second finger landed.
                touchDownX = event.getX(event.findPointerIndex(primaryPointerId));
                touchDownY = event.getY(event.findPointerIndex(primaryPointerId));
                secondTouchX = event.getX(event.findPointerIndex(secondaryPointerId));
                secondTouchY = event.getY(event.findPointerIndex(secondaryPointerId));
                handled = true;
                if (gestureListener != null) {
                    gestureListener.onSecondPointerDown();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int p1 = event.findPointerIndex(primaryPointerId);
                int p2 = event.findPointerIndex(secondaryPointerId);
                // If the primary finger lifts, the second finger's id is promoted. If the second
                // lifts, its id is set to -1, so later moves use the one-finger branch.
                if (index == p1) {
                    primaryPointerId = event.getPointerId(p2);
                    if (gestureListener != null) {
                        gestureListener.onPointerChange();
                    }
                } else if (index == p2) {
                    secondaryPointerId = -1;
                    if (gestureListener != null) {
                        gestureListener.onPointerChange();
                    }
                }
                // Rebasing on the remaining primary keeps the next drag offset from jumping to the
                // lifted finger's position.
                touchDownX = event.getX(event.findPointerIndex(primaryPointerId));
                touchDownY = event.getY(event.findPointerIndex(primaryPointerId));
                handled = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2 && event.findPointerIndex(secondaryPointerId) >= 0) {
                    float centerX1 = event.getX(event.findPointerIndex(primaryPointerId));
                    float centerY1 = event.getY(event.findPointerIndex(primaryPointerId));
                    float centerX2 = event.getX(event.findPointerIndex(secondaryPointerId));
                    float centerY2 = event.getY(event.findPointerIndex(secondaryPointerId));
                    float newSpacing = ImageUtils.Spacing(centerX2 - centerX1, centerY2 - centerY1);
                    float oldSpacing = ImageUtils.Spacing(secondTouchX - touchDownX, secondTouchY - touchDownY);
                    // Cumulative, not per event: fingers that started 200px apart and are now
                    // 300px apart give 1.5. Fingers that started at the same point give an
                    // infinite or NaN result.
                    float scale = newSpacing / oldSpacing;
                    if (gestureListener != null) {
                        gestureListener.onScale(scale);
                    }
                } else {
                    // Scaled so that dragging half the view width gives 1.0 and a full width gives
                    // 2.0. The reading uses the event's first pointer.
                    float dx = (event.getX() - touchDownX) * 2.0f / getMeasuredWidth();
                    float dy = (event.getY() - touchDownY) * 2.0f / getMeasuredHeight();
                    if (gestureListener != null) {
                        gestureListener.onMove(dx, dy);
                    }
                }
                handled = true;
                break;
            case MotionEvent.ACTION_UP:
                if (gestureListener != null) {
                    gestureListener.onUp();
                }
                handled = true;
                break;
        }
        // Unhandled actions, such as ACTION_CANCEL, fall back to onTrackballEvent's result.
        return handled || onTrackballEvent(event);
    }

    /**
     * ra is the key passed to AspectRatios.getRatio in onDraw.
     */
    public void setFrameSize(int ra) {
        this.frameRatio = ra;
        invalidate();
    }

    GestureListener gestureListener;

    public void setGestureDetector(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    public interface GestureListener {
        void onDown();

        void onSecondPointerDown();

        void onPointerChange();

        void onMove(float dx, float dy);

        void onScale(float scale);

        void onUp();
    }

    private boolean uiLocked;

    public void setUILock(boolean uiLock) {
        this.uiLocked = uiLock;
    }

    public interface MaskAnimListener {
    }

    public void setMaskAnimListener(MaskAnimListener maskAnimListener) {
    }
}
