/*
 * Shows a waiting dialog: on show its main layout fades in over 400 ms and the frame animation on
 * iv_check_wait starts. Dismiss stops that frame animation before closing.
 */
package com.garmevio.changeface_v.change.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garmevio.changeface_mp.frame.dialog.BaseDialog;
import com.garmevio.changeface_v.R;

public class ChangeFaceDialog extends BaseDialog {
    private ImageView ivCheckWait;
    private LinearLayout llMain;

    private ValueAnimator valueAnimator;

    public ChangeFaceDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_change_face);
        findView();
    }

    @Override
    public void dismiss() {
        // Stopping the drawable here halts the frame animation that show started, so it does not
        // keep running after the dialog closes.
        if (ivCheckWait != null) {
            AnimationDrawable animationDrawable = (AnimationDrawable) ivCheckWait.getDrawable();
            animationDrawable.stop();
        }
        super.dismiss();
    }

    private void findView() {
        ivCheckWait = (ImageView) findViewById(R.id.iv_check_wait);
        llMain = (LinearLayout) findViewById(R.id.ll_main);
    }

    @Override
    public void show() {
        super.show();
        doAnim(true);
        // This cast throws ClassCastException if the iv_check_wait drawable is not an
        // AnimationDrawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) ivCheckWait.getDrawable();
        animationDrawable.start();
    }

    private void doAnim(boolean isOpen) {
        // A running fade is left alone, so calling show twice in quick succession keeps the first
        // fade.
        if (valueAnimator == null || !valueAnimator.isRunning()) {
            final int startInt = isOpen ? 1 : 0;
            final int endInt = isOpen ? 0 : 1;

            valueAnimator = ValueAnimator.ofFloat(startInt, endInt);//实例化一个值变化器设定好数值
            valueAnimator.setDuration(400);//动画执行时间
            valueAnimator.setInterpolator(new LinearInterpolator());//线性动画器
            valueAnimator.addUpdateListener(animation -> {//监听数值变化，改变透明度
                float result = (float) animation.getAnimatedValue();
                // Opening runs 1 to 0 over a span of -1, so alpha = 1 - value. At value 0.6 alpha
                // is 0.4, and it reaches full opacity at the end.
                float alpha = 1 - Math.abs(result * 1.0f / (endInt - startInt));

                llMain.setAlpha(alpha);

                // This branch fires only for a closing fade, on the frame where the value equals
                // 1.
                if (!isOpen && result == endInt) {
                    this.dismiss();
                }
            });
            valueAnimator.start();
        }
    }

}
