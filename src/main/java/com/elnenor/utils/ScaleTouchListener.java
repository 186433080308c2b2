/*
 * Shrinks a view while it is pressed, animates it back, and reports press, move, cancel and
 * release to subclasses. A down starts pressAnimator toward pressScale. An up inside the view runs
 * releaseAnimator and calls onRelease after it ends, with a copy of the up event. An up outside,
 * or a cancel, calls onCancel and runs cancelAnimator. touchEnabled stays false while a release or
 * cancel animation runs, so touches are refused then. One instance can serve several views, but
 * while one is pressed, events from the others are not consumed.
 */
package com.elnenor.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public abstract class ScaleTouchListener implements View.OnTouchListener {
    protected View targetView;
    protected Rect pressedBounds;
    protected int targetWidth;
    protected int targetHeight;
    protected float pressScale = 0.85f;
    protected int releaseDuration = 80;
    protected int pressDuration = 80;
    protected boolean touchEnabled = true;
    protected boolean pressed = false;
    /**
     * Applies each animated value to both axes of whichever view targetView holds, so all three
     * animators drive the current target.
     */
    protected ValueAnimator.AnimatorUpdateListener scaleUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float scale = (float) animation.getAnimatedValue();
            targetView.setScaleX(scale);
            targetView.setScaleY(scale);
        }
    };
    /**
     * The field initializer runs after pressScale is assigned, so this animator goes from 1.0 to
     * 0.85. A later change to pressScale does not update these values.
     */
    protected ValueAnimator pressAnimator = ValueAnimator.ofFloat(1.0f, pressScale);
    protected ValueAnimator releaseAnimator;
    protected ValueAnimator cancelAnimator;

    private MotionEvent pendingEvent;

    public ScaleTouchListener() {
        pressAnimator.setDuration(pressDuration);
        pressAnimator.addUpdateListener(scaleUpdateListener);
        releaseAnimator = ValueAnimator.ofFloat(pressScale, 1.0f);
        // This duration is replaced in animateRelease, which scales it by the remaining distance.
        releaseAnimator.setDuration(pressDuration);
        releaseAnimator.addUpdateListener(scaleUpdateListener);
        releaseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Touches are blocked from the start of the release until the posted onRelease has
                // run.
                touchEnabled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // onRelease runs from the view's message queue, not inside the animator callback.
                // The event copy is recycled right afterwards, so subclasses must not keep it past
                // onRelease.
                targetView.post(new Runnable() {
                    @Override
                    public void run() {
                        onRelease(targetView, pendingEvent);
                        pendingEvent.recycle();
                        pendingEvent = null;
                        touchEnabled = true;
                    }
                });
            }
        });
        releaseAnimator.setInterpolator(new DecelerateInterpolator());

        cancelAnimator = ValueAnimator.ofFloat(pressScale, 1.0f);
        cancelAnimator.setDuration(pressDuration);
        cancelAnimator.addUpdateListener(scaleUpdateListener);
        cancelAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                touchEnabled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Neither cancel path stores an event, so there is nothing to recycle here.
                pendingEvent = null;
                touchEnabled = true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean consumed = false;
        if (touchEnabled) {
            if ((targetView == v) || (!pressed)) {
                targetView = v;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handleDown(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        handleMove(event);
                        break;
                    case MotionEvent.ACTION_UP:
                        handleUp(event);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        handleCancel(event);
                        break;
                }
                consumed = true;
            }
        }
        return consumed;
    }

    protected void handleDown(MotionEvent event) {
        targetView.setPressed(true);
        pressed = true;
        targetWidth = targetView.getWidth();
        targetHeight = targetView.getHeight();
        // Bounds are kept in the view's own coordinates, matching event.getX and getY, which are
        // relative to the view.
        pressedBounds = new Rect(0, 0, targetWidth, targetHeight);
        onPress(targetView, event);
        pressAnimator.start();
    }

    protected void handleMove(MotionEvent event) {
        onMove(targetView, event);
    }

    protected void handleUp(MotionEvent event) {
        targetView.setPressed(false);
        pressed = false;
        // Uses the bounds captured on down. A 100×50 view accepts an up at (99,49) but not at
        // (100,49), because Rect.contains excludes the right and bottom edges.
        if (isInside((int) event.getX(), (int) event.getY())) {
            if (pressAnimator.isRunning()) {
                pressAnimator.cancel();
            }
            // Copied because the framework reuses the original event after onTouch returns; the
            // copy is recycled after onRelease.
            pendingEvent = MotionEvent.obtain(event);
            animateRelease(targetView);
        } else {
            onCancel(targetView, event);
            if (pressAnimator.isRunning()) {
                pressAnimator.cancel();
            }
            // The duration scales with how far the view still has to grow. At scale 0.925 with
            // pressScale 0.85 and 80 ms, 80 × 0.075 / 0.15 gives 40 ms, and at scale 1.0 it is 0.
            cancelAnimator.setDuration((int) (pressDuration * (1.0f - targetView.getScaleX()) / (1.0f - pressScale)));
            cancelAnimator.setFloatValues(targetView.getScaleX(), 1.0f);
            cancelAnimator.start();
        }
    }

    protected void handleCancel(MotionEvent event) {
        onCancel(targetView, event);
        targetView.setPressed(false);
        pressed = false;
        if (pressAnimator.isRunning()) {
            pressAnimator.cancel();
        }
        cancelAnimator.setDuration((int) (pressDuration * (1.0f - targetView.getScaleX()) / (1.0f - pressScale)));
        cancelAnimator.setFloatValues(targetView.getScaleX(), 1.0f);
        cancelAnimator.start();
    }

    protected void animateRelease(View target) {
        releaseAnimator.setFloatValues(target.getScaleX(), 1.0f);
        // A view fully pressed at 0.85 gets the whole releaseDuration of 80 ms, and one halfway
        // back gets 40 ms.
        releaseAnimator.setDuration((int) (releaseDuration * (1.0f - target.getScaleX()) / (1.0f - pressScale)));
        releaseAnimator.start();
    }

    /**
     * Depends on handleDown having run first, since pressedBounds is only set there.
     */
    protected Boolean isInside(int x, int y) {
        return pressedBounds.contains(x, y);
    }

    public abstract void onPress(View v, MotionEvent event);

    public abstract void onMove(View v, MotionEvent event);

    public abstract void onCancel(View v, MotionEvent event);

    public abstract void onRelease(View v, MotionEvent event);
}
