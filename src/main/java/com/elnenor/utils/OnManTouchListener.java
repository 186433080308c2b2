/*
 * Shrinks a touched view while it is pressed and animates it back on release, passing each phase
 * to abstract callbacks. onTouch routes down, move, up and cancel events to OnDown, OnMove, OnUp
 * and OnCancel. A release inside the view's bounds plays the click animator, whose end calls
 * onActionUp; any other release calls onActionOnCancel and plays the restore animator.
 * ss_uiEnabled is false while the click or restore animator runs, so touches are ignored until it
 * ends. ss_view and ss_isDown keep one view owning the gesture at a time.
 */
package com.elnenor.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public abstract class OnManTouchListener implements View.OnTouchListener {

    /**
     * Holds a copy of the up event, taken in OnUp and passed to onActionUp when the click
     * animation ends. It is a copy because the framework reuses the original event object.
     */
    private MotionEvent mMotionEvent;
    // Scale size to a small one when user press the button.
    protected float ss_scaleSmall = 0.85f;
    // Animation duration for scale animation when user click the button.
    protected int ss_clickDuration = 80;
    // Animation duration for scale animation when user touch the button.
    protected int ss_touchDuration = 80;
    // Should the UI not be jammed, allow only one animation at one time.
    protected boolean ss_uiEnabled = true;
    // Is view on touch state?
    protected boolean ss_isDown = false;
    // View to handle touch event.
    protected View ss_view;
    // View width and height cached from getWidth() and getHeight();
    protected int ss_width;
    protected int ss_height;
    // Rect for whether touch point is in click area or not.
    protected Rect ss_clickRect;

    // Update listener for Property animation.
    protected ValueAnimator.AnimatorUpdateListener ss_updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The animated value is the current scale, applied to both axes so the view shrinks
            // evenly.
            float value = (Float) animation.getAnimatedValue();
            ss_view.setScaleX(value);
            ss_view.setScaleY(value);
        }
    };

    // Animator to handle scale effects on touch event.
    protected ValueAnimator ss_touchAnimator = ValueAnimator.ofFloat(1.0f, ss_scaleSmall);
    // Animator to handle scale effects on click event.
    protected ValueAnimator ss_clickAnimator;
    // Animator to handle scale effects on up event.
    protected ValueAnimator ss_restoreAnimator;

    public OnManTouchListener() {
        ss_touchAnimator.setDuration(ss_touchDuration);
        ss_touchAnimator.addUpdateListener(ss_updateListener);

        ss_clickAnimator = ValueAnimator.ofFloat(ss_scaleSmall, 1.0f);
        // This duration is replaced by the proportional one that startClickAnimation sets before
        // each run.
        ss_clickAnimator.setDuration(ss_touchDuration);
        ss_clickAnimator.addUpdateListener(ss_updateListener);
        ss_clickAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onActionUp runs only after the view has grown back, using the copied event,
                // which is then recycled.
                onActionUp(ss_view, mMotionEvent);
                mMotionEvent.recycle();
                mMotionEvent = null;
                ss_uiEnabled = true;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Blocks new touch handling until onAnimationEnd turns it back on.
                ss_uiEnabled = false;
            }
        });
        ss_clickAnimator.setInterpolator(new DecelerateInterpolator());

        ss_restoreAnimator = ValueAnimator.ofFloat(ss_scaleSmall, 1.0f);
        ss_restoreAnimator.setDuration(ss_touchDuration);
        ss_restoreAnimator.addUpdateListener(ss_updateListener);
        ss_restoreAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                          ss_uiEnabled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mMotionEvent = null;
                ss_uiEnabled = true;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        boolean canAction = false;
        // Accepts an event only when no click or restore animation is running, and either this
        // view owns the current press or no press is active. For example, touching a second view
        // while the first is still held returns false.
        if (ss_uiEnabled && (ss_view == view || ss_isDown == false)) {
            ss_view = view;
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            OnDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
            OnMove(event);
                break;
            case MotionEvent.ACTION_UP:
            OnUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            OnCancel(event);
                break;
              default:
                break;
            }
            // Returns true for every accepted event, including unhandled action types, which tells
            // the framework the touch was consumed.
            canAction = true;
        }

        return canAction;
    }

    protected void OnDown(MotionEvent event) {
        ss_view.setPressed(true);
        ss_isDown = true;
        ss_width = ss_view.getWidth();
        ss_height = ss_view.getHeight();
        // The click area is the view's own bounds in local coordinates, matching the view-relative
        // getX and getY that OnUp checks.
        ss_clickRect = new Rect(0, 0, ss_width, ss_height);
        onActionDown(ss_view, event);
        // Animates the scale from 1.0 down to ss_scaleSmall.
        ss_touchAnimator.start();
    }

    protected void OnMove(MotionEvent event) {
        onActionMove(ss_view, event);
    }

    protected void OnUp(MotionEvent event) {
        ss_view.setPressed(false);
        ss_isDown = false;

        if (isInClickArea((int) event.getX(), (int) event.getY())) {
            if (ss_touchAnimator.isRunning()) {
                // Stops the shrink midway, so the click animation starts from the current partial
                // scale.
                ss_touchAnimator.cancel();
            }
            mMotionEvent = MotionEvent.obtain(event);
            startClickAnimation(ss_view);

        } else {
            onActionOnCancel(ss_view, event);
            if (ss_touchAnimator.isRunning()) {
                ss_touchAnimator.cancel();
            }
            // The duration is scaled to the distance left to travel. With ss_touchDuration 80,
            // ss_scaleSmall 0.85 and a current scale of 0.91, it is 80 × 0.09 / 0.15 = 48 ms; from
            // a full 0.85 it is 80 ms.
            ss_restoreAnimator.setDuration((int) (ss_touchDuration * (1.0f - ss_view.getScaleX()) / (1.0f - ss_scaleSmall)));
            ss_restoreAnimator.setFloatValues(ss_view.getScaleX(), 1.0f);
            ss_restoreAnimator.start();
        }
    }

    protected void OnCancel(MotionEvent event) {
        // Unlike OnUp, the callback runs here before the pressed state and flag are cleared.
        onActionOnCancel(ss_view, event);
        ss_view.setPressed(false);
        ss_isDown = false;
        if (ss_touchAnimator.isRunning()) {
            ss_touchAnimator.cancel();
        }
        ss_restoreAnimator.setDuration((int) (ss_touchDuration * (1.0f - ss_view.getScaleX()) / (1.0f - ss_scaleSmall)));
        ss_restoreAnimator.setFloatValues(ss_view.getScaleX(), 1.0f);
        ss_restoreAnimator.start();
    }

    /**
     * Uses the same proportional-duration formula as OnUp, but based on ss_clickDuration, and
     * starts from the view's current scale.
     */
    protected void startClickAnimation(View view) {
        ss_clickAnimator.setFloatValues(view.getScaleX(), 1.0f);
        ss_clickAnimator.setDuration((int) (ss_clickDuration * (1.0f - view.getScaleX()) / (1.0f - ss_scaleSmall)));
        ss_clickAnimator.start();
    }

    /**
     * Depends on ss_clickRect having been set by OnDown, so a down event must come before any up.
     */
    protected Boolean isInClickArea(int x, int y) {
        return ss_clickRect.contains(x, y);
    }

    public abstract void onActionDown(View v, MotionEvent event);

    public abstract void onActionMove(View v, MotionEvent event);

    public abstract void onActionUp(View v, MotionEvent event);

    public abstract void onActionOnCancel(View v, MotionEvent event);

    public abstract void onActionClick(View v, MotionEvent event);

    /**
     * For the restore animator, OnUp and OnCancel replace this duration with a proportional one on
     * every run; the touch animator keeps it as set.
     */
    public void setSs_touchDuration(int ss_touchDuration) {
        this.ss_touchDuration = ss_touchDuration;
        ss_touchAnimator.setDuration(ss_touchDuration);
        ss_restoreAnimator.setDuration(ss_touchDuration);
    }

    public void setSs_clickDuration(int ss_clickDuration) {
        this.ss_clickDuration = ss_clickDuration;
        ss_clickAnimator.setDuration(ss_clickDuration);
    }

    /**
     * The click animator needs no update here, because startClickAnimation sets its range from the
     * current scale each time.
     */
    public void setTouchScale(float scale) {
        ss_scaleSmall = scale;
        ss_touchAnimator.setFloatValues(1.0f, scale);
        ss_restoreAnimator.setFloatValues(scale, 1.0f);
    }
}
