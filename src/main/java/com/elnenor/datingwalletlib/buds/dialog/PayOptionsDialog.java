/*
 * A title-less dialog anchored to the bottom of the screen that lists payment items and reports
 * the choice to PayCallbackListener as an int code. Cancel reports -1, the ali item 1 and the wx
 * item 2. Every click then closes the dialog through an animated dismiss. The pay items report
 * their code only while a network connection exists; otherwise a toast is shown and no code is
 * sent.
 */
package com.elnenor.datingwalletlib.buds.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatDialog;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.common.listener.callback.PayCallbackListener;
import com.elnenor.datingwalletlib.frame.ThemeStyler;
import com.elnenor.datingwalletlib.frame.net.NetworkUtil;
import com.elnenor.datingwalletlib.frame.toast.ToastHelper;

public class PayOptionsDialog extends AppCompatDialog implements View.OnClickListener {
    private PayCallbackListener payOptionsListener;
    private LinearLayout contentView;
    private RelativeLayout cancelLayout;
    private LinearLayout aliPayItem;
    private LinearLayout wxPayItem;
    private LinearLayout ywtPayItem;
    private Animation showAnimation;
    private Animation dismissAnimation;

    public PayOptionsDialog(Context context) {
        this(context, R.style.style_pay_options_dialog);
    }

    public PayOptionsDialog(Context context, int themeResId) {
        super(context, themeResId);

    }
    protected void onCreate(Bundle savedInstanceState) {
        // AppCompat requires window features to be requested before content is set, so this runs
        // before super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题栏
        super.onCreate(savedInstanceState);
        // Inflated with a null parent, so the layout's root parameters are dropped. Full width and
        // wrap-content height are passed to setContentView instead.
        contentView = (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.dwl_dialog_pay_options_layout, null);
        setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        configWindow();
        initViews();
        bindClickListeners();
    }

    private void configWindow() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Together with bottom gravity, this makes the dialog span the screen width and sit at the
        // bottom edge.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
    }

    private void bindClickListeners() {
        cancelLayout.setOnClickListener(this);
        aliPayItem.setOnClickListener(this);
        wxPayItem.setOnClickListener(this);
        ywtPayItem.setOnClickListener(this);
    }

    private void initViews() {
        cancelLayout = findViewById(R.id.rl_pay_options_cancel);
        aliPayItem = findViewById(R.id.ll_ali_pay_item);
        wxPayItem = findViewById(R.id.ll_wx_pay_item);
        ywtPayItem = findViewById(R.id.ll_ywt_pay_item);
        // The wx item is visible only when neither the Jane nor the Beauty theme is active. The
        // ywt item is always hidden.
        if( !ThemeStyler.isJaneTheme() && !ThemeStyler.isBeautyTheme() )wxPayItem.setVisibility(View.VISIBLE);
        else wxPayItem.setVisibility(View.GONE);
        ywtPayItem.setVisibility(View.GONE);
        // The enter animation starts from onCreate, so it plays only when the dialog is first
        // created, not on every show() of a reused instance.
        startShowAnimation();
    }

    private void startShowAnimation() {
        // Loaded once and reused on later calls. The dismiss animation is cached the same way.
        if (showAnimation == null) {
            showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_bottom_enter);
        }
        contentView.setAnimation(showAnimation);
        showAnimation.start();
    }

    public void setPayOptionsListener(PayCallbackListener listener) {
        this.payOptionsListener = listener;
    }

    @Override
    public void dismiss() {
        if (dismissAnimation == null) {
            dismissAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_bottom_exit);
        }
        contentView.clearAnimation();
        contentView.setAnimation(dismissAnimation);
        // Closing is deferred to the end of the exit animation, so the bottom-exit slide finishes
        // before the window goes away.
        dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Qualified super call that reaches AppCompatDialog.dismiss. A plain dismiss()
                // here would re-enter this override and start the animation again.
                PayOptionsDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        dismissAnimation.start();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Each branch reports at most one code. Views without a branch fall through straight to
        // dismiss.
        if (viewId == R.id.rl_pay_options_cancel) {
            if (payOptionsListener != null) payOptionsListener.onPayTypeSelected(-1);
        } else if (viewId == R.id.ll_ali_pay_item) {
            if (NetworkUtil.isNetworkConnected(getContext())) {
                if (payOptionsListener != null) payOptionsListener.onPayTypeSelected(1);
            } else {
                // With no connection, the user sees a toast and the listener gets no code, yet the
                // dialog still closes below.
                ToastHelper.showToast(getContext(), "当前网络不可用，请稍后再试");
            }
        } else if (viewId == R.id.ll_wx_pay_item) {
            if (NetworkUtil.isNetworkConnected(getContext())) {
                //微信支付
                if (payOptionsListener != null) payOptionsListener.onPayTypeSelected(2);
            } else {
                ToastHelper.showToast(getContext(), "当前网络不可用，请稍后再试");
            }
        }
        // Reached on every click, so the dialog closes whether or not a code was reported.
        dismiss();
    }
}
