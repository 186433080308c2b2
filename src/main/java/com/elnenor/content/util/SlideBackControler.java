/*
 * Drives a swipe-from-left-edge gesture that drags an IPage sideways and then animates it either
 * off screen or back into place. The page feeds raw touch events into dispatchTouchEvent.
 * ACTION_DOWN records where the touch started, ACTION_MOVE drags the page, and ACTION_UP, CANCEL
 * or OUTSIDE chooses the end position from the fling speed and the drag distance. A
 * GestureDetector supplies the fling velocity through the shared mVelocityX field. When the snap
 * animation ends, the optional callback is told, so the owner can close the page or keep it open.
 */
package com.elnenor.content.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import cn.garmevio.framework.IPage;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.framework.MyFramework2App;

public class SlideBackControler {

    private IPage page;
    //手指点击位置的XY座标
    private int mDownX, mDownY;
    /**
     * Written only by MyGestureListener.onFling and cleared on each ACTION_DOWN, so it holds the
     * fling speed of the current gesture only.
     */
    private float mVelocityX, mVelocityY;
    //当前点击位置的XY座标
    private int mCurrentX, mCurrentY;
    private boolean mEnabled = true;
    /**
     * X position where the gesture began; the edge-zone checks in OnMove and OnUp read it, and
     * OnUp clears it to 0.
     */
    private int firstDownX;
    private GestureDetector mDetector;
    private MyGestureListener myGestureListener;
    //外部正在滚动时不处理侧滑返回
    private boolean isScrolling = false;

    private SlideBackCallBack callback;
    /**
     * Set once a drag passes the touch slop or a snap animation starts; onInterceptTouchEvent
     * reports it so the owner can take over the touch stream.
     */
    private boolean isMove = false;

    public SlideBackControler(IPage page) {
        this.page = page;
        // System touch slop in pixels; smaller horizontal moves do not drag the page.
        mTouchSlop = ViewConfiguration.get(page.getContext()).getScaledTouchSlop();
    }

    private final int mTouchSlop;


    /**
     * 模仿activity事件分发机制
     *
     * @param ev 触摸的事件对象
     */
    public void dispatchTouchEvent(MotionEvent ev) {
        // When disabled, events are dropped entirely, so neither the detector nor the down, move
        // or up handling runs.
        if (mEnabled) {
            mCurrentX = (int) ev.getRawX();
            mCurrentY = (int) ev.getRawX();
            // The detector is built on first use with the application context, then reused for
            // every later event.
            if (myGestureListener == null) {
                myGestureListener = new MyGestureListener();
                mDetector = new GestureDetector(MyFramework2App.getInstance().getApplicationContext(), myGestureListener);
            }
            // The detector sees each event before the switch, so on ACTION_UP onFling has already
            // stored the velocity that OnUp tests.
            mDetector.onTouchEvent(ev);
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    OnDown(mCurrentX, mCurrentY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    OnMove(mCurrentX, mCurrentY);
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    OnUp(mCurrentX, mCurrentY);
                    break;
            }

        }
    }

    public void setEnable(Boolean enable) {
        mEnabled = enable;
    }

    public void setIsScroll(Boolean isScroll) {
        isScrolling = isScroll;
    }

    private void OnDown(int mCurrentX, int mCurrentY) {
        mDownX = mCurrentX;
        mDownY = mCurrentY;
        firstDownX = mDownX;
        mVelocityX = 0;
        mVelocityY = 0;
    }

    private void OnMove(int mCurrentX, int mCurrentY) {
        // Only gestures that begin in the left twelfth of the screen drag the page, for example
        // the first 90 px on a 1080 px wide screen, and never while outside scrolling is flagged.
        if (firstDownX > ShareData.getScreenW() / 12 || isScrolling)
            return;
        int dx = mCurrentX - mDownX;
        int dy = mCurrentY - mDownY;
        // Only rightward movement beyond the slop moves the page; the page offset equals the full
        // distance from the down point.
        if (dx > mTouchSlop) {
            isMove = true;
            page.setTranslationX(dx);
        }
    }

    /**
     * Two ways to finish. A fast rightward fling from the edge zone with the page already moved
     * slides it fully off screen. Otherwise the half-screen rule decides.
     */
    private void OnUp(int mCurrentX, int mCurrentY) {
        if (!isScrolling) {
            if (firstDownX < ShareData.getScreenW() / 12) {
                // Threshold in pixels per second as reported by GestureDetector; only positive,
                // rightward speeds count.
                if (mVelocityX > 120) {
                    int x = (int) page.getTranslationX();
                    if (x > 0) {
                        this.smoothScrollTo((int) page.getTranslationX(), ShareData.getScreenW());
                        page.invalidate();
                        isMove = false;
                        return;
                    }
                }
            }
            int x = (int) page.getTranslationX();
            // Past half the screen width, for example 540 px on a 1080 px screen, the page slides
            // off to the right; anything less springs back to 0.
            if (x > ShareData.getScreenW() / 2) {
                this.smoothScrollTo((int) page.getTranslationX(), ShareData.getScreenW());
                page.invalidate();
            } else {
                this.smoothScrollTo((int) page.getTranslationX(), 0);
                page.invalidate();
            }
        }

        // Clear the per-gesture state so that the next gesture starts without an edge-zone origin.
        firstDownX = 0;
        isMove = false;
    }

    //以动画把页面的X偏移移动到目标位置
    private void smoothScrollTo(int form, int to) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(form, to);
        valueAnimator.setDuration(200).start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (int) animation.getAnimatedValue();
                page.setTranslationX(currentValue);
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Marks the page as moving for the whole animation, so touches stay intercepted
                // while it runs.
                isMove = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Fires for both the off-screen and the spring-back endings; the owner must read
                // the page offset to tell them apart.
                if (callback != null) {
                    callback.mOnAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        valueAnimator.start();
    }

    public void setSlideBackCallBack(SlideBackCallBack slideBackCallBack) {
        callback = slideBackCallBack;
    }

    public boolean onInterceptTouchEvent() {
        return isMove;
    }

    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            mVelocityX = velocityX;
            mVelocityY = velocityY;
            return false;
        }
    }

    /**
     * Implemented by the page owner to react once a snap animation has finished.
     */
    public interface SlideBackCallBack {
        void mOnAnimationEnd(Animator animation);
    }

}
