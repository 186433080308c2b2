/*
 * Acts as the pull-to-refresh header for the IRefreshHeader interface, and as the user drags it
 * resizes the cover image's RelativeLayout parent rather than its own height. onMove grows that
 * parent's height by the drag delta and sets its width to 4/3 of the new height. It also switches
 * the state between 0 and 1 depending on whether the pulled distance passes refreshThreshold.
 * onRelease decides whether a refresh starts and animates the parent back to the height first
 * captured in onMove. refreshComplete later moves the state to 3 and then back to 0, and the
 * state, refreshHeight and baseWidth fields are shared by all these paths.
 */
package com.elnenor.specialActivity.weight;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.IRefreshHeader;

/**
 * 刷新头部
 */
public class ActivityReflashView extends LinearLayout implements IRefreshHeader {
    private ObjectAnimator animator;//属性动画

    /**
     * headView supplies the cover image whose parent is resized; the constructor is protected, so
     * instances come from this package or subclasses.
     */
    protected ActivityReflashView(Context context, AcrivityHeadView headView){
        super(context);
        this.headView = headView;
    }
    private AcrivityHeadView headView;
    /**
     * 获取头部
     */
    public View getCoverView() {
        // Every size method casts this view's parent to RelativeLayout, so the cover image must
        // sit directly inside a RelativeLayout.
        return headView.getmCoverImg();
    }

    /**
     * 头部状态
     * 0 普通状态
     * 1 刚释放的状态
     * 2 去刷新状态
     * 3 刷新完成
     */
    public int getState() {
        return state;
    }
    private int refreshHeight;//刷新的高度
    @Override
    public int getVisibleHeight() {
        // The height is read from the cover parent's layout params, not from this view, so it can
        // be a layout constant such as MATCH_PARENT (-1) if no pixel size was set.
        return ((RelativeLayout)getCoverView().getParent()).getLayoutParams().height;
    }
    private int baseWidth;//加载头部宽度
    @Override
    public int getVisibleWidth() {
        return ((RelativeLayout)getCoverView().getParent()).getLayoutParams().width;
    }
    private int refreshThreshold;//刷新的阈值

    /**
     * view 状态改变 ,根据手势滑动刷新view位置 loading
     *
     * @param movingHeight 移动的高度
     * @param mPulledHeight 下拉的高度
     */
    @Override
    public void onMove(float movingHeight, float mPulledHeight) {
        // The first move captures the parent's resting height and width, and 0 means not yet
        // captured, so a parent whose real size is 0 is re-read on every move.
        if(refreshHeight==0){
            refreshHeight=getVisibleHeight();
        }
        if(baseWidth==0){
            baseWidth=getVisibleWidth();
        }
        int l[]=new int[2];
        getLocationOnScreen(l);
        Log.d("ReflashView","onMove: "+l[0]+" "+l[1]+" "+movingHeight);
        // Example: visible height 300 and movingHeight 20 give a cover height of 320 and a width
        // of 320*4/3 = 426; heights below refreshHeight are not applied, so dragging up past the
        // rest size leaves the cover unchanged.
        if ((getVisibleHeight() >= 0 || movingHeight > 0)) {
            setCoverVisibleHeight(getVisibleHeight() + (int) movingHeight, (int) movingHeight);
            setCoverVisibleWidth(getVisibleHeight()*4/3);
            // 仅在初始状态时才能变成释放刷新状态
            if (state <= 1) {
                if (mPulledHeight > refreshThreshold) {
                    // 变为松开刷新状态。
                    onPrepare();
                } else {
                    // 还没有到达显示松开刷新的时候
                    onReset();
                }
            }


        }
    }

    /**
     * 准备刷新
     */
    @Override
    public void onPrepare() {
        Log.d("ReflashView","onPrepare: ");
        setState(1);

    }

    /**
     * loading
     */
    @Override
    public void onRefreshing() {
        Log.d("ReflashView","onRefreshing: ");
        setState(2);

    }

    /**
     * 释放
     * @return true refresh
     */
    @Override
    public boolean onRelease() {
        boolean release=false;
        int tmpHeight=getVisibleHeight();
        // A refresh starts only when the cover is stretched past its resting height and no refresh
        // is running, and the return value tells the caller to begin loading. Example: rest 300,
        // released at 360 in state 1, gives true and state 2.
        if (tmpHeight > refreshHeight && (state < 2)) {
            //执行刷新
            release=true;
            setState(2);
        }
        // At least one of these three branches runs on every release, so the cover always animates
        // back toward refreshHeight.
        if (state == 2 && tmpHeight > refreshHeight) {
            animateHeight(refreshHeight);
        }
        if ((state != 2) )
            animateHeight(refreshHeight);
        if(state == 2)
            animateHeight(refreshHeight);
        return release;
    }

