/*
 * Shows a message dialog with a confirm button, an optional cancel button and a tappable
 * background, fading the content and background in on show and out on dismiss. Clicks report 1 for
 * confirm, or 2 for cancel and background, to the inherited dialogListener, then start the
 * fade-out, which ends by calling dismissDirect. setMsg and setHideCancel only store values that
 * show applies, so they must be called before show to take effect.
 */
package com.garmevio.changeface_v.change.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmevio.changeface_mp.frame.dialog.BaseDialog;
import com.garmevio.changeface_v.R;

public class FaceMsgDialog extends BaseDialog {

    private String msgStr;
    private TextView tvMsg;
    private ImageView ivConfirm;
    private View viewBg;
    private boolean isHideCancel = true;
    private LinearLayout llMain;
    private ImageView ivCancel;
    private ValueAnimator valueAnimator;
    private boolean animOpening;

    public FaceMsgDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_face_msg);
        findView();
        initListener();
    }

    @Override
    public void dismiss() {
        // Dismissal is deferred: the fade-out runs first, and the dialog is removed only when that
        // animation reaches its final value.
        doAnim(false);  //从消失
    }

    public void setMsg(String msg) {
        msgStr = msg;
    }

    public void setHideCancel(boolean hideCancel) {
        isHideCancel = hideCancel;
    }

    private void findView() {
        tvMsg = (TextView) findViewById(R.id.tv_msg);
        ivConfirm = (ImageView) findViewById(R.id.iv_confirm);
        viewBg = findViewById(R.id.view_bg);
        ivCancel = (ImageView) findViewById(R.id.iv_cancel);
        llMain = (LinearLayout) findViewById(R.id.ll_main);
    }

    private void initListener() {
        ivConfirm.setOnClickListener(view -> {
            if (dialogListener != null) {
                dialogListener.onChange(1);
            }
            dismiss();
        });
        ivCancel.setOnClickListener(view -> {
            if (dialogListener != null) {
                dialogListener.onChange(2);
            }
            dismiss();
        });
        viewBg.setOnClickListener(view -> {
            if (dialogListener != null) {
                dialogListener.onChange(2);
            }
            dismiss();
        });
        // Returning true consumes every key event, so the back key neither closes the dialog nor
        // reaches the listener.
        setOnKeyListener((dialog, keyCode, event) -> true);
    }

    @Override
    public void show() {
        super.show();
        doAnim(true);   //从出现
        // A null or empty message leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(msgStr)) {
            tvMsg.setText(msgStr);
        }
        ivCancel.setVisibility(isHideCancel ? View.GONE : View.VISIBLE);
    }

    private void doAnim(boolean isOpen) {
        // A close made during the opening fade replaces it; any other call made while an animation is still running is ignored.
        if (!isOpen && animOpening && valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
        // After the cancel above, isRunning is false, so the fade-out starts at once from full
        // opacity.
        if (valueAnimator == null || !valueAnimator.isRunning()) {
            animOpening = isOpen;
            int startInt = isOpen ? 1 : 0;
            int endInt = isOpen ? 0 : 1;
            valueAnimator = ValueAnimator.ofFloat(startInt, endInt);
            valueAnimator.setDuration(400);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(animation -> {
                float result = (float) animation.getAnimatedValue();
                // The divisor is -1 when opening and 1 when closing, so alpha always equals 1 -
                // result. Opening runs result from 1 to 0, giving alpha 0 to 1; closing runs 0 to
                // 1, giving alpha 1 to 0. Halfway, result 0.5 gives alpha 0.5.
                float alpha = 1.0f - Math.abs((result * 1.0f) / (endInt - startInt));
                llMain.setAlpha(alpha);
                viewBg.setAlpha(alpha);
                // Only a closing animation that reaches its end value removes the dialog; an
                // opening one never does.
                if (!isOpen && result == endInt) {
                    dismissDirect();
                }
            });
            valueAnimator.start();
        }
    }

}
