/*
 * Forms a vertical stack of a message line, a hidden reload label and a hidden spinning image, for
 * use as a footer or inline error state. Callers set the message, show the reload label through
 * getmReloadView, and toggle the spinner with showLoadAnm.
 */
package com.elnenor.content.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.mancamera2017.R;
import com.elnenor.utils.PercentUtil;

public class ErrorView extends LinearLayout {

    private Context mContext;
    private TextView mErrorView;
    private TextView mReloadView;
    private ImageView loadingCircle;
    private ValueAnimator animator;

    public ErrorView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        mErrorView = new TextView(mContext);
        mErrorView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mErrorView.setTextColor(Color.parseColor("#8c8c8c"));
        mErrorView.setGravity(View.GONE);
        // The message starts with no text; setmErrorViewText supplies it.
        addView(mErrorView, params);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER_HORIZONTAL;
        params1.topMargin = PercentUtil.HeightPxxToPercent(106);
        mReloadView = new TextView(mContext);
        mReloadView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mReloadView.setTextColor(Color.parseColor("#196eff"));
        mReloadView.setText("重新加载");
        mReloadView.setGravity(View.GONE);
        mReloadView.setVisibility(GONE);
        addView(mReloadView, params1);

        // The spinner reuses the reload label's layout params, so it gets the same horizontal
        // centering and top margin.
        loadingCircle = new ImageView(mContext);
        loadingCircle.setImageResource(R.drawable.ic_loadingfoot);
        loadingCircle.setVisibility(GONE);
        addView(loadingCircle, params1);

    }

    public void setmErrorViewText(String Text) {
        if (mErrorView != null)
            mErrorView.setText(Text);
    }

    public TextView getmErrorView() {
        return mErrorView;
    }

    public TextView getmReloadView() {
        if (mReloadView != null)
            return mReloadView;
        else return null;
    }

    /**
     * Starting reuses any existing animator and adds a listener that copies each animated angle
     * onto the image. Stopping hides the image, cancels the animator, resets the angle and clears
     * the field.
     */
    public void showLoadAnm(Boolean start) {
        if (start) {
            if (animator == null) {
                animator = ValueAnimator.ofFloat(0f, 360f);
            }
            loadingCircle.setVisibility(VISIBLE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float rotate = (Float) animator.getAnimatedValue();
                    loadingCircle.setRotation(rotate);
                }
            });
            // Turns 0 to 360 degrees once per second and restarts from 0 on each repeat, giving a
            // steady spin.
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setDuration(1000).start();
        } else {
            loadingCircle.setVisibility(GONE);
            if (animator != null) {
                animator.cancel();
                loadingCircle.setRotation(0);
                loadingCircle.setVisibility(GONE);
                animator = null;
            }
        }

    }

}
