/*
 * A full-screen confirmation dialog whose title and text are chosen by type and amount. Both
 * values must be set before the first show, because updateTexts runs only in onCreate. Either
 * button notifies BudsExchangeListener and then dismisses the dialog with an exit animation, the
 * same way as the other buds dialogs.
 */
package com.elnenor.datingwalletlib.buds.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.common.listener.buds.BudsExchangeListener;
import com.elnenor.datingwalletlib.frame.ThemeStyler;

public class BudsWithdrawConfirmDialog extends Dialog implements View.OnClickListener {
    private BudsExchangeListener withdrawListener;
    private LinearLayout rootLayout;
    private TextView titleView;
    private TextView descView;
    private TextView cancelView;
    private TextView confirmView;
    private String amount;
    private Animation enterAnimation;
    private Animation exitAnimation;
    /**
     * Starts at 0, so the balance-withdraw wording is used unless setType is called with another
     * value.
     */
    private int type; // 0 : 收益提现到余额账户提示； 其他：花瓣收益兑换花蕾提示

    public BudsWithdrawConfirmDialog(@NonNull Context context) {
        this(context, R.style.style_dialog_buds_earnings_withdraw);
    }

    public BudsWithdrawConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if( ThemeStyler.isJaneTheme() ){
            setContentView(R.layout.dwl_dialog_buds_earings_withdraw_jane);
        }else {
            setContentView(R.layout.dwl_dialog_buds_earings_withdraw);
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
        lp.height = getContext().getResources().getDisplayMetrics().heightPixels;
        getWindow().setAttributes(lp);
        initViews();
        bindClickListeners();
        // Runs after initViews because it writes into titleView and descView. It runs only once,
        // so calling setAmount or setType later does not update the text shown.
        updateTexts();
    }

    private void bindClickListeners() {
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    private void initViews() {
        rootLayout = findViewById(R.id.ll_dialog);
        titleView = findViewById(R.id.tv_buds_title);
        descView = findViewById(R.id.tv_buds_earnings_withdraw_desc);
        cancelView = findViewById(R.id.tv_buds_earnings_withdraw_cancel);
        ThemeStyler.setJaneTextBackground(cancelView);
        confirmView = findViewById(R.id.tv_bus_earnings_withdraw_confirmed);
        ThemeStyler.setShapeTextBackground(confirmView);
        enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_enter_customdialog_prompt);
        enterAnimation.setInterpolator(new OvershootInterpolator());
        exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_exit_customdialog_prompt);
    }

    private void updateTexts() {
        if( type == 0 ){
            titleView.setText("提现至余额");
            // A null amount is joined into the text as the string "null" by Java string
            // concatenation.
            descView.setText("确认将" + amount + "花瓣收益提取到余额吗？\n" +
                    "系统将在1-3分钟内到账至余额账户");
        }else {
            titleView.setText("兑换成花蕾");
            // If amount is null or empty, the description keeps whatever text the layout defines.
            if( !TextUtils.isEmpty(amount) ){
                // amount must be a plain integer string, or Integer.valueOf throws
                // NumberFormatException. Example: "5" gives 5 × 10 = 50 buds.
                int i = (Integer.valueOf(amount) * 10);
                String content = "确认将" + amount + "（限整数）花瓣收益兑换成" + i + "花蕾？";
                String detail = "（花蕾可以直接购买礼物送给好友哦~）";
                String desc = content + detail;
                SpannableString ss = new SpannableString(desc);
                // Only the detail part, from the end of content to the end of desc, is drawn at 12
                // dp (the true flag means dip units). Example: if content is 20 characters, the
                // span covers 20 to desc.length().
                ss.setSpan(new AbsoluteSizeSpan(12, true),
                        content.length(), desc.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                descView.setText(ss);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        if (rootLayout != null) {
            rootLayout.clearAnimation();
            rootLayout.setAnimation(enterAnimation);
            enterAnimation.start();
        }
    }

    @Override
    public void dismiss() {
        // If the dialog was never created, rootLayout is null and nothing is dismissed. Otherwise
        // the window closes only when the exit animation ends.
        if (rootLayout != null) {
            rootLayout.clearAnimation();
            rootLayout.setAnimation(exitAnimation);
            exitAnimation.start();
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dismissNow();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Bypasses the animated override so the end callback closes the window instead of restarting
     * the animation.
     */
    private void dismissNow(){
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_buds_earnings_withdraw_cancel) {
            if (withdrawListener != null) withdrawListener.onCancel();
        } else if (id == R.id.tv_bus_earnings_withdraw_confirmed) {
            // The listener is called before dismiss, so it runs while the dialog is still showing.
            if (withdrawListener != null) withdrawListener.onConfirm();
        }
        dismiss();
    }

    public void setBackground(Bitmap bitmap) {
        if (bitmap != null) {
            getWindow().setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), bitmap));
        }
    }

    public void setWithdrawListener(BudsExchangeListener withdrawListener) {
        this.withdrawListener = withdrawListener;
    }

    /**
     * Must be called before the first show, since the value is only read in onCreate.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setType(int type){
        this.type = type;
    }
}
