/*
 * A full-screen success dialog with one button. Its message text depends on type, which is read
 * once in onCreate, so setType has to be called before the first show. Tapping the button starts
 * the animated dismissal and then calls OnWithdrawSuccessClickListener. Enter and exit animations
 * follow the same pattern as the other buds dialogs.
 */
package com.elnenor.datingwalletlib.buds.dialog;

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
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.ThemeStyler;

public class BudsWithdrawSuccessDialog extends Dialog implements View.OnClickListener {
    private OnWithdrawSuccessClickListener withdrawListener;
    private LinearLayout rootLayout;
    private TextView successView;
    private TextView messageView;
    private Animation enterAnimation;
    private Animation exitAnimation;
    /**
     * Defaults to 0, which selects the balance message in updateMessage.
     */
    private int type; // 0 : 收益提现到余额账户提示； 其他：花瓣收益兑换花蕾提示

    public BudsWithdrawSuccessDialog(@NonNull Context context) {
        this(context, -1);
    }

    public BudsWithdrawSuccessDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.style_dialog_buds_earnings_withdraw);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if( ThemeStyler.isJaneTheme() ){
            setContentView(R.layout.dwl_dialog_buds_withdraw_success_jane);
        }else {
            setContentView(R.layout.dwl_dialog_buds_withdraw_success);
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
        lp.height = getContext().getResources().getDisplayMetrics().heightPixels;
        getWindow().setAttributes(lp);
        initViews();
        // Must come after initViews, which assigns messageView. It runs only here, so later
        // changes to type are not shown.
        updateMessage();
        bindClickListeners();
    }

    private void bindClickListeners() {
        successView.setOnClickListener(this);
    }

    private void initViews() {
        rootLayout = findViewById(R.id.ll_dialog);
        successView = findViewById(R.id.tv_buds_withdraw_success);
        ThemeStyler.setShapeTextBackground(successView);
        messageView = findViewById(R.id.tv_success);
        enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_enter_customdialog_prompt);
        enterAnimation.setInterpolator(new OvershootInterpolator());
        exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_exit_customdialog_prompt);
    }

    private void updateMessage() {
        // Type 0 selects the balance message, and any other value selects the buds-balance
        // message.
        if( type == 0 ) messageView.setText("提现成功，1-3分钟内您可以至\n" + "余额中查看");
        else messageView.setText("兑换成功，1-3分钟内您可以至\n" + "花蕾余额中查看");
    }

    @Override
    public void show() {
        // onCreate runs inside the first super.show(), so rootLayout is only set once it returns.
        super.show();
        if (rootLayout != null) {
            rootLayout.clearAnimation();
            rootLayout.setAnimation(enterAnimation);
            enterAnimation.start();
        }
    }

    @Override
    public void dismiss() {
        // When rootLayout is null, the dialog stays open. Otherwise super.dismiss runs from the
        // animation's end callback.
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
     * Goes straight to Dialog.dismiss so the window actually closes instead of re-entering the
     * animated override.
     */
    private void dismissNow() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With no listener set, the tap does nothing and the dialog stays open. With one, dismiss
        // starts the exit animation first and the listener runs right away, before the window has
        // closed.
        if (id == R.id.tv_buds_withdraw_success && withdrawListener != null) {
            dismiss();
            withdrawListener.onWithdrawSuccessClick();
        }
    }

    /**
     * A null bitmap leaves the window background unchanged.
     */
    public void setBackground(Bitmap bitmap) {
        if (bitmap != null) {
            getWindow().setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), bitmap));
        }
    }

    public void setOnBudsWithDrawSuccessClickListener(OnWithdrawSuccessClickListener withdrawListener) {
        this.withdrawListener = withdrawListener;
    }

    /**
     * Only takes effect if called before the dialog is first shown.
     */
    public void setType(int type) {
        this.type = type;
    }

    public interface OnWithdrawSuccessClickListener {
        void onWithdrawSuccessClick();
    }
}
