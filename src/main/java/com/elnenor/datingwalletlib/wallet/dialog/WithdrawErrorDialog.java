/*
 * Shows a full-screen dialog explaining why a withdrawal or verification step failed, chosen by a
 * numeric error code. The caller sets the error code, balance and withdrawal limit before the
 * first show(), because onCreate builds the message once through updateErrorMessage. Two of the
 * messages embed amounts formatted to two decimals by formatAmount. The layout depends on the
 * theme, and show() and dismiss() animate the inner card, with the real dismissal waiting until
 * the exit animation ends.
 */
package com.elnenor.datingwalletlib.wallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.ThemeStyler;

/**
 * 提现失败说明窗
 */
public class WithdrawErrorDialog extends Dialog {
    /**
     * These views are assigned in initViews during onCreate, so they are null until the dialog has
     * been shown once.
     */
    public TextView cancelButton;
    public TextView detailText;
    public TextView titleText;

    private LinearLayout dialogLayout;
    private Animation enterAnimation;
    private Animation exitAnimation;
    /**
     * Left at 0, the dialog shows the generic retry message, the same text as the default branch.
     */
    private int errorCode = 0;
    private double withdrawLimit;
    private double balance;
    private String limitText;
    private String balanceText;


    public WithdrawErrorDialog(Context context) {
        this(context, -1);
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getBalance() {
        return balance;
    }

    public void setWithdrawLimit(double limit) {
        this.withdrawLimit = limit;
    }

    public double getWithdrawLimit() {
        return withdrawLimit;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Builds both amount strings first and then picks the text for errorCode. It is called from
     * onCreate, so values set after creation show up only if this method is called again.
     */
    protected void updateErrorMessage() {
        if (getBalance() > 0) {
            balanceText = formatAmount(getBalance());
        } else {
            balanceText = "0.00";
        }

        // limitText is the smaller of limit and balance; for example, with a limit of 500 and a
        // balance of 120.5 the cap message shows "120.50".
        if (getWithdrawLimit() > getBalance()) {
            limitText = formatAmount(getBalance());
        } else {
            limitText = formatAmount(getWithdrawLimit());
        }

        // Codes 402 and 405 embed amounts. Codes 404 and 408 share one text. Only 415, 416, 417
        // and 501 also replace the title; every other code keeps the layout's title.
        switch (errorCode) {
            case 0:
                detailText.setText("未知错误\n请重试");
                break;
            case 400:
                detailText.setText("您今天剩余的提现次数为0\n请明天再来");
                break;
            case 401:
                detailText.setText("您输入的金额低于最低提现金额\n请重新输入");
                break;
            case 402:
                detailText.setText("最高可提现金额为" + limitText + "元\n请重新输入");
                break;
            case 403:
                detailText.setText("您输入的金额高于零钱余额\n请重新输入");
                break;
            case 404:
                detailText.setText("当前日期无法提现\n请改日重试");
                break;
            case 405:
                detailText.setText("当前可提现金额为" + balanceText + "元\n请重新输入");
                break;
            case 406:
                detailText.setText("提现规则已变化\n请重进本页面");
                break;
            case 407:
                detailText.setText("余额已变化\n请重进本页面");
                break;
            case 408:
                detailText.setText("当前日期无法提现\n请改日重试");
                break;
            case 409:
                detailText.setText("最高提现金额已变化\n请重进本页面");
                break;
            case 410:
                detailText.setText("最低提现金额已变化\n请重进本页面");
                break;
            case 411:
                detailText.setText("今日可提现次数已变化\n请重进本页面");
                break;
            case 412:
                detailText.setText("本月提现额度已用完\n请次月再提现");
                break;
            // Codes 415 to 417 cover limits on SMS verification codes, such as the daily send
            // limit, too many failed attempts and expiry, and they use a neutral notice title.
            case 415:
                titleText.setText("提示");
                detailText.setText("今天验证码发送数量已满\n请明日再试！");
                break;
            case 416:
                titleText.setText("提示");
                detailText.setText("短信验证码失败次数过多\n请5分钟后重试");
                break;
            case 417:
                titleText.setText("提示");
                detailText.setText("短信验证码已过期\n请重新获取");
                break;
            case 501:
                titleText.setText("认证未通过");
                detailText.setText("您输入的认证信息有误\n请核对后重新输入");
                break;
            default:
                detailText.setText("未知错误\n请重试");
                break;
        }
    }

    public void setBackgroundBitmap(Bitmap back) {
        if (back != null) {
            getWindow().setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), back));
        }
    }

    /**
     * Cuts the decimal string of a double to exactly two digits without rounding: 7.0 gives
     * "7.00", 12.5 gives "12.50", and 3.456 gives "3.45".
     */
    private String formatAmount(double value) {
        String data = String.valueOf(value);
        if (data.contains(".")) {
            int loc = data.indexOf(".");
            String sub = data.substring(loc + 1, data.length());
            if (sub.length() == 1) {
                data = data.substring(0, loc + 2) + "0";
            } else {
                data = data.substring(0, loc + 3);
            }

        }

        return data;
    }

    public void dismissAfterAnimation() {
        super.dismiss();
    }

    /**
     * Animated dismissal: super.dismiss runs only from the exit animation's end callback, and
     * while dialogLayout is null (before onCreate) the call does nothing.
     */
    public void dismiss() {
        if (dialogLayout != null) {
            dialogLayout.clearAnimation();
            dialogLayout.setAnimation(exitAnimation);
            exitAnimation.start();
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

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ThemeStyler.isJaneTheme())
            setContentView(R.layout.layout_withdraw_error_dialog_jane);
        else
            setContentView(R.layout.layout_withdraw_error_dialog);
        // The window is sized to the full display in pixels so that the layout's background fills
        // the screen around the card.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = this.getContext().getResources().getDisplayMetrics().widthPixels;
        attributes.height = this.getContext().getResources().getDisplayMetrics().heightPixels;
        getWindow().setAttributes(attributes);
        initViews();
        bindClickListeners();
        updateErrorMessage();
    }

    /**
     * The enter animation plays on the card after the window is shown, using the overshoot
     * interpolator set in initViews.
     */
    public void show() {
        super.show();
        if (dialogLayout != null) {
            dialogLayout.clearAnimation();
            dialogLayout.setAnimation(enterAnimation);
            enterAnimation.start();
        }
    }

    public WithdrawErrorDialog(Context context, int style) {
        super(context, R.style.Theme_AppCompat_Dialog_CustomDialog);
    }

    private void bindClickListeners() {
        // The empty handler consumes taps on the card itself, so they are not passed on to the
        // views behind it.
        dialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Must run before bindClickListeners and updateErrorMessage, because both use the views found
     * here.
     */
    private void initViews() {
        enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_enter_customdialog_prompt);
        enterAnimation.setInterpolator(new OvershootInterpolator());
        exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_exit_customdialog_prompt);
        RelativeLayout root = (RelativeLayout) findViewById(R.id.rl_root);
        dialogLayout = (LinearLayout) findViewById(R.id.ll_dialog);
        cancelButton = ((TextView) findViewById(R.id.withdraw_error_tv_cancel));
        ThemeStyler.setShapeTextBackground(cancelButton);
        detailText = (TextView) findViewById(R.id.withdraw_error_tv_detial);
        titleText = (TextView) findViewById(R.id.tv_confim_title);
    }
}
