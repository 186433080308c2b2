/*
 * Shows a full-screen prompt that no withdrawal account is bound, with a cancel button and a
 * button that starts binding. Pressing bind looks up the phone state for the session user ID. When
 * a phone is bound, the dialog closes and the activity's fragment container switches to the
 * account edit screen or the confirmation screen; otherwise the login flow starts. The dialog also
 * registers itself with WalletListenerManager and closes when notified that a phone is now bound.
 * setActivity and setAccountType must be called before the bind button is pressed.
 */
package com.elnenor.datingwalletlib.wallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.ThemeStyler;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.common.account.LoginLauncher;
import com.elnenor.datingwalletlib.wallet.common.home.PhoneRequest;
import com.elnenor.datingwalletlib.wallet.config.WalletSession;
import com.elnenor.datingwalletlib.wallet.fragments.AccountEditCreateFragment;
import com.elnenor.datingwalletlib.wallet.fragments.ConfirmationFragmentV2;
import com.elnenor.datingwalletlib.wallet.listener.WalletListenerManager;

/**
 * Function:	未绑定提现账号的提示弹窗
 */

public class UnbindAccountDialog extends Dialog implements WalletListenerManager.BindPhoneListener{
    public static final String TAG = UnbindAccountDialog.class.getSimpleName();

    private Animation enterAnimation;
    private Animation exitAnimation;
    private ViewGroup dialogLayout;
    private TextView cancelText;
    private TextView gotoBindText;
    /**
     * Passed to whichever fragment follows, as its previous-fragment name.
     */
    private String accountType;
    /**
     * Host activity, used for fragment transactions and for launching login.
     */
    private WalletActivity activity;

    /**
     * The second argument is not used; the custom dialog style is always applied.
     */
    public UnbindAccountDialog(Context context, int themeResId) {
        super(context, R.style.Theme_AppCompat_Dialog_CustomDialog);
    }

    public UnbindAccountDialog(Context context) {
        this(context, -1);
    }

    private void bindListeners() {
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        gotoBindText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkBindPhone receives the session user ID, not a phone number.
                checkBindPhone(WalletSession.userId);
            }
        });

        // The empty listener makes the card consume taps on itself.
        dialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Registered from onCreate; from then on, a notification carrying true dismisses this
        // dialog.
        WalletListenerManager.getInstance().setOnNotificationIsHasBindPhoneListener(this);
    }

    private void initViews() {
        enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_enter_customdialog_prompt);
        enterAnimation.setInterpolator(new OvershootInterpolator());
        exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_exit_customdialog_prompt);

        dialogLayout = findViewById(R.id.ll_dialog);
        cancelText = findViewById(R.id.unbind_tv_cancel);
        ThemeStyler.setJaneTextBackground(cancelText);
        gotoBindText = findViewById(R.id.unbind_tv_gotobind);
        ThemeStyler.setShapeTextBackground(gotoBindText);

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
            setContentView(R.layout.layout_unbindaccount_dialog_jane);

        } else {
            setContentView(R.layout.layout_unbindaccount_dialog);
        }
        // The window takes the full display size, so the prompt covers the screen.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
        lp.height = getContext().getResources().getDisplayMetrics().heightPixels;
        getWindow().setAttributes(lp);

        initViews();

        bindListeners();

    }

    @Override
    public void show() {
        // super.show runs onCreate on the first show, so the card layout is set before the enter
        // animation is applied.
        super.show();
        if (dialogLayout != null) {
            dialogLayout.clearAnimation();
            dialogLayout.setAnimation(enterAnimation);
            enterAnimation.start();
        }
    }

    public void setDialogBackground(Bitmap bitmap) {
        if (bitmap != null) {
            getWindow().setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), bitmap));
        }
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setActivity(WalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBindPhoneChanged(boolean isHasPhone) {
        if(isHasPhone){
            dismiss();
        }
    }


    //从未绑定手机号、点击提现账号管理，判断手机号跳转
    private void checkBindPhone(String phoneStr) {
        // An empty or null user ID skips the lookup, so the bind button does nothing.
        if (TextUtils.isEmpty(phoneStr)) {
            return;
        }
        if (!TextUtils.isEmpty(phoneStr)) {
            PhoneRequest.fetchPhone(phoneStr, new PhoneRequest.PhoneCallback() {
                @Override
                public void onPhone(boolean isBindPhone, String phone) {
                    Logger.log(TAG, "isBindPhone: " + isBindPhone + " 电话号码  :" + phone);
                    // The fetch result decides between moving on and logging in, and
                    // WalletSession.hasBoundPhone then decides which screen comes next.
                    if (isBindPhone) {
                        // dismiss only starts the exit animation, so the fragment replacement
                        // below is committed without waiting for the dialog to close.
                        dismiss();
                        if (WalletSession.hasBoundPhone) {
                            goToAccountEdit();
                        } else {
                            goToConfirmation();
                        }
                    } else {
                        // No phone is bound, so login is started for a result with request code 0,
                        // passing the session user ID.
                        LoginLauncher launcher = new LoginLauncher();
                        launcher.launchLoginForResult(activity, 0, WalletSession.userId);
                    }
                }
            });
        }
    }

    private void goToAccountEdit() {
        AccountEditCreateFragment fragment = new AccountEditCreateFragment();
        fragment.setPreviousFragmentName(accountType);
        // Replaces the fragment in the container without adding the transaction to the back stack,
        // so back does not return to the screen that was replaced.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_fragment_container, fragment)
                .commit();
    }

    private void goToConfirmation() {
        ConfirmationFragmentV2 fragment = new ConfirmationFragmentV2();
        fragment.setPreviousFragmentName(accountType);
        Logger.log(TAG, "goToCreateAccount: " + accountType);
        // Replaced in the same container and in the same way as in goToAccountEdit, with the
        // account type logged first.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_fragment_container, fragment)
                .commit();
    }

}
