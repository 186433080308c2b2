/*
 * Shows a full-screen confirmation dialog for removing the user's withdrawal account and, on
 * confirm, posts a signed delete request. onCreate picks a layout by theme, sizes the window to
 * the display, finds the views and wires the buttons. show and dismiss play enter and exit
 * animations on the card layout. A successful response sets deleted, and dismiss then pops the
 * activity's fragment back stack before animating out. setActivity must be called before confirm
 * is pressed, since both the request and the back-stack pop use the activity.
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
import android.widget.Toast;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.ThemeStyler;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.frame.net.HttpManager;
import com.elnenor.datingwalletlib.frame.net.JsonCallback;
import com.elnenor.datingwalletlib.frame.net.UrlSigner;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.config.ApiUrls;
import com.elnenor.datingwalletlib.wallet.javebeans.walletaccount.DeleteAccountPostBean;
import com.elnenor.datingwalletlib.wallet.javebeans.walletaccount.DeleteAccountResultBean;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Function:	删除账号确认弹窗
 */

public class DeleteAccountDialog extends Dialog {

    private Animation enterAnimation;
    private Animation exitAnimation;
    private LinearLayout dialogLayout;
    private TextView confirmText;
    private TextView cancelText;
    /**
     * Becomes true only after the server reports success; once true, every later dismiss also pops
     * the back stack.
     */
    public boolean deleted;
    private WalletActivity activity;
    /**
     * Input for signing, kept as a field, so a second confirm overwrites the same three keys
     * rather than adding new ones.
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * Fixed account type, sent both in the signed parameters and in the request body.
     */
    private String withdrawType = "ALIPAY";


    /**
     * The second argument is not used: both constructors end up with the custom dialog style.
     */
    public DeleteAccountDialog(Context context, int themeResId) {
        super(context, R.style.Theme_AppCompat_Dialog_CustomDialog);
    }

    public DeleteAccountDialog(Context context) {
        this(context, -1);
    }

    //用户点击了删除,执行的请求
    private void deleteAccount() {
        // One timestamp string goes into both the signed map and the body, so the two carry the
        // same value.
        final String timestamp = String.valueOf(System.currentTimeMillis());
        String userId = activity.getWalletUserId();
        params.put("userId", userId);
        params.put("withdrawType", withdrawType);
        params.put("timestamp", timestamp);
        // The signature covers userId, withdrawType and timestamp, and it is sent in the JSON body
        // next to those same values.
        String sign = UrlSigner.sign(params);
        DeleteAccountPostBean deleteAccountPostBean = new DeleteAccountPostBean(userId, sign, timestamp, withdrawType);
        final String jsonBeanString = JSON.toJSONString(deleteAccountPostBean);

        Logger.log("ContentValues", "doAccountDelete: " + jsonBeanString);
        try {
            // Every callback outcome ends with the dialog dismissed; a network error or a false
            // success flag shows a long toast first.
            HttpManager.getInstance().post(ApiUrls.deleteWithdrawAccountUrl, jsonBeanString, new JsonCallback<DeleteAccountResultBean>() {
                @Override
                public void onError(Call call, IOException exception) {
                    Toast.makeText(getContext(), "账号删除失败", Toast.LENGTH_LONG).show();
                    dismiss();
                }

                @Override
                public void onSuccess(DeleteAccountResultBean jsonBean) {
                    boolean success = jsonBean.isSuccess();
                    Logger.log("ContentValues", "onSuccess: " + success);
                    if (success) {
                        // Set before dismiss so that dismiss knows to pop the back stack.
                        deleted = true;
                        dismiss();
                    } else {
                        Toast.makeText(getContext(), "账号删除失败", Toast.LENGTH_LONG).show();
                        dismiss();
                    }

                }
            });
        } catch (IOException e) {
            // If post itself throws, only the stack trace is printed and the dialog stays open.
            e.printStackTrace();
        }

    }

    private void initViews() {
        // The overshoot interpolator makes the card pass its end state slightly before settling.
        enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_enter_customdialog_prompt);
        enterAnimation.setInterpolator(new OvershootInterpolator());
        exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_exit_customdialog_prompt);

        RelativeLayout rl_rootview = findViewById(R.id.rl_rootview);
        dialogLayout = findViewById(R.id.ll_dialog);
        confirmText = findViewById(R.id.tv_confirmdelete);
        ThemeStyler.setShapeTextBackground(confirmText);
        cancelText = findViewById(R.id.tv_deletepop_cancel);
        ThemeStyler.setJaneTextBackground(cancelText);
    }

    public void dismissSuper() {
        super.dismiss();
    }

    @Override
    public void dismiss() {
        // The pop happens at once, before the exit animation starts, not when it ends.
        if (deleted) {
            activity.getSupportFragmentManager().popBackStack();
        }
        // This stays null until onCreate has found the card layout, and until then dismiss does
        // nothing.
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
                    // The real dismissal waits for the exit animation to finish.
                    dismissSuper();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ThemeStyler.isJaneTheme()) {
            setContentView(R.layout.layout_delete_dialog_jane);
        } else {
            setContentView(R.layout.layout_delete_dialog);
        }


        // Stretches the window to the full display width and height so that the dialog and any
        // background bitmap cover the screen.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
        lp.height = getContext().getResources().getDisplayMetrics().heightPixels;
        getWindow().setAttributes(lp);

        // initViews must run before bindListeners, which sets listeners on the views it finds.
        initViews();

        bindListeners();
    }

    @Override
    public void show() {
        // On the first show, super.show runs onCreate, so dialogLayout is already set when the
        // enter animation is applied.
        super.show();
        if (dialogLayout != null) {
            dialogLayout.clearAnimation();
            dialogLayout.setAnimation(enterAnimation);
            enterAnimation.start();
        }
    }

    /**
     * A null bitmap is ignored, and the current window background is kept.
     */
    public void setDialogBackground(Bitmap bitmap) {
        if (bitmap != null) {
            getWindow().setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), bitmap));
        }
    }

    protected void bindListeners() {
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除该账户
                deleteAccount();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //dismiss dialog
                dismiss();
            }
        });
        // The empty listener makes the card consume taps on itself.
        dialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    public void setActivity(WalletActivity activity) {
        this.activity = activity;
    }
}
