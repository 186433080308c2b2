/*
 * Pull-to-refresh header for LRecyclerView, driven through IRefreshHeader. onMove grows the
 * header's layout height with the drag, onRelease decides whether to refresh and animates the
 * height, and refreshComplete winds the header down. An int state tracks the phases: 0 pulling, 1
 * past the threshold and ready, 2 refreshing, 3 finished. Entering 2 starts a repeating rotation
 * of the diamond LoadingView, 3 stops it, and the header then collapses to zero height. The
 * visible height is the layout params height, written only through setVisibleHeight.
 */
package com.elnenor.videologlibs.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videologlibs.utils.DimenUtils;
import com.github.jdsjlzx.interfaces.IRefreshHeader;

public class RefreshView extends LinearLayout implements IRefreshHeader {
    private LoadingView loadingView;
    /**
     * refreshThreshold, 100 scaled units, is both the height that arms a refresh and the height
     * the header holds while refreshing.
     */
    private int state, refreshThreshold;
    private RelativeLayout container;
    private ObjectAnimator rotateAnimator;

    public RefreshView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        loadingView = new LoadingView(getContext(), ShareData.PxToDpi_xxhdpi(54), Color.parseColor("#196eff"), ShareData.PxToDpi_xxhdpi(6));
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        param.setMargins(0, 0, 0, 0);
        setLayoutParams(param);
        setPadding(0, -DimenUtils.scaleWidth1080(100), 0, 0);
        LinearLayout.LayoutParams containerParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.scaleWidth1080(100));
        container = new RelativeLayout(getContext());
        container.setPadding(0, -DimenUtils.scaleWidth1080(100), 0, 0);
        containerParam.gravity = Gravity.BOTTOM;
        addView(container, containerParam);
        RelativeLayout.LayoutParams loadingViewParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadingViewParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(loadingView, loadingViewParam);
        measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        refreshThreshold = DimenUtils.scaleWidth1080(100);
    }

    /**
     * Collapses the header over 300 ms, then returns to state 0 after 500 ms; coming from state 3,
     * that switch case does nothing more.
     */
    public void resetDelayed() {
        animateHeight(0);
        new Handler().postDelayed(() -> setState(0), 500);
    }

    // 获取当前状态
    public int getState() {
        return state;
    }

    // 获取当前header view 的显示高度
    @Override
    public int getVisibleHeight() {
        // Starts as WRAP_CONTENT, a negative constant, until setVisibleHeight first runs.
        return getLayoutParams().height;
    }

    @Override
    public int getVisibleWidth() {
        return getLayoutParams().width;
    }

    @Override
    public void onMove(float offSet, float sumOffSet) {
        Log.d("ReflashView", "onMove: " + offSet);

        // While the height is still that negative constant, only downward drags (positive offsets)
        // are applied. After that, setVisibleHeight keeps the height at 0 or more, so every move
        // is applied. Only states 0 and 1 flip with the threshold. Example: height 80, threshold
        // 100 and offset 30 give 110 and state 1.
        if (getVisibleHeight() >= 0 || offSet > 0) {
            setVisibleHeight((int) offSet + getVisibleHeight());
            if (state <= 1) { // 未处于刷新状态
                if (getVisibleHeight() > refreshThreshold) { // 超过阈值，就是可以刷新了
                    onPrepare();
                } else {
                    onReset();
                }
            }
        }
    }

    @Override
    public void onPrepare() {
        setState(1);
    }

    @Override
    public void onRefreshing() {
        setState(2);
    }

    @Override
    public boolean onRelease() {
        boolean loadData = false;
        //触发刷新
        int height = getVisibleHeight();
        if (getVisibleHeight() > refreshThreshold && state < 2) {
            loadData = true;
            setState(2);
        }
        if (state == 2) {
            //回弹刷新
            if (height > refreshThreshold) {
                animateHeight(refreshThreshold);
            }
        }
        if (state != 2) {
            //回弹隐藏
            animateHeight(0);
        }
        //异常回弹
        if (state == 2) {
            animateHeight(refreshThreshold);
        }
        return loadData;
    }

    @Override
    public void onReset() {
        setState(0);
    }


    @Override
    public View getHeaderView() {
        return this;
    }

    @Override
    public void refreshComplete() {
        // After 500 ms, state 3 stops the spinner and resetDelayed collapses the header.
        new Handler().postDelayed(() -> {
            setState(3);
            resetDelayed();
        }, 500);
    }

    /**
     * Equal states return early. this.state is overwritten only at the end, so case 0 can still
     * see the previous state: going from 2 straight to 0 stops the spin and animates to the
     * threshold height. State 3 stops the rotation immediately and again after 500 ms.
     */
    public void setState(int state) {
        if (state == this.state) {
            return;
        }//保持状态
        // 根据不同的状态切换来完成动画
        if (state == 2) {
            animateLoading(true);
        } else if (state == 3) {
            postDelayed(() -> animateLoading(false), 500);
        }
        switch (state) {
            case 0: // 下拉刷新状态
                if (this.state == 2) {
                    animateLoading(false);
                    animateHeight(refreshThreshold);
                }
                break;
            case 1: // 释放刷新状态
                break;
            case 2: // 正在刷新状态
                break;
            case 3: // 刷新成功
                animateLoading(false);
                break;
        }
        this.state = state;
    }

    // 设置当前header view的显示高度，相当于设置header view的bottom
    public void setVisibleHeight(int height) {
        // Negative heights are stored as 0.
        if (height < 0) //小于0则是：不可见
            height = 0;
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        setLayoutParams(lp);
    }

    // 高度过渡动画
    private void animateHeight(int targetHeight) {
        // Animates from the current height to the target over 300 ms, writing each frame through
        // setVisibleHeight.
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), targetHeight);
        animator.setDuration(300).start();
        animator.addUpdateListener(animation -> setVisibleHeight((int) animation.getAnimatedValue()));
        animator.start();
    }

    //旋转
    public void animateLoading(Boolean flag) {
        if (flag)
            if (rotateAnimator == null) {
                // Rotates from 0 through -45 to -90 degrees every 500 ms, repeating. A square
                // looks the same after a 90-degree turn, so the loop shows no jump.
                rotateAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0f, -45f, -90F);
                rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                rotateAnimator.setDuration(500);
                rotateAnimator.start();
            } else {
                rotateAnimator.start();
            }
        else {
            // Stopping cancels and drops the animator so the next start builds a new one, and
            // resets the rotation to 0 after 200 ms.
            loadingView.clearAnimation();
            postDelayed(() -> loadingView.setRotation(0), 200);
            if (rotateAnimator != null) {
                rotateAnimator.cancel();
                rotateAnimator = null;
            }
        }
    }
}
