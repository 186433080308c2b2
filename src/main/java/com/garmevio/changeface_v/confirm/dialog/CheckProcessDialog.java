/*
 * Shows a progress dialog while a face check runs. On show it starts the frame animation held by
 * the wait image and fades the background and main panel in over 400 ms. The back key is
 * swallowed, so the user cannot close it that way; it closes only when code calls dismiss or
 * dismissDirect. dismissDirect also stops the frame animation. The fade helper works like
 * CheckFailDialog's, and its closing branch calls dismissDirect after a full fade-out.
 */
package com.garmevio.changeface_v.confirm.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garmevio.changeface_mp.frame.dialog.BaseDialog;
import com.garmevio.changeface_mp.frame.util.PLog;
import com.garmevio.changeface_v.R;

/**
 * Description : 检测人脸进度弹框
 */

public class CheckProcessDialog extends BaseDialog {

    private View viewBg;
    private ImageView ivCheckWait;
    private LinearLayout llMain;
    private ValueAnimator valueAnimator;

    public CheckProcessDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_check_process);
        findView();
        initListener();
    }

    @Override
    public void dismissDirect() {
        // The frame animation is stopped after the base dismissal so it does not keep cycling once
        // the dialog is gone.
        super.dismissDirect();
        if (ivCheckWait != null) {
            // The cast assumes the layout gives the wait image an AnimationDrawable; any other
            // drawable throws ClassCastException here and in show.
            AnimationDrawable animationDrawable = (AnimationDrawable) ivCheckWait.getDrawable();
            animationDrawable.stop();
        }
    }

    private void findView() {
        viewBg = findViewById(R.id.view_bg);
        ivCheckWait = (ImageView) findViewById(R.id.iv_check_wait);
        llMain = (LinearLayout) findViewById(R.id.ll_main);
    }

    @Override
    public void show() {
        super.show();
        if (ivCheckWait != null) {
            // getDrawable()拿到的是一个AnimationDrawable
            AnimationDrawable animationDrawable = (AnimationDrawable) ivCheckWait.getDrawable();
            animationDrawable.start();
        }
        // Fades the background and panel from alpha 0 to 1 using the same formula as
        // CheckFailDialog: the value runs 1→0 and alpha = 1 - value.
        doAnim(true);
    }

    private void initListener() {
        this.setOnKeyListener((dialog, keyCode, event) -> {
            // Returning true consumes back-key events so the check cannot be cancelled that way;
            // other keys return false and get default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                PLog.d("CheckProcessDialog", "ConfirmActivity initListener: ");
                return true;
            }
            return false;
        });
    }

    /**
     * 进行动画
     */
    private void doAnim(final boolean isOpen) {
        // While an animation runs, any new request is ignored rather than restarted.
        if (valueAnimator == null || !valueAnimator.isRunning()) {
            final int startValue = isOpen ? 1 : 0;
            final int endValue = isOpen ? 0 : 1;
            valueAnimator = ValueAnimator.ofFloat(startValue, endValue);
            valueAnimator.setDuration(400);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(animation -> {
                float fraction = (float) animation.getAnimatedValue();
                float alpha = 1 - Math.abs(fraction * 1f / (endValue - startValue));
                viewBg.setAlpha(alpha);

                llMain.setAlpha(alpha);

                // When closing, dismissDirect runs only once the animated value reaches exactly
                // endValue, which is 1.
                if (!isOpen && fraction == endValue) {
                    dismissDirect();
                }
            });
            valueAnimator.start();
        }
    }
}
