/*
 * Shows a tip dialog that fades its main panel and dimmed background in when shown and out when
 * dismissed. Optional tip text and image are applied inside show, so their setters must be called
 * before show. Taps on the background or close icon call the overridden dismiss, which runs a 400
 * ms fade and only then calls dismissDirect. Confirm taps go to the optional listener and do not
 * close the dialog.
 */
package com.garmevio.changeface_v.introduce.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevio.changeface_mp.frame.dialog.BaseDialog;
import com.garmevio.changeface_mp.frame.util.PLog;
import com.garmevio.changeface_v.R;

public class DownloadTipDialog extends BaseDialog {

    private View viewBg;
    private RelativeLayout rlDialogMain;
    private TextView tvConfirm;
    private ImageView ivShowPic;
    private TextView tvDownloadTipText;
    private ImageView ivClose;

    private ValueAnimator valueAnimator;

    private String tipText;
    @DrawableRes
    private int imgResId = -1;

    private OnConfirmListener confirmListener;

    public DownloadTipDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_download);
        findView();
        initListener();
    }

    @Override
    public void dismiss() {
        doAnim(false);
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    public void setImgResId(@DrawableRes int imgResId) {
        this.imgResId = imgResId;
    }

    private void findView() {
        viewBg = findViewById(R.id.view_bg);
        rlDialogMain = findViewById(R.id.rl_dialog_main);
        tvConfirm = findViewById(R.id.tv_confirm);
        ivShowPic = findViewById(R.id.iv_show_pic);
        tvDownloadTipText = findViewById(R.id.tv_download_tip_text);
        ivClose = findViewById(R.id.iv_close);
    }

    @Override
    public void show() {
        // The dialog is shown first so the fade-in runs on visible views.
        super.show();

        doAnim(true);

        // A null or empty text keeps whatever text the layout declares.
        if (!TextUtils.isEmpty(tipText)) {
            tvDownloadTipText.setText(tipText);
        }
        if (imgResId != -1) {
            ivShowPic.setImageResource(imgResId);
        }
    }

    private void initListener() {
        tvConfirm.setOnClickListener(view -> {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        });

        viewBg.setOnClickListener(view -> dismiss());
        ivClose.setOnClickListener(view -> dismiss());
    }

    private void doAnim(boolean isOpen) {
        // A request made while a fade is running is dropped, so calling dismiss during the 400 ms
        // open fade does nothing.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            return;
        }

        // Opening animates 1 to 0 and closing animates 0 to 1, so the alpha below works out to 1 -
        // result in both cases.
        int startInt = isOpen ? 1 : 0;
        int endInt = isOpen ? 0 : 1;
        valueAnimator = ValueAnimator.ofFloat(startInt, endInt);
        valueAnimator.setDuration(400);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(animation -> {
            float result = (float) animation.getAnimatedValue();
            PLog.d("DownloadTipDialog", "doAnim: result = " + result);
            // Open: the span is -1, so result 0.25 gives 1 - 0.25 = 0.75. Close: the span is 1, so
            // result 0.25 also gives 0.75, fading toward 0.
            float alpha = 1 - Math.abs(result * 1.0f / (endInt - startInt));
            rlDialogMain.setAlpha(alpha);
            viewBg.setAlpha(alpha);

            // The close fade removes the dialog only when the value reaches its end of 1.
            if (!isOpen && result == endInt) {
                dismissDirect();
            }
        });
        valueAnimator.start();
    }

    public interface OnConfirmListener {

        void onConfirm();
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
