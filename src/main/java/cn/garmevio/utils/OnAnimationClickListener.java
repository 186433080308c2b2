/*
 * Shrinks a touched view while the finger is held and springs it back on release, calling the
 * abstract onAnimationClick only when the release lands inside the view's bounds. onTouch routes
 * each MotionEvent to OnDown, OnMove, OnUp or OnCancel. One shared update listener writes the
 * animated value to both scale axes of ss_view, the view of the current gesture. ss_uiEnabled is
 * false while the click or restore animator runs, so touches then are refused. ss_isDown keeps a
 * second view from taking over mid-gesture, so one instance can serve several views but tracks one
 * at a time.
 */
package cn.garmevio.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public abstract class OnAnimationClickListener implements View.OnTouchListener
{

    /**
     * Upper limit for the click rebound in setAnimDuration and setClickDuration: a requested
     * length above 100 ms is stored as 100.
     */
    protected final static int MIN_DURATION = 100;
    /**
     * Scale reached at full press; setting it to 1.0 disables both the shrink and the proportional
     * rebound paths below.
     */
    protected float ss_scaleSmall = 0.94f;
    protected int ss_clickDuration = 100;
    protected int ss_touchDuration = 300;

    protected View ss_view;
    protected boolean ss_uiEnabled = true;
    protected boolean ss_isDown = false;
    protected ValueAnimator ss_touchAnimator;
    protected ValueAnimator ss_clickAnimator;
    protected ValueAnimator ss_restoreAnimator;
    protected Rect ss_clickRect;

    /**
     * Shared by all three animators; writing the same value to X and Y keeps the view's aspect
     * ratio while it scales.
     */
    protected ValueAnimator.AnimatorUpdateListener ss_updateListener = new ValueAnimator.AnimatorUpdateListener()
    {

        @Override
        public void onAnimationUpdate(ValueAnimator animation)
        {
            float scale = (float) animation.getAnimatedValue();
            ss_view.setScaleX(scale);
            ss_view.setScaleY(scale);
        }
    };

    //---------------------------------构造方法
    public OnAnimationClickListener()
    {
        //点击开始动画
        ss_touchAnimator = ValueAnimator.ofFloat(1.0f, ss_scaleSmall)
                .setDuration(ss_touchDuration);
        ss_touchAnimator.addUpdateListener(ss_updateListener);
        //点击后回弹开始动画
        ss_clickAnimator = ValueAnimator.ofFloat(ss_scaleSmall, 1.0f)
                .setDuration(ss_touchDuration);
        ss_clickAnimator.addUpdateListener(ss_updateListener);
        // The click is delivered when the rebound ends, not on press; clearing ss_uiEnabled at
        // start makes onTouch refuse events, so a second tap cannot start another click
        // mid-rebound.
        ss_clickAnimator.addListener(new AnimatorListenerAdapter()
        {

            @Override
            public void onAnimationStart(Animator animation)
            {
                ss_uiEnabled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // The view may be detached or its Activity destroyed while the rebound runs; the
                // click is then dropped but input is still re-enabled.
                if (isViewEnable(ss_view))
                {
                    onAnimationClick(ss_view);
                }
                ss_uiEnabled = true;

            }
        });
        ss_clickAnimator.setInterpolator(new DecelerateInterpolator());
        //点击后恢复动画
        ss_restoreAnimator = ValueAnimator.ofFloat(ss_scaleSmall, 1.0f)
                .setDuration(ss_touchDuration);
        ss_restoreAnimator.addUpdateListener(ss_updateListener);
        // Same input gating as the click animator, but its end delivers no click: it only returns
        // the view to full size after a cancelled or off-target release.
        ss_restoreAnimator.addListener(new AnimatorListenerAdapter()
        {

            @Override
            public void onAnimationStart(Animator animation)
            {
                ss_uiEnabled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                ss_uiEnabled = true;
            }
        });

        //点击区域设定
        ss_clickRect = new Rect(0, 0, 0, 0);
    }

    //手指弹起时的事件任务
    protected void OnUp(MotionEvent event)
    {
        ss_view.setPressed(false);
        ss_isDown = false;
        // Release state and the onRelease hook run before the hit test, so subclasses see every
        // release, valid or not.
        onRelease(ss_view);
        //是否有效点击
        if (isInClickArea((int) event.getX(), (int) event.getY()))
        {
            // Event coordinates are relative to the view and ss_clickRect spans 0,0 to
            // width,height; for a 200x80 view a release at (210, 40) is outside, so onReStore runs
            // instead of a click.
            startClickAnimation(ss_view);
        }
        else
        { //无效点击，直接回复原状态
            onReStore();
        }
    }


    //取消点击
    protected void OnCancel(MotionEvent event)
    {
        ss_view.setPressed(false);
        ss_isDown = false;
        onRelease(ss_view);
        onReStore();
    }


    //手指触摸时的事件任务
    protected void OnDown(MotionEvent d)
    {
        ss_view.setPressed(true);
        // The hit rectangle is refreshed on each press so a resized view is tested at its current
        // size; left and top stay 0 to match view-local coordinates.
        ss_isDown = true;
        //设定有效点击区域
        ss_clickRect.right = ss_view.getWidth();
        ss_clickRect.bottom = ss_view.getHeight();
        onTouch(ss_view);
        // With scale 1.0 nothing shrinks, and the later paths skip animation and call the click or
        // reset the scale directly.
        if (ss_scaleSmall != 1.0f)
        {
            ss_touchAnimator.start();
        }
    }

    //手指移动时的事件任务
    protected void OnMove(MotionEvent e)
    {

    }

    protected Boolean isInClickArea(int x, int y)
    {
        if (ss_clickRect.contains(x, y))
        {
            return true;
        }
        return false;
    }


    /**
     * Returns false for a null view or a destroyed Activity context (the empty branch leaves
     * isEnable false); otherwise uses window attachment on KitKat and later, window focus before
     * that.
     */
    protected boolean isViewEnable(View view)
    {
        boolean isEnable = false;
        if (view != null)
        {
            Context c = view.getContext();
            if (c != null && c instanceof Activity && ((Activity) c).isDestroyed())
            {

            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                isEnable = ss_view.isAttachedToWindow();
            }
            else
            {
                isEnable = ss_view.hasWindowFocus();
            }
        }
        return isEnable;
    }

    /**
     * Stops the press shrink wherever it is and rebounds from the current scale, with duration in
     * proportion to the distance left: scale 0.94, current 0.97, click duration 100 gives 100 *
     * 0.03 / 0.06 = 50 ms. At scale 1.0 the click is posted to the view's queue, so it runs after
     * the current touch event finishes.
     */
    protected void startClickAnimation(View view)
    {
        ss_touchAnimator.cancel();
        if (ss_view.getScaleX() != 1.0f && ss_scaleSmall != 1.0f)
        {
            ss_clickAnimator.setFloatValues(view.getScaleX(), 1.0f);
            ss_clickAnimator.setDuration((int) (ss_clickDuration * (1.0f - view.getScaleX()) / (1.0f - ss_scaleSmall)));
            ss_clickAnimator.start();
        }
        else
        {
            if (ss_view != null)
            {
                ss_view.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        onAnimationClick(view);
                    }
                });
            }
            else
            {
                onAnimationClick(view);
            }

        }
    }

    /**
     * Same proportional timing as the click rebound but based on the touch duration: 300 * (1 -
     * 0.97) / (1 - 0.94) = 150 ms back to full size.
     */
    public void onReStore()
    {
        ss_touchAnimator.cancel();
        if (ss_view.getScaleX() != 1.0f && ss_scaleSmall != 1.0f)
        {
            ss_restoreAnimator.setDuration((int) (ss_touchDuration * (1.0f - ss_view.getScaleX()) / (1.0f - ss_scaleSmall)));
            ss_restoreAnimator.setFloatValues(ss_view.getScaleX(), 1.0f);
            ss_restoreAnimator.start();
        }
        else
        {
            // Nothing to animate, so both axes are snapped to 1.0 in case a cancelled shrink left
            // a stray value.
            ss_view.setScaleX(1.0f);
            ss_view.setScaleY(1.0f);
        }
    }

    public abstract void onAnimationClick(View view);

    public void onTouch(View v)
    {

    }

    public void onRelease(View v)
    {

    }

    @Override
    public boolean onTouch(View v, MotionEvent e)
    {
        // Returning false while an animation gates input declines the gesture, so further events
        // of it are not sent here.
        if (ss_uiEnabled)
        {
            // A different view touched while one is still held is refused, so the shared ss_view
            // is not swapped in the middle of a gesture.
            if (ss_view != v && ss_isDown)
            {
                return false;
            }
            ss_view = v;
            switch (e.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    OnDown(e);
                    break;
                case MotionEvent.ACTION_MOVE:
                    OnMove(e);
                    break;
                case MotionEvent.ACTION_UP:
                    OnUp(e);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    OnCancel(e);
                    break;
            }
            // Consuming the DOWN event is what makes the framework deliver the following MOVE, UP
            // and CANCEL events to this listener.
            return true;
        }
        return false;
    }


    //整体动画时长设置
    public void setAnimDuration(int duration)
    {
        // setAnimDuration(300) gives a 100 ms rebound with 300 ms press and restore;
        // setAnimDuration(80) makes all three 80 ms.
        if (duration > MIN_DURATION)
        {
            ss_clickDuration = MIN_DURATION;
        }
        else
        {
            ss_clickDuration = duration;
        }
        ss_touchDuration = duration;
        ss_touchAnimator.setDuration(ss_touchDuration);
        ss_restoreAnimator.setDuration(ss_touchDuration);
        ss_clickAnimator.setDuration(ss_clickDuration);
    }

    //点击以后效果恢复动画时长设置
    public void setClickDuration(int clickAnim_duration)
    {
        //点击恢复时长设置
        if (clickAnim_duration > MIN_DURATION)
        {
            ss_clickDuration = MIN_DURATION;
        }
        else
        {
            ss_clickDuration = clickAnim_duration;
        }
        ss_clickAnimator.setDuration(clickAnim_duration);
    }

    //触摸按下后响应动画事件时长
    public void setTouchDuration(int touchAnim_duration)
    {
        // This value is also the full-range length that onReStore scales down by the remaining
        // distance.
        ss_touchDuration = touchAnim_duration;
        ss_touchAnimator.setDuration(ss_touchDuration);
        ss_restoreAnimator.setDuration(ss_touchDuration);
    }

    //触摸缩放效果设定
    public void setTouchScale(float scale)
    {
        // Only the press and restore endpoints are updated; the click animator's start value is
        // set from the current scale each time it starts, and the new scale also feeds the
        // duration formulas.
        ss_scaleSmall = scale;
        ss_touchAnimator.setFloatValues(1.0f, scale);
        ss_restoreAnimator.setFloatValues(scale, 1.0f);
    }

}
