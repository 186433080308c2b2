/*
 * Turns touches on a view into a press animation plus a click: a down shrinks the view, or a view
 * set with setScaleView, from scale 1 toward pressScale, and an up or cancel runs the same
 * animator in reverse. onClick fires only for an up inside the view's bounds, and it waits until
 * the reverse finishes when the shrink ran. Until then, and while another view is held, touches
 * are swallowed.
 */
package com.elnenor.camera.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

public abstract class PressScaleTouchListener implements View.OnTouchListener {
    protected float pressScale = 0.8f;
    protected int animDuration = 80;
    /**
     * handleDown sets right and bottom to the view's size while left and top stay 0, so for a
     * 100×50 view an up counts as inside for 0 ≤ x < 100 and 0 ≤ y < 50.
     */
    protected RectF hitRect;
    private boolean pressed;
    private boolean inside;
    private View targetView;
    private ValueAnimator scaleAnimator;
    /**
     * Set while the reverse animation runs; onTouch ignores every event until onAnimationEnd
     * clears it.
     */
    private boolean releasing;
    private View scaleView;
    private boolean touchDisabled = false;
    private boolean clickPending = false;

    public PressScaleTouchListener() {
        initAnimator();
    }

    private void initAnimator() {
        hitRect = new RectF(0, 0, 0, 0);
        scaleAnimator = new ValueAnimator();
        scaleAnimator.setFloatValues(1, pressScale);
        scaleAnimator.setInterpolator(new LinearInterpolator());
        scaleAnimator.setDuration(animDuration);
        scaleAnimator.addUpdateListener(updateListener);
        scaleAnimator.addListener(animatorListener);
    }

    private void handleDown(MotionEvent e) {
        pressed = true;
        // Reset on each down, so setScaleView only takes effect when called after this, for
        // example from an overridden canPress.
        scaleView = null;
        if (targetView != null) {
            targetView.setPressed(true);
            hitRect.right = targetView.getWidth();
            hitRect.bottom = targetView.getHeight();
        }

        inside = canPress(targetView, e);
        // When canPress returns false nothing shrinks, and the up clicks at once instead of after
        // a reverse.
        if (inside) {
            scaleAnimator.start();
        }
    }

    private void handleMove(MotionEvent e) {
    }

    private void handleUp(MotionEvent e) {
        pressed = false;
        if (targetView != null) {
            targetView.setPressed(false);
        }

        // Only the lift point is tested, because moves are ignored.
        if (hitRect.contains(e.getX(), e.getY())) {
            clickPending = true;
        } else {
            clickPending = false;
            onTouchReleased(targetView, e);
        }

        if (inside) {
            releasing = true;
            scaleAnimator.reverse();
        } else {
            performClick();
        }
    }

    private void handleCancel(MotionEvent e) {
        onTouchReleased(targetView, e);
        // Cleared so that the performClick or animation end that follows a cancel never calls
        // onClick.
        clickPending = false;
        pressed = false;
        if (targetView != null) {
            targetView.setPressed(false);
        }

        if (inside) {
            releasing = true;
            scaleAnimator.reverse();
        } else {
            performClick();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (touchDisabled)
            return true;

        if (releasing)
            return true;

        // Other views sharing this listener are ignored until the pressed one is released.
        if (targetView != v && pressed)
            return true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                targetView = v;
                handleDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                handleCancel(event);
                break;
            case MotionEvent.ACTION_UP:
                handleUp(event);
                break;
        }
        return true;
    }

    private void performClick() {
        if (clickPending) {
            onClick(targetView);
        }
        clickPending = false;
    }

    private AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Also runs after the forward shrink, but clickPending is only true after an up
            // inside, so the click comes from the end of the reverse.
            performClick();
            releasing = false;
        }
    };

    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float val = (float) animation.getAnimatedValue();
            if (targetView == null) {
                return;
            }

            if (scaleView == null) {
                targetView.setScaleX(val);
                targetView.setScaleY(val);
            } else {
                scaleView.setScaleX(val);
                scaleView.setScaleY(val);
            }
        }
    };

    public void setPressScale(float scale) {
        pressScale = scale;
        // The animator's range is set only here and in initAnimator, so assigning pressScale
        // directly does not change the animation.
        scaleAnimator.setFloatValues(1, pressScale);
    }

    public void setAnimDuration(int duration) {
        animDuration = duration;
        scaleAnimator.setDuration(duration);
    }

    public void setScaleView(View view) {
        scaleView = view;
    }

    public void setTouchDisabled(boolean disabled) {
        this.touchDisabled = disabled;
    }

    public boolean isPressed() {
        return pressed;
    }

    public boolean canPress(View targetView, MotionEvent e) {
        return true;
    }

    public void onTouchReleased(View targetView, MotionEvent e) {

    }

    public abstract void onClick(View v);
}
