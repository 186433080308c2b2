/*
 * Shows one of two states centered over the page: a failure message with a tappable reload label,
 * or a spinning LoadingView. Both start hidden. Callers show the error block through getErrorView
 * and attach their reload click handler through getReloadText. rotation(true) or rotation(false)
 * starts or stops the spinner.
 */
package com.elnenor.content.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.mancamera2017.R;
import com.elnenor.utils.PercentUtil;

public class ErrorPageView extends RelativeLayout {

    private final Context mContext;
    private LinearLayout errorView;
    private TextView reloadText;
    private LoadingView mLoadingView;
    private ObjectAnimator animator;

    public ErrorPageView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        // The error block spans the parent's width and is centered, while each child inside it is
        // centered horizontally through its own gravity.
        RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        errorView = new LinearLayout(mContext);
        errorView.setOrientation(LinearLayout.VERTICAL);

        ImageView errorIcon = new ImageView(mContext);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        errorIcon.setImageResource(R.drawable.ic_loadfail);
        errorView.addView(errorIcon, params);

        TextView errorText = new TextView(mContext);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER_HORIZONTAL;
        params1.topMargin = PercentUtil.WidthPxxToPercent(58);
        params1.bottomMargin = PercentUtil.WidthPxxToPercent(106);
        errorText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        errorText.setTextColor(Color.parseColor("#8c8c8c"));
        errorText.setText("加载失败，请检查网络设置");
        errorView.addView(errorText, params1);

        reloadText = new TextView(mContext);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER_HORIZONTAL;
        reloadText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        reloadText.setTextColor(Color.parseColor("#196eff"));
        reloadText.setText("重新加载");
        errorView.addView(reloadText, params2);
        // Hidden at first; callers make it visible through getErrorView when loading fails.
        errorView.setVisibility(GONE);
        addView(errorView, rparams);

        RelativeLayout.LayoutParams rparams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rparams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The spinner is a 54-pixel square with a 6-pixel stroke, both scaled from xxhdpi, drawn
        // in the same blue as the reload text.
        mLoadingView = new LoadingView(getContext(), ShareData.PxToDpi_xxhdpi(54), Color.parseColor("#196eff"), ShareData.PxToDpi_xxhdpi(6));
        addView(mLoadingView, rparams1);
        mLoadingView.setVisibility(GONE);
    }

    /**
     * Starting reuses the animator if it already exists. Because the square looks the same after
     * every quarter turn, a looped 0 to -90 degree turn every 500 ms reads as endless spinning.
     */
    public void rotation(Boolean isStart) {
        if (isStart) {
            if (animator == null)
                animator = ObjectAnimator.ofFloat(mLoadingView, "rotation", 0f, -45f, -90f);
            mLoadingView.setVisibility(VISIBLE);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.setDuration(500).start();
        } else {
            // Stopping resets the angle to 0 and hides the view, and drops the animator so that
            // the next start builds a fresh one.
            mLoadingView.clearAnimation();
            mLoadingView.setRotation(0);
            mLoadingView.setVisibility(GONE);
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
        }
    }

    public LinearLayout getErrorView() {
        return errorView;
    }

    public TextView getReloadText() {
        return reloadText;
    }
}
