/*
 * Shows a full-screen confirmation dialog for a withdrawal to an Alipay account and reports the
 * user's choice through RemainWithdrawListener. The caller sets the amount and account with
 * setWithdrawInfo and the listener before the first show(), because Dialog runs onCreate on first
 * show and that is the only place the description text is built. onCreate picks a themed layout
 * through ThemeStyler, looks up the views, wires the two buttons and fills the texts. show() and
 * dismiss() play enter and exit animations on the inner card, and the real window dismissal waits
 * for the exit animation to finish.
 */
package com.elnenor.datingwalletlib.wallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.ThemeStyler;

public class RemainWithdrawDialog extends Dialog implements View.OnClickListener {
    private LinearLayout dialogLayout;
    private Animation enterAnimation;
    private TextView titleText;
    private TextView descText;
    private TextView cancelButton;
    private TextView confirmButton;
    private Animation exitAnimation;
    private RemainWithdrawListener listener;
    /**
     * Amount and account are read only by updateTexts, which runs once from onCreate; changing
     * them after the dialog has been created does not refresh the shown text.
     */
    private String withdrawAmount;
    private String alipayAccount;

    public RemainWithdrawDialog(@NonNull Context context) {
        this(context, R.style.style_dialog_buds_earnings_withdraw);
    }

    /**
     * Replaces the immediate dismissal with an animated one: the exit animation plays on the card
     * and super.dismiss runs from onAnimationEnd. When dialogLayout is still null (onCreate has
     * not run yet), nothing happens at all.
     */
    public void dismiss() {
        if (dialogLayout != null) {
            dialogLayout.clearAnimation();
            dialogLayout.setAnimation(exitAnimation);
            exitAnimation.start();
            // The listener is attached after start(), but the end callback still fires later
            // because the animation runs on the following frames.
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dismissAfterAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

            });
        }
    }

    private void dismissAfterAnimation() {
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        // Both buttons are disabled before the listener is called, so a second tap during the exit
        // animation cannot fire onConfirm or onCancel twice; show() turns them back on.
        int id = view.getId();
        cancelButton.setEnabled(false);
        confirmButton.setEnabled(false);
        if (id == R.id.tv_remain_withdraw_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
        } else if (id == R.id.tv_remain_withdraw_confirmed) {
            if (listener != null) {
                listener.onConfirm();
            }
        }
        // Dismissal follows the listener call for either button, so the listener runs while the
        // dialog is still on screen.
        dismiss();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ThemeStyler.isJaneTheme())
            setContentView(R.layout.dialog_remain_withdraw_jane);
        else
            setContentView(R.layout.dialog_remain_withdraw);
        // The window is sized to the full display in pixels, so the layout's own backdrop covers
        // the screen and the card sits inside it.
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        attributes.width = this.getContext().getResources().getDisplayMetrics().widthPixels;
        attributes.height = this.getContext().getResources().getDisplayMetrics().heightPixels;
        this.getWindow().setAttributes(attributes);
        initViews();
        bindClickListeners();
        updateTexts();
    }

    public void setOnRemainWithDrawListener(RemainWithdrawListener listener) {
        this.listener = listener;
    }

    /**
     * Re-enables the buttons that onClick disabled, so the same instance can be shown again after
     * a confirm or cancel.
     */
    public void show() {
        super.show();
        if (dialogLayout != null) {
            dialogLayout.clearAnimation();
            dialogLayout.setAnimation(enterAnimation);
            enterAnimation.start();
            cancelButton.setEnabled(true);
            confirmButton.setEnabled(true);
        }
    }


    public RemainWithdrawDialog(@NonNull Context context, int style) {
        super(context, style);
    }

    /**
     * The title is always set, but the description is replaced only when both the amount and the
     * account are non-empty; otherwise the layout's default text stays.
     */
    private void updateTexts() {
        titleText.setText("提现确认");
        if (!TextUtils.isEmpty(withdrawAmount) && !TextUtils.isEmpty(alipayAccount)) {
            // The message names the RMB amount and the Alipay account and says the request is
            // handled within two working days.
            descText.setText("您将提取RMB" + withdrawAmount + "到您指定的支付宝账号" + alipayAccount + "，我们将在2个工作日内为您操作，具体到账时间根据支付宝平台规定，请随时留意！");
        }

    }

    private void bindClickListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void initViews() {
        dialogLayout = (LinearLayout) findViewById(R.id.ll_dialog);
        titleText = (TextView) findViewById(R.id.tv_remain_withdraw_title);
        descText = (TextView) findViewById(R.id.tv_remain_withdraw_desc);

        cancelButton = (TextView) findViewById(R.id.tv_remain_withdraw_cancel);
        ThemeStyler.setCouponForbiddenBackground(cancelButton);
        confirmButton = (TextView) findViewById(R.id.tv_remain_withdraw_confirmed);
        ThemeStyler.setShapeTextBackground(confirmButton);
        enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_enter_customdialog_prompt);
        enterAnimation.setInterpolator(new OvershootInterpolator());
        exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_exit_customdialog_prompt);
    }

    /**
     * Must be called before the first show() to affect the description, because updateTexts runs
     * only from onCreate.
     */
    public void setWithdrawInfo(String alipayAmount, String alipayAccount) {
        this.withdrawAmount = alipayAmount;
        this.alipayAccount = alipayAccount;
    }

    /**
     * A null bitmap is ignored and leaves the current window background in place.
     */
    public void setBackgroundBitmap(Bitmap back) {
        if (back != null) {
            getWindow().setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), back));
        }
    }

    public interface RemainWithdrawListener {
        void onConfirm();

        void onCancel();
    }
}
