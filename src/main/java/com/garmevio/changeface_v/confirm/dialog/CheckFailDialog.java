/*
 * Shows a face-detection-failure dialog whose background and main panel fade in when it is shown
 * and fade out when it is dismissed, each over 400 ms. Both the confirm text and a tap on the
 * background go through the overridden dismiss. Every close from these views therefore animates
 * first, and dismissDirect is called only when the fade-out finishes.
 */
package com.garmevio.changeface_v.confirm.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmevio.changeface_mp.frame.dialog.BaseDialog;
import com.garmevio.changeface_v.R;

/**
 * Description : 人脸检测失败弹框
 */

public class CheckFailDialog extends BaseDialog {

    private View viewBg;
    private LinearLayout llDialogMain;
    private TextView tvConfirm;
    /**
     * Reused for both opening and closing; while it is running, any further doAnim call is
     * ignored.
     */
    private ValueAnimator valueAnimator;

    public CheckFailDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_check_fail);
        findView();
        initListener();
    }

    @Override
    public void dismiss() {
        // Starts the fade-out instead of closing at once; the dialog stays visible until the
        // animation's last frame.
        doAnim(false);
    }

    private void findView() {
        viewBg = findViewById(R.id.view_bg);
        llDialogMain = (LinearLayout) findViewById(R.id.ll_dialog_main);
        tvConfirm = (TextView) this.findViewById(R.id.tv_confirm);
    }

    @Override
    public void show() {
        // The dialog is shown first, then faded in from alpha 0.
        super.show();
        doAnim(true);
    }

    private void initListener() {
        tvConfirm.setOnClickListener(v -> dismiss());
        viewBg.setOnClickListener(v -> {
            dismiss();
        });
    }

    /**
     * 进行动画
     */
    private void doAnim(final boolean isOpen) {
        // A new animation starts only when none is running, so a dismiss during the 400 ms fade-in
        // does nothing.
        if (valueAnimator == null || !valueAnimator.isRunning()) {
            final int startValue = isOpen ? 1 : 0;
            final int endValue = isOpen ? 0 : 1;
            valueAnimator = ValueAnimator.ofFloat(startValue, endValue);
            valueAnimator.setDuration(400);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(animation -> {
                float fraction = (float) animation.getAnimatedValue();
                // Example: opening runs the value 1→0 with endValue-startValue = -1, so alpha = 1
                // - value rises 0→1. Closing runs 0→1 with a divisor of 1, so alpha falls 1→0.
                float alpha = 1 - Math.abs(fraction * 1f / (endValue - startValue));
                viewBg.setAlpha(alpha);

                llDialogMain.setAlpha(alpha);

                // Only when closing, and only on the frame where the value reaches exactly 1, is
                // the dialog actually removed.
                if (!isOpen && fraction == endValue) {
                    dismissDirect();
                }
            });
            valueAnimator.start();
        }
    }
}
