/*
 * Load-more footer for an LRecyclerView. The list calls onLoading, onComplete and onNoMore, and
 * each of these goes through setState. setState switches the single icon between a spinning
 * loading image, a static no-more image and hidden. setLoadingAnimation creates the spin's
 * ValueAnimator on start and cancels and discards it on stop, so each loading phase gets a fresh
 * animator. getFootView hands the list this view itself.
 */
package com.elnenor.videologlibs.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.utils.DimenUtils;
import com.github.jdsjlzx.interfaces.ILoadMoreFooter;
import com.github.jdsjlzx.view.LoadingFooter;

public class ActivityLoadingFooter extends RelativeLayout implements ILoadMoreFooter {
    /**
     * The only child view; it shows either drawable and is rotated directly by the animator's
     * update listener.
     */
    private ImageView loadingIcon;
    private ValueAnimator rotateAnimator;
    /**
     * Starts as Normal, so a first setState(Normal) returns early and does not hide the view.
     */
    protected LoadingFooter.State state = LoadingFooter.State.Normal;
    /**
     * RelativeLayout rule applied to the icon. The Context-only constructor uses
     * CENTER_HORIZONTAL; the other uses whatever rule the caller passes.
     */
    private int alignRule;

    public ActivityLoadingFooter(Context context, int rule) {
        super(context);
        alignRule = rule;
        initView(context);
    }

    public ActivityLoadingFooter(Context context) {
        super(context);
        alignRule = CENTER_HORIZONTAL;
        initView(context);
    }

    /**
     * The icon sits 45 scaled units below the top and is aligned by alignRule. The footer gets
     * LinearLayout params: full width and a fixed height of 300 scaled units.
     */
    private void initView(Context context) {
        LayoutParams iconParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParam.addRule(alignRule);
        iconParam.topMargin = DimenUtils.scaleWidth16x9(45);
        loadingIcon = new ImageView(context);
        addView(loadingIcon, iconParam);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.height = DimenUtils.scaleWidth16x9(300);
        setLayoutParams(param);
    }

    public LoadingFooter.State getState() {
        return state;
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

    @Override
    public void onReset() {

    }

    public void setState(LoadingFooter.State newState) {
        setState(newState, true);
    }

    /**
     * A repeated state is ignored, so a second onLoading does not restart the spin. Normal hides
     * the whole footer. Loading and NoMore make it visible and clear any click listener.
     * NetWorkError only stops the spin, so a click listener set from outside stays active in that
     * state.
     */
    public void setState(LoadingFooter.State newState, boolean animate) {
        if (state == newState) {
            return;
        }
        state = newState;
        switch (newState) {
            case Normal:
                setOnClickListener(null);
                setLoadingAnimation(false);
                loadingIcon.setVisibility(View.GONE);
                setVisibility(View.GONE);
                break;
            case Loading:
                setOnClickListener(null);
                if (getVisibility() == GONE) {
                    setVisibility(VISIBLE);
                }
                loadingIcon.setVisibility(VISIBLE);
                loadingIcon.setImageResource(R.drawable.ic_loadingfoot);
                setLoadingAnimation(true);
                break;
            case NoMore:
                if (getVisibility() == GONE) {
                    setVisibility(VISIBLE);
                }
                setOnClickListener(null);
                setLoadingAnimation(false);
                loadingIcon.setImageResource(R.drawable.ic_loadfoot_nomore);
                loadingIcon.setRotation(0);
                loadingIcon.setVisibility(VISIBLE);
                break;
            case NetWorkError:
                setLoadingAnimation(false);
                break;
            default:
                break;
        }
    }

    /**
     * Starting reuses an existing animator. Stopping does work only if an animator exists: it
     * cancels it, returns the icon to 0 degrees, hides the icon and drops the reference, so the
     * next start builds a new animator.
     */
    private void setLoadingAnimation(Boolean flag) {
        if (flag) {
            if (rotateAnimator == null) {
                rotateAnimator = ValueAnimator.ofFloat(0, 360);
            }
            rotateAnimator.addUpdateListener(animation -> loadingIcon.setRotation((float) animation.getAnimatedValue()));
            rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            // One full turn from 0 to 360 degrees per second, restarting indefinitely until
            // cancelled.
            rotateAnimator.setDuration(1000).start();
        } else {
            if (rotateAnimator != null) {
                rotateAnimator.cancel();
                loadingIcon.setRotation(0);
                // Because stopping hides the icon, the NoMore branch makes it visible again after
                // stopping the spin.
                loadingIcon.setVisibility(GONE);
                rotateAnimator = null;
            }
        }
    }

    @Override
    public View getFootView() {
        return this;
    }

    public enum State {
        Normal,
        NoMore,
        Loading,
        NetWorkError
    }
}
