/*
 * Shows a back-confirmation dialog whose main layout fades in over 400 ms when shown. Confirm
 * fades the layout out, then dismisses and reports 1 to the listener. Cancel reports 2 and
 * dismisses at once. Both fades share one ValueAnimator field.
 */
package com.garmevio.changeface_v.change.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garmevio.changeface_mp.frame.dialog.BaseDialog;
import com.garmevio.changeface_v.R;

public class ChangeBackTipDialog extends BaseDialog {

    private ImageView ivConfirm;
    private ImageView ivCancel;
    private LinearLayout llMain;

    private ValueAnimator valueAnimator;

    public ChangeBackTipDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_change_back_tip);
        findView();
        initListener();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void findView() {
        ivConfirm = (ImageView) findViewById(R.id.iv_confirm);
        ivCancel = (ImageView) findViewById(R.id.iv_cancel);
        llMain = (LinearLayout) findViewById(R.id.ll_main);
    }

    private void initListener() {
        ivConfirm.setOnClickListener(v -> {

            doAnim(false, true);
        });

        // Cancel skips the fade, so the callback runs before the dialog closes.
        ivCancel.setOnClickListener(v -> {
            if (dialogListener != null) {
                dialogListener.onChange(2);
            }
            dismiss();
        });

        // Returning true consumes every key event, including back, so only the two buttons close
        // the dialog.
        setOnKeyListener((di, i, event) -> {
            return true;
        });
    }

    @Override
    public void show() {
        super.show();

        doAnim(true, false);
    }




    private void doAnim(boolean isOpen, final boolean isClickToConfirm) {
        // A new fade starts only when none is running, so confirm taps during the opening fade or
        // during a closing fade are ignored.
        if (valueAnimator == null || !valueAnimator.isRunning()) {
            final int startInt = isOpen ? 1 : 0;
            final int endInt = isOpen ? 0 : 1;

            valueAnimator = ValueAnimator.ofFloat(startInt, endInt);//实例化一个值变化器设定好数值
            valueAnimator.setDuration(400);//动画执行时间
            valueAnimator.setInterpolator(new LinearInterpolator());//线性动画器
            valueAnimator.addUpdateListener(animation -> {//监听数值变化，改变透明度
                float result = (float) animation.getAnimatedValue();
                // Both directions reduce to alpha = 1 - value. Opening runs 1 to 0 over a span of
                // -1, so value 0.25 gives alpha 0.75. Closing runs 0 to 1, so value 0.75 gives
                // alpha 0.25.
                float alpha = 1 - Math.abs(result * 1.0f / (endInt - startInt));

                llMain.setAlpha(alpha);

                // Dismissal and the confirm callback happen only on the frame where a closing fade
                // reaches 1.
                if (!isOpen && result == endInt) {
                    this.dismiss();
                    if (isClickToConfirm && dialogListener != null) {
                        dialogListener.onChange(1);
                    }
                }
            });
            valueAnimator.start();
        }
    }



}