    @Override
    public void onReset() {
        Log.d("ReflashView","onReset: ");
        setState(0);
    }

    @Override
    public void refreshComplete() {
        // new Handler() binds to the calling thread's Looper, so this must be called on a Looper
        // thread; the state becomes 3 after 500 ms and 0 after another 500 ms.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(3);
                resetAfterDelay();
            }
        }, 500);

    }

    /**
     * 设置头部显示宽度
     */
    public void setCoverVisibleWidth(int width) {
        // The unqualified LayoutParams resolves to LinearLayout.LayoutParams, so the cover's
        // parent must itself be laid out in a LinearLayout. Widths below baseWidth are ignored.
        // Example: baseWidth 400 and width 480 give leftMargin -40, which keeps the wider cover
        // centred.
        if(width<0){
            width=0;
        }

        if(getCoverView() == null || getCoverView().getParent()==null) return;
        LayoutParams layoutParams = (LayoutParams)((RelativeLayout)getCoverView().getParent()).getLayoutParams();
        if(width>=baseWidth){
            layoutParams.width = width;
            layoutParams.leftMargin=-(layoutParams.width-baseWidth)/2;
        }
        ((RelativeLayout)getCoverView().getParent()).setLayoutParams(layoutParams);
    }
    /**
     * 刷新状态
     */
    private   int state;

    /**
     * 设置刷新状态
     * @param s
     *  0 普通状态
     *  1 刚释放的状态
     *  2 去刷新状态
     *  3 刷新完成
     */
    public void setState(int s) {
        // Repeating the current state returns early, so the delayed animator cancel is scheduled
        // only when entering state 3.
        if (s == state) return;
        if (s == 2) {

        } else if (s == 3)
        //完成刷新
        {
             // View.postDelayed runs on the UI thread 500 ms later and clears any running
             // animator.
             postDelayed(new Runnable() {
                 @Override
                 public void run() {
                     if (animator!=null){
                         animator.cancel();
                         animator=null;
                     }
                 }
             }, 500);
        }

        switch (s) {
            case 0://STATE_NORMAL
                break;
            case 1://STATE_RELEASE_TO_REFRESH
                //释放刷新
                break;
            case 2://正在刷新

                break;
            case 3:
                //刷新结束

                break;
        }

        state = s;



    }

    /**
     * 设置显示高度
     *
     * @param visibleHeight
     */
    public void setVisibleHeight(int visibleHeight) {

     // Resizes this header view itself, not the cover, with negative values clamped to 0; layout
     // params must already exist, which means the view is attached.
     int height=visibleHeight;
        if (height < 0) height = 0;
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        setLayoutParams(lp);

    }


    public void resetAfterDelay(){
        new Handler().postDelayed(new Runnable(){
            public void run() {
                setState(0);
            }
        }, 500);
    }

    /**
     * 高度动画
     */
    private  void animateHeight(int endHeight) {
        // Animates from the current cover height to endHeight over 300 ms, setting the height and
        // the 4/3 width on each frame. This view's params must be RecyclerView.LayoutParams,
        // because its top margin is zeroed on each frame.
        ValueAnimator va = ValueAnimator.ofInt(getVisibleHeight(), endHeight);
        va.setDuration(300).start();
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Log.d("ReflashView","onAnimationUpdate: "+(int)animation.getAnimatedValue());
                setCoverVisibleHeight((int)animation.getAnimatedValue(),0);
                setCoverVisibleWidth((int) animation.getAnimatedValue()*4/3);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) getLayoutParams();
                lp.topMargin=0;
            }

        });
        va.start();
    }


    /**
     * 设置显示高度
     * @param height
     */
    public void setCoverVisibleHeight(int height, int pushMoveHeight) {
        // Heights below refreshHeight are not applied, so the cover never shrinks below the rest
        // size captured in onMove; before that capture refreshHeight is 0, so any non-negative
        // height is accepted.
        if (height < 0) height = 0;

        if (getCoverView() == null)
            Log.d("ReflashView","setCoverVisibleHeight: getCoverView()=null");
        if (getCoverView() == null || getCoverView().getParent() == null) return;
        Log.d("ReflashView","setCoverVisibleHeight: getCoverView()!=null ");
        LayoutParams layoutParams = (LayoutParams)((RelativeLayout)getCoverView().getParent()).getLayoutParams();
          if(height>=refreshHeight)
            layoutParams.height = height;

        ((RelativeLayout)getCoverView().getParent()).setLayoutParams(layoutParams);

    }

    @Override
    public View getHeaderView() {
        // The header contributes itself as the view the list shows.
        return this;
    }

}
