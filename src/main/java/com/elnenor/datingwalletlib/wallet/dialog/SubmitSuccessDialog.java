/*
 * Shows a full-screen success prompt and, when it closes, swaps the wallet activity's fragment
 * container to either AccountFragment or RemainingFragment. Setup mirrors the failure dialog: a
 * layout chosen by theme, a display-sized window, an overshoot enter animation on show, and an
 * exit animation whose end calls realDismiss. Callers must call setActivity, and may call
 * setPreFragmentTag, before the dialog is dismissed, because dismiss reads both.
 */
package com.elnenor.datingwalletlib.wallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.ThemeStyler;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.fragments.AccountFragment;
import com.elnenor.datingwalletlib.wallet.fragments.RemainingFragment;

public class SubmitSuccessDialog extends Dialog {
    private LinearLayout confirmContainer;
    private TextView confirmView;

    private Animation enterAnimation;
    private Animation exitAnimation;

    /**
     * Used unconditionally in dismiss, so it must be set before the confirm button can be tapped.
     */
    private WalletActivity activity;
    /**
     * Compared against AccountFragment's simple class name to choose which fragment is shown after
     * closing.
     */
    private String preFragmentTag;

    public SubmitSuccessDialog(Context context) {
        this(context, -1);
    }

    public SubmitSuccessDialog(Context context, int theme) {
        super(context, R.style.Theme_AppCompat_Dialog_CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ThemeStyler.isJaneTheme()){
            setContentView(R.layout.layout_submit_success_dialog_jane);
        }else {
            setContentView(R.layout.layout_submit_success_dialog);
        }

        // 设置window属性
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int widthPixels = getContext().getResources().getDisplayMetrics().widthPixels;
        int heightPixels = getContext().getResources().getDisplayMetrics().heightPixels;
        lp.width = widthPixels;
        lp.height = heightPixels;
        window.setAttributes(lp);

        initViews();
        bindListeners();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        // The overshoot interpolator makes the card briefly pass its end point before settling.
        enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_enter_customdialog_prompt);
        enterAnimation.setInterpolator(new OvershootInterpolator());
        exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_exit_customdialog_prompt);

        RelativeLayout root = findViewById(R.id.rl_root);
        confirmContainer = findViewById(R.id.ll_confirm);
        confirmView = findViewById(R.id.tv_submit);

        ThemeStyler.setShapeTextBackground(confirmView);
    }

    private void bindListeners() {
        // The empty listener makes the card clickable, so taps on it are consumed and do nothing;
        // only the confirm view closes the dialog.
        confirmContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 设置背景图片
     */
    public void setBackgroundImage(Bitmap bitmap) {
        if (bitmap != null) {
            getWindow().setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), bitmap));
        }
    }


    @Override
    public void show() {
        super.show();
        // super.show runs onCreate on the first show, which is why the container is checked
        // afterwards.
        if (confirmContainer != null) {
            confirmContainer.clearAnimation();
            confirmContainer.setAnimation(enterAnimation);
            enterAnimation.start();
        }
    }

    /**
     * 真正的取消dialog
     */
    public void realDismiss() {
        super.dismiss();
    }

    @Override
    public void dismiss() {
        // A null tag or any other tag falls to the else branch, so RemainingFragment is the
        // default. Example: setPreFragmentTag("AccountFragment") brings back an AccountFragment.
        if (TextUtils.equals(preFragmentTag, AccountFragment.class.getSimpleName())) {
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_fragment_container, new AccountFragment()).commit();
        } else {
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_fragment_container, new RemainingFragment()).commit();
        }
        // The fragment swap above is committed before, and regardless of, the animation, so it
        // happens even when container is null and the dialog stays open.
        if (confirmContainer != null) {
            confirmContainer.clearAnimation();
            confirmContainer.setAnimation(exitAnimation);
            exitAnimation.start();
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The dialog closes only once the exit animation has finished.
                    realDismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    public void setActivity(WalletActivity activity) {
        this.activity = activity;
    }

    public void setPreFragmentTag(String preFragmentTag) {
        this.preFragmentTag = preFragmentTag;
        Logger.log("success", "setPreFragmentTag: " + preFragmentTag);
    }
}
