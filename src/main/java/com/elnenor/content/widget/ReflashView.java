/*
 * Pull-to-refresh header for the IRefreshHeader contract: it grows its own layout height while the
 * list is dragged and animates that height back afterwards. mState moves through four stages. It
 * is 0 via onReset, 1 via onPrepare once the height passes mMeasuredHeight, 2 while refreshing
 * with the spinner rotating, and 3 when refreshComplete fires. onMove and onRelease drive stages 0
 * to 2 from touch input, and refreshComplete drives 3 and the return to 0 on timers. The height
 * lives only in the layout params, shared through getVisibleHeight and setVisibleHeight.
 */
package com.elnenor.content.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.utils.PercentUtil;
import com.github.jdsjlzx.interfaces.IRefreshHeader;

public class ReflashView extends LinearLayout implements IRefreshHeader{
    private static final String TAG = "ReflashView";
    private RelativeLayout mContainer;
    private LoadingView reflashImg;
    /**
     * Drag threshold and resting height while refreshing; initView sets it to the container height
     * instead of taking a measured value.
     */
    private int mMeasuredHeight;
    private RotateAnimation mRotateUpAnim;
    private RotateAnimation mRotateDownAnim;
    private ObjectAnimator animator;
    /**
     * Current stage, 0 to 3. It starts at 0 as the field default, so a first onReset does nothing
     * in setState.
     */
    private int mState;
    private static final int ROTATE_ANIM_DURATION = 500;
    public ReflashView(Context context) {
        super(context);
        initView();
    }


    private void initView() {

        reflashImg = new LoadingView(getContext(), ShareData.PxToDpi_xxhdpi(54), Color.parseColor("#196eff"), ShareData.PxToDpi_xxhdpi(6));

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        // lp.height starts as WRAP_CONTENT, a negative constant, and getVisibleHeight returns that
        // until setVisibleHeight first runs.
        this.setLayoutParams(lp);
        this.setPadding(0, -PercentUtil.WidthPxxToPercent(100), 0, 0);

        LayoutParams ll_Params;
        ll_Params = new LayoutParams(LayoutParams.MATCH_PARENT, PercentUtil.WidthPxxToPercent(100));

        mContainer = new RelativeLayout(getContext());

        mContainer.setPadding(0, -PercentUtil.WidthPxxToPercent(100), 0, 0);
        ll_Params.gravity = Gravity.BOTTOM;
        this.addView(mContainer, ll_Params);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mContainer.addView(reflashImg, params);

        measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mMeasuredHeight = PercentUtil.WidthPxxToPercent(100);
    }

    @Override
    public void onReset() {
        Log.d(TAG, "onReset: ");
        setState(0);
    }

    @Override
    public void onPrepare() {
        Log.d(TAG, "onPrepare: ");
        setState(1);
    }

    @Override
    public void onRefreshing() {
        Log.d(TAG, "onRefreshing: ");
        setState(2);
    }


    @Override
    public void onMove(float offSet, float sumOffSet) {
        Log.d(TAG, "onMove: "+offSet);

        // offSet is a per-event delta added to the current height; while the height is still the
        // negative WRAP_CONTENT value, only a downward drag is applied. With a threshold of 100
        // px, height 80 plus offSet 30 gives 110, which is stage 1, and a later offSet of -40
        // gives 70, back to stage 0. In stages 2 and 3 the height follows the finger but the stage
        // stays.
        if (getVisibleHeight() >= 0 || offSet > 0) {
            setVisibleHeight((int) offSet + getVisibleHeight());
            if (mState <= 1) { // 未处于刷新状态，更新状态
                if (getVisibleHeight() > mMeasuredHeight) {
                    onPrepare();
                } else {
                    onReset();
                }
            }
        }
    }

    /**
     * Returns true only when this release starts a refresh: the height is above mMeasuredHeight
     * and the stage is 0 or 1. With threshold 100, height 150 in stage 1 sets stage 2, returns
     * true and snaps to 100. Height 60 returns false and collapses to 0. A release during a
     * refresh returns false and snaps back to 100.
     */
    @Override
    public boolean onRelease() {
        boolean isOnRefresh = false;
        int height = getVisibleHeight();

        if (height == 0) // 不可见
            isOnRefresh = false;

        if (getVisibleHeight() > mMeasuredHeight && mState < 2) {
            setState(2);
            isOnRefresh = true;
        }
        if (mState == 2 && height > mMeasuredHeight ) {
            smoothScrollTo(mMeasuredHeight);
        }
        if (mState != 2) {
            smoothScrollTo(0);
        }


        if (mState == 2) {
            int destHeight = mMeasuredHeight;
            smoothScrollTo(destHeight);
        }

        return isOnRefresh;
    }

    @Override
    public void refreshComplete() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one. Timeline: after 500 ms stage 3 stops the spinner, reset collapses the height
        // over 300 ms, and 500 ms later the stage returns to 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(3);
                reset();
            }
        }, 500);
    }

    public void reset() {
        smoothScrollTo(0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(0);
            }
        },500);
    }

    @Override
    public View getHeaderView() {
        return this;
    }

    @Override
    public int getVisibleHeight() {
        ViewGroup.LayoutParams lp = this
                .getLayoutParams();
        return lp.height;
    }

    private void smoothScrollTo(int destHeight) {
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        animator.setDuration(300).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((int) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * Negative heights are clamped to 0; setLayoutParams is what applies the in-place change.
     */
    public void setVisibleHeight(int height) {
        if (height < 0)
            height = 0;
        ViewGroup.LayoutParams lp = this
                .getLayoutParams();
        lp.height = height;
        this.setLayoutParams(lp);
    }

    /**
     * Calls for the current stage return early, so side effects fire only on transitions. The
     * switch compares against the previous stage, which is why mState is assigned last. Entering 3
     * stops rotation at once and again 500 ms later.
     */
    public void setState(int state){
        if(state == mState) return ;

        if (state == 2) { // 显示进度
            rotation(true);
        } else if (state == 3) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    rotation(false);
                }
            },500);
        }
        switch (state) {
            case 0:
                if(mState==1){

                }

                if (mState == 2) {
                    rotation(false);
                    smoothScrollTo(mMeasuredHeight);
                }
                break;
            case 1:
                if(mState!=1) {

                }
                break;
            case 3:
                rotation(false);
                break;
            default:
                break;
        }

        mState = state;
    }

    public int getState()
    {
        return mState;
    }

    /**
     * Starting reuses one ObjectAnimator on the spinner's rotation property, 0 to -90 degrees per
     * 500 ms and repeating without end, since -1 is ValueAnimator.INFINITE. Stopping cancels and
     * drops it so the next start builds a fresh one, then resets the angle after 200 ms.
     */
    public void rotation(Boolean isStart){
        if(isStart){
            if (animator == null) {
                animator = ObjectAnimator.ofFloat(reflashImg, "rotation", new float[]{0.0f, -45.0f, -90.0f});
            }
            animator.setRepeatCount(-1);
            animator.setDuration(ROTATE_ANIM_DURATION);

            animator.start();
        }else {
            reflashImg.clearAnimation();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    reflashImg.setRotation(0.0f);
                }
            },200);

            if (animator != null) {
                animator.cancel();
                animator = null;
            }
        }
    }
}
