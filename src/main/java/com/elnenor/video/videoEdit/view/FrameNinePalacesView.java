/*
 * Both listener kinds can be set at once and each receives its own events. Every touch goes first
 * to the pinch detector, then to the tap detector, then to the switch in onTouchEvent. That switch
 * tracks the first touch and the previous point to give step and total deltas. A pinch sets a flag
 * that blocks one-finger drags until the next first touch.
 */
package com.elnenor.video.videoEdit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * The three-by-three guide drawn over the video while it is framed (inside the padding, which is
 * set to the video's bounds). It turns finger moves into drag, pinch and tap events for the page.
 */
public class FrameNinePalacesView extends View {
    /** Events for the frame adjust tool. */
    public interface OnViewDragListener {
        /**
         * Comes on every first finger down, before any other event of the gesture.
         */
        void onGestureStart();

        void onScale(float scale, float focusX, float focusY);

        void onDrag(float dx, float dy);

        /**
         * Gets the whole offset from the first finger down to the lift, not the last step.
         */
        void onDragEnd(float dx, float dy);

        void onGestureEnd();

        void onClick();
    }

    /** Events for the pre-edit page's frame mode. */
    public interface ViewDragListener {
        /**
         * Comes on every one-finger move, even when the finger has not moved; onDrag comes only
         * when it has.
         */
        void onMove(float dx, float dy);

        void onDrag(float dx, float dy);

        void onTouchRelease();

        void onClick();

        void onScaleStart();

        void onScale(float scale, float focusX, float focusY);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private final ScaleGestureDetector scales;
    private OnViewDragListener dragListener;
    private ViewDragListener viewListener;
    /**
     * lastX/lastY hold the previous move's point for step deltas; downX/downY hold the first
     * touch, for the total passed to onDragEnd.
     */
    private float lastX, lastY, downX, downY;
    /**
     * Set when a pinch begins and cleared only by the next first finger down, so one-finger moves
     * after a pinch in the same gesture are not reported as drags.
     */
    private boolean scaling;

    public FrameNinePalacesView(Context context) {
        super(context);
        paint.setColor(0xCCFFFFFF);
        // A one-dp line, whatever the screen density.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The tap detector is fed before the switch in onTouchEvent, so on a tap onClick
                // arrives first and the ACTION_UP events (onDragEnd, onGestureEnd, onTouchRelease)
                // still follow.
                if (dragListener != null) dragListener.onClick();
                if (viewListener != null) viewListener.onClick();
                return true;
            }
        });
        scales = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                scaling = true;
                if (viewListener != null) viewListener.onScaleStart();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector d) {
                if (dragListener != null) dragListener.onScale(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                if (viewListener != null) viewListener.onScale(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
    }

    /**
     * Because the two setters are overloads, a bare null argument does not compile; cast it to the
     * listener type to clear one.
     */
    public void setOnViewDragListener(OnViewDragListener listener) {
        dragListener = listener;
    }

    public void setOnViewDragListener(ViewDragListener listener) {
        viewListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float l = getPaddingLeft(), t = getPaddingTop();
        float r = getWidth() - getPaddingRight(), b = getHeight() - getPaddingBottom();
        for (int i = 1; i < 3; i++) {
            // Splits the padded area into thirds: with no padding and a 300-px-wide view, the
            // vertical lines fall at 100 and 200.
            float x = l + (r - l) * i / 3, y = t + (b - t) * i / 3;
            canvas.drawLine(x, t, x, b, paint);
            canvas.drawLine(l, y, r, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Both detectors see every event before the switch, and returning true below keeps this
        // view receiving the rest of the gesture.
        scales.onTouchEvent(e);
        gestures.onTouchEvent(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = downX = e.getX();
                lastY = downY = e.getY();
                scaling = false;
                if (dragListener != null) dragListener.onGestureStart();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags are reported only for a single finger, and never once a pinch has begun.
                if (!scaling && e.getPointerCount() == 1) {
                    float dx = e.getX() - lastX, dy = e.getY() - lastY;
                    if (viewListener != null) viewListener.onMove(dx, dy);
                    if (dx != 0 || dy != 0) {
                        if (dragListener != null) dragListener.onDrag(dx, dy);
                        if (viewListener != null) viewListener.onDrag(dx, dy);
                    }
                }
                // Updated on every move, drag or not, so the next reported step is measured from
                // the latest point and not from before a two-finger stretch.
                lastX = e.getX();
                lastY = e.getY();
                break;
            case MotionEvent.ACTION_UP:
            // A cancel ends the gesture the same way as a lift.
            case MotionEvent.ACTION_CANCEL:
                if (dragListener != null) {
                    dragListener.onDragEnd(e.getX() - downX, e.getY() - downY);
                    dragListener.onGestureEnd();
                }
                if (viewListener != null) viewListener.onTouchRelease();
                break;
        }
        return true;
    }
}
