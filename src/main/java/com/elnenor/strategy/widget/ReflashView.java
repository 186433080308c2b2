/*
 * Pull-down header for LRecyclerView that grows with the finger, spins a LoadingView while
 * refreshing, and collapses afterwards. Its own layout-params height is the visible pull distance.
 * state is 0 after onReset, 1 after onPrepare once the pull passes triggerHeight, 2 while
 * refreshing, and 3 once refreshComplete fires. setState picks its rotation and height animations
 * from the move out of the previous state, so it stores the new state only at the end.
 */
package com.elnenor.strategy.widget;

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

import com.elnenor.utils.ScreenAdapter;
import com.github.jdsjlzx.interfaces.IRefreshHeader;

public class ReflashView extends LinearLayout implements IRefreshHeader {


    private LoadingView loadingView;//圈圈
    private ObjectAnimator rotateAnimator;
    private int state;

    private RelativeLayout container;
    private int triggerHeight;

    public ReflashView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        loadingView = new LoadingView(getContext(), ShareData.PxToDpi_xxhdpi(54), Color.parseColor("#196eff"), ShareData.PxToDpi_xxhdpi(6));
        LayoutParams rootl = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        rootl.setMargins(0, 0, 0, 0);
        this.setLayoutParams(rootl);
        // Negative top padding shifts the content up by the 100 adapted units that the container
        // is tall.
        this.setPadding(0, -ScreenAdapter.adaptWidth1080(100), 0, 0);
        LayoutParams cc = new LayoutParams(LayoutParams.MATCH_PARENT,
                ScreenAdapter.adaptWidth1080(100));
        container = new RelativeLayout(getContext());
        container.setPadding(0, -ScreenAdapter.adaptWidth1080(100), 0, 0);
        cc.gravity = Gravity.BOTTOM;
        addView(container, cc);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(loadingView, lp);
        measure(-1, -2);
        int h = ScreenAdapter.adaptWidth1080(100);
        // A pull taller than this starts a refresh, and a running refresh settles the header at
        // this height.
        triggerHeight = h;
    }

    public int getState() {
        return state;
    }

    @Override
    public int getVisibleHeight() {
        return getLayoutParams().height;
    }

    @Override
    public int getVisibleWidth() {
        return getLayoutParams().width;
    }

    @Override
    public void onMove(float offSet, float sumOffset) {
        Log.d("ReflashView", "onMove: " + offSet);
        // A move applies only while the height is non-negative or the finger moves down, and the
        // height is clamped at 0. For example, height 80 with trigger 100 and an offset of 30
        // gives 110 and state 1, and dropping back to 90 returns to state 0. Only states 0 and 1
        // react, so a refresh in progress is not disturbed.
        if (getVisibleHeight() >= 0 || offSet > 0) { // 防止上下滑动临界
            setVisibleHeight(((int) offSet + getVisibleHeight()));
            if (state <= 1) {
                if (getVisibleHeight() > triggerHeight) { // 未处于刷新状态
                    onPrepare();
                } else {
                    onReset();
                }
            }
        }
    }

    @Override
    public void onPrepare() {
        Log.d("ReflashView", "onPrepare: ");
        setState(1);
    }

    @Override
    public void onRefreshing() {
        Log.d("ReflashView", "onRefreshing: ");
        setState(2);
    }

    @Override
    public boolean onRelease() {
        int height = getVisibleHeight();
        boolean oldState = false;
        // Returns true only when this release starts a refresh. A refreshing header then settles
        // at triggerHeight, and a pull that never reached it collapses to 0.
        if (getVisibleHeight() > triggerHeight && (state < 2)) {
            setState(2);//加载
            oldState = true;
        }

        //判断当下头部高度与triggleHeight的关系
        if (state == 2 && height > triggerHeight) {
            animateHeight(triggerHeight);//改变高度值
        }

        if (state != 2) {
            animateHeight(0);
        }

        if (state == 2) {
            animateHeight(triggerHeight);
        }

        return oldState;
    }

    @Override
    public void onReset() {
        Log.d("ReflashView", "onReset: ");
        setState(0);

    }

    @Override
    public void refreshComplete() {
        // new Handler() binds to the calling thread's looper, so this must run on a thread with a
        // looper, such as the UI thread. After 500 ms the state moves to 3 and the header hides.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(3);
                hideHeader();
            }
        }, 500);


    }

    public void setState(int state) {
        // A repeated state is ignored, so running animations are not restarted.
        if (state == this.state) return;
        switch (state) {
            case 0:
                // Only a move straight from 2 to 0 stops the spinner and resizes; hideHeader
                // reaches 0 from state 3, so its collapse is not undone here.
                if (this.state == 2) {
                    setRotating(false);
                    animateHeight(triggerHeight);
                }
                break;
            case 1:
                break;
            case 2:
                setRotating(true);
                break;
            case 3:
                postDelayed(new Runnable() {
                    public void run() {
                        setRotating(false);
                    }
                }, 500);
                setRotating(false);
                break;
        }

        this.state = state;
    }


    public void setVisibleHeight(int height) {
        // Negative heights are clamped to 0.
        if (height < 0)
            height = 0;
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        setLayoutParams(lp);
    }

    /**
     * hide your header
     */
    public void hideHeader() {
        animateHeight(0);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                setState(0);
            }
        }, 500);
    }

    /**
     * 高度过渡动画
     *
     * @param end 目标高度
     */
    private void animateHeight(int end) {
        ValueAnimator va = ValueAnimator.ofInt(getVisibleHeight(), end);
        va.setDuration(300).start();//高度回弹线式变化
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {//内部类
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        va.start();
    }


    public void setRotating(Boolean rotating) {
        if (rotating) {
            if (rotateAnimator == null) {
                // Built once per spin; a repeat count of −1 loops without end, with each sweep
                // from 0 to −90 degrees taking 500 ms.
                rotateAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0, -45, -90);
            }
            rotateAnimator.setRepeatCount(-1);// 0:不重复
            rotateAnimator.setDuration(500);
            rotateAnimator.start();
        } else {
            loadingView.clearAnimation();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Rotation returns to 0 after 200 ms, and the animator is cancelled and
                    // dropped, so the next start builds a new one.
                    loadingView.setRotation(0);
                }
            }, 200);


            if (rotateAnimator != null) {
                rotateAnimator.cancel();
                rotateAnimator = null;
            }
        }
    }

    @Override
    public View getHeaderView() {
        return this;
    }
}
