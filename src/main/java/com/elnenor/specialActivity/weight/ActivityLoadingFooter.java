/*
 * Provides a load-more footer for the jdsjlzx list library as a single icon: a spinning refresh
 * arrow while loading, a no-more image at the end, and nothing when idle. The ILoadMoreFooter
 * callbacks map to LoadingFooter.State values, and setState passes them to updateState.
 * updateState changes the icon, the footer's visibility and the rotation animator only when the
 * new state differs from the current one.
 */
package com.elnenor.specialActivity.weight;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elnenor.R;
import com.elnenor.utils.ScreenAdapter;
import com.github.jdsjlzx.interfaces.ILoadMoreFooter;
import com.github.jdsjlzx.view.LoadingFooter;

/**
 * 功能描述：列表loading footer再定义
 */
public class ActivityLoadingFooter extends RelativeLayout implements ILoadMoreFooter {

    private int alignRule;

    protected LoadingFooter.State state = LoadingFooter.State.Normal;

    public enum State {
        Normal,
        NoMore,
        Loading,
        NetWorkError
    }

    public LoadingFooter.State getState() {
        return this.state;
    }

    @Override
    public void onComplete() {
        setState(LoadingFooter.State.Normal);
    }

    @Override
    public void onLoading() {
        setState(LoadingFooter.State.Loading);
    }

    @Override
    public void onNoMore() {
        setState(LoadingFooter.State.NoMore);
    }

    /**
     * Left empty, so a reset keeps the current state and icon.
     */
    @Override
    public void onReset() {

    }

    public void setState(LoadingFooter.State status) {
        updateState(status, true);
    }

    public ActivityLoadingFooter(Context context) {
        super(context);
        alignRule = CENTER_HORIZONTAL;
        initView(context);
    }

    /**
     * alignRule must be set before initView, which applies it as the icon's RelativeLayout rule;
     * the one-argument constructor uses CENTER_HORIZONTAL.
     */
    public ActivityLoadingFooter(Context context, int alignRule) {
        super(context);
        this.alignRule = alignRule;
        initView(context);
    }

    private ImageView arrowImg;//footer image

    private void initView(Context context) {
        LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowParams.addRule(alignRule);
        arrowParams.topMargin = ScreenAdapter.adaptHeight1920(45);
        arrowImg = new ImageView(context);
        addView(arrowImg, arrowParams);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Full width with a fixed height of adaptHeight1920(300).
        layoutParams.height = ScreenAdapter.adaptHeight1920(300);
        setLayoutParams(layoutParams);
    }

    /**
     * 刷新底部只有箭头的样式
     */
    public void updateState(LoadingFooter.State status, boolean notify) {
        // Repeating the current state returns at once, so a second onLoading does not restart the
        // spin.
        if (state == status)
            return;
        state = status;
        switch (state) {
            // Normal hides the whole footer, not just the icon.
            case Normal:
                setOnClickListener(null);
                setRotating(false);
                arrowImg.setVisibility(GONE);
                setVisibility(GONE);
                break;
            case Loading:
                setOnClickListener(null);//此时不可以再点了
                if (getVisibility() == GONE) {
                    setVisibility(VISIBLE);
                }
                arrowImg.setVisibility(VISIBLE);
                arrowImg.setImageResource(R.drawable.album_refresh_icon);
                setRotating(true);
                break;
            // setRotating(false) hides the icon when an animator exists, so the no-more image is
            // made visible after that call, as here.
            case NoMore:
                if (getVisibility() == GONE) {
                    setVisibility(VISIBLE);
                }
                setOnClickListener(null);
                setRotating(false);
                arrowImg.setImageResource(R.drawable.activity_footer_nomore_icon);
                arrowImg.setRotation(0);
                arrowImg.setVisibility(VISIBLE);
                break;
            // NetWorkError only stops the spin, which also hides the icon; the footer's visibility
            // and click listener stay as they were.
            case NetWorkError:
                setRotating(false);
                break;
            default:
                break;
        }
    }

    private ValueAnimator rotateAnimator;

    /**
     * With an infinite repeat, the arrow turns once per second until setRotating(false) cancels it
     * and drops the animator.
     */
    private void setRotating(Boolean rotating) {
        if (rotating) {
            if (rotateAnimator == null) {
                rotateAnimator = ValueAnimator.ofFloat(0, 360f);
            }
            rotateAnimator.addUpdateListener(animation -> {
                arrowImg.setRotation((Float) animation.getAnimatedValue());
            });
            rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setDuration(1000).start();
        } else if (rotateAnimator != null) {
            rotateAnimator.cancel();
            arrowImg.setRotation(0);
            arrowImg.setVisibility(GONE);
            rotateAnimator = null;
        }
    }

    @Override
    public View getFootView() {
        return this;
    }
}
