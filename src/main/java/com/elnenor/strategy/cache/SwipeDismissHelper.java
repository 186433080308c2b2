/*
 * Drives a swipe-right-to-dismiss gesture for a page. The owner forwards raw touch events to
 * onTouchEvent, which records the start on down, moves the page's translationX while dragging, and
 * on release animates the page either off to the screen width or back to zero. A lazily built
 * GestureDetector only captures fling velocity into fields that the release step reads. The
 * enabled flag stops all handling. The locked flag stops dragging and release animation but still
 * lets the state reset. The dismiss listener fires at the end of every animateTo run, whether the
 * page slid out or back.
 */
package com.elnenor.strategy.cache;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import cn.garmevio.framework.IPage;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.framework.AppHolder;

public class SwipeDismissHelper {
    /**
     * Set to the down x on ACTION_DOWN and cleared on release. Dragging and the fling check only
     * apply while it is within one twelfth of the screen width (90 px on a 1080-wide screen), so
     * only gestures that start near the left edge act.
     */
    private int dragOffset;
    /**
     * A move must exceed this scaled system slop in pixels before the page starts to follow the
     * finger.
     */
    private final int touchSlop;
    /**
     * Last fling velocity from the detector, in pixels per second, reset to 0 on each down so that
     * an old fling cannot trigger a dismiss.
     */
    private float velocityX;
    private float velocityY;
    private int startX;
    private int startY;
    private boolean enabled = true;
    private boolean locked = false;
    private boolean animating = false;
    private int downX;
    private int currentX;
    private IPage page;
    private GestureDetector gestureDetector;
    private GestureListener gestureListener;

    private DismissListener dismissListener;

    public interface DismissListener {
        public void onDismissed(Animator animation);
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down keeps the detector tracking the gesture, so that it can
            // report a fling on release.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            SwipeDismissHelper.this.velocityX = velocityX;
            SwipeDismissHelper.this.velocityY = velocityY;

            // The fling is left unconsumed; only its velocity is kept for onRelease.
            return false;

        }

    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }


    public void setLocked(Boolean locked) {
        this.locked = locked;
    }

    public SwipeDismissHelper(IPage view) {
        this.page = view;
        touchSlop = ViewConfiguration.get(view.getContext())
                .getScaledTouchSlop();
    }


    /**
     * The detector sees each event before the switch, so on ACTION_UP the fling callback has
     * already stored the velocity by the time onRelease reads it.
     */
    public void onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return;
        }

        downX = (int) event.getRawX();
        int x = downX;
        currentX = (int) event.getRawX();
        int y = currentX;
        if (gestureListener == null) {
            gestureListener = new GestureListener();
            // Built from the application context on the first touch and reused for later gestures.
            gestureDetector = new GestureDetector(AppHolder.getContext().getApplicationContext(), gestureListener);
        }
        gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recordStart(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                onDrag(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                onRelease(x, y);
                break;
        }

    }

    private void recordStart(int x, int y) {
        startX = x;
        startY = y;
        velocityX = 0;
        velocityY = 0;
        dragOffset = startX;

    }

    /**
     * Only rightward movement past the slop moves the page. For example, starting at x 40 with a
     * slop of 24, a finger at 100 sets translationX to 60, while leftward moves leave the page
     * where it is.
     */
    private void onDrag(int x, int y) {
        if (dragOffset > ShareData.getScreenW() / 12) {
            return;
        }
        if (locked) {
            return;
        }
        int offset = x - startX;
        if (offset > touchSlop) {
            animating = true;
            page.setTranslationX(offset);
        }

    }

    /**
     * A rightward fling faster than 120 px/s from a left-edge start sends an already shifted page
     * off screen. Otherwise the page leaves only when dragged past half the screen width (beyond
     * 540 on a 1080-wide screen) and springs back to 0 for anything less.
     */
    private void onRelease(int x, int y) {
        if (!locked) {
            if (dragOffset < ShareData.getScreenW() / 12 && velocityX > 120) {

                if ((int) page.getTranslationX() > 0) {

                    animateTo((int) page.getTranslationX(), ShareData.getScreenW());
                    page.invalidate();
                    animating = false;
                    return;
                }
            }
            if ((int) page.getTranslationX() > ShareData.getScreenW() / 2) {
                animateTo((int) page.getTranslationX(), ShareData.getScreenW());
                page.invalidate();
            } else {
                animateTo((int) page.getTranslationX(), 0);
                page.invalidate();

            }
        }
        // This reset runs even when locked, so the next gesture starts from a clean state.
        dragOffset = 0;
        animating = false;
    }


    /**
     * Animates translationX from start to end over 200 ms, setting the page on every frame, and
     * calls the dismiss listener at the end whatever the direction.
     */
    private void animateTo(final int start, final int end) {
        ValueAnimator va = ValueAnimator.ofInt(start, end);
        va.setDuration(200).start();

        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int v = (int) animation.getAnimatedValue();
                page.setTranslationX(v);
            }
        });

        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (dismissListener != null) {
                    dismissListener.onDismissed(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        va.start();
    }

    public void setDismissListener(DismissListener listener) {

        dismissListener = listener;
    }

    public boolean isAnimating() {
        return animating;
    }
}
