/*
 * Shows a full-screen prompt whose title and detail text come from a numeric code set through
 * setErrorCode. onCreate chooses a layout by theme, sizes the window, finds the views and wires
 * the single close button, and only then writes the texts. The code must therefore be set before
 * the first show, because a later change is applied only if onCreate runs again. show and dismiss
 * animate the card in and out, and dismissal completes only when the exit animation ends.
 */
package com.elnenor.datingwalletlib.wallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.ThemeStyler;

/**
 * Function:	错误提示弹窗
 */

public class ErrorPromptDialog extends Dialog {
    private Animation enterAnimation;
    private Animation exitAnimation;
    private ViewGroup dialogLayout;
    /**
     * These views are public, so callers can also rewrite the texts directly once onCreate has
     * run.
     */
    public TextView titleText;
    public TextView detailText;
    /**
     * The starting value 0 matches no case, so by default the generic unknown-error detail is
     * shown.
     */
    private int errorCode = 0;


    public ErrorPromptDialog(Context context, int themeResId) {
        super(context, R.style.Theme_AppCompat_Dialog_CustomDialog);
    }

    public ErrorPromptDialog(Context context) {
        this(context, -1);
    }

    private void showErrorMessage() {
        // Each listed code sets both texts. For example, 606 gives a wrong-verification-code title
        // with a re-enter detail, and 701 is a success message saying the amount will reach the
        // balance.
        switch (errorCode) {
            case 604:
                detailText.setText("请先点击获取验证码");
                titleText.setText("提示");
                break;
            case 606:
                detailText.setText("请重新输入正确的验证码");
                titleText.setText("验证码错误");
                break;
            case 406:
                titleText.setText("提交失败");
                detailText.setText("请检查网络后重试");
                break;
            case 410:
                titleText.setText("提交失败");
                detailText.setText("用户已绑定提现账号");
                break;

            case 409:
                titleText.setText("提交失败");
                detailText.setText("姓名格式填写有误");
                break;
            case 408:
                titleText.setText("提交失败");
                detailText.setText("支付宝账号格式填写有误");
                break;
            case 701:
                titleText.setText("提取到余额成功");
                detailText.setText("预计1~5分钟后可在余额查看");
                break;
            case 603:
                titleText.setText("提示");
                detailText.setText("短信验证码发送失败");
                break;
            case 605:
                titleText.setText("提示");
                detailText.setText("请输入验证码");
                break;

            // Only the detail is set here, so the title keeps whatever text the layout gave it.
            default:
                detailText.setText("未知错误\n请重试");
                break;
        }

    }

    private void initViews() {
        enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_enter_customdialog_prompt);
        enterAnimation.setInterpolator(new OvershootInterpolator());
        exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_exit_customdialog_prompt);

        dialogLayout = findViewById(R.id.ll_dialog);
        titleText = findViewById(R.id.tv_confim_title);
        detailText = findViewById(R.id.withdraw_error_tv_detial);
        TextView cancelText = findViewById(R.id.withdraw_error_tv_cancel);
        ThemeStyler.setShapeTextBackground(cancelText);
        // The empty listener makes the card consume taps on itself.
        dialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void dismissSuper() {
        super.dismiss();
    }

    @Override
    public void dismiss() {
        // Does nothing before onCreate has found the card layout.
        if (dialogLayout != null) {
            dialogLayout.clearAnimation();
            dialogLayout.setAnimation(exitAnimation);
            exitAnimation.start();
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The dialog actually closes only after the exit animation ends.
                    dismissSuper();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ThemeStyler.isJaneTheme()) {
            setContentView(R.layout.layout_error_prompt_dialog_jane);
        } else {
            setContentView(R.layout.layout_error_prompt_dialog);
        }
        // The window takes the full display size, so the dialog covers the whole screen.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
        lp.height = getContext().getResources().getDisplayMetrics().heightPixels;
        getWindow().setAttributes(lp);

        initViews();

        // Must follow initViews, because it writes into the text views found there.
        showErrorMessage();
    }

    @Override
    public void show() {
        // super.show runs onCreate on the first show, so the card layout exists before the enter
        // animation is applied.
        super.show();
        if (dialogLayout != null) {
            dialogLayout.clearAnimation();
            dialogLayout.setAnimation(enterAnimation);
            enterAnimation.start();
        }
    }

    public void setDialogBackground(Bitmap bitmap) {
        // A null bitmap leaves the current window background unchanged.
        if (bitmap != null) {
            getWindow().setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), bitmap));
        }
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
