/*
 * Shows a payment status popup that swaps one of four inflated layouts (paying, cancelled,
 * success, client not installed) into a single centered container. onCreate builds the view tree
 * and shows the paying layout straight away. Callers then switch state with the show methods,
 * which need onCreate to have run first because the container is created there. The cancel,
 * success and not-installed states post a delayed dismiss on a main-thread Handler. dismiss clears
 * every pending post and drops the Handler, so no later state schedules another close.
 */
package com.elnenor.datingwalletlib.buds.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.elnenor.datingwalletlib.R;

/**
 * 支付状态弹框
 * 有四种状态，购买中，取消支付，购买成功，未安装微信
 */
public class PayStatusDialog extends Dialog implements View.OnClickListener {

    /**
     * Main-looper handler for the delayed auto-close. Only the one-argument constructor creates
     * it, and dismiss sets it back to null, so null here means no state will schedule a close.
     */
    private Handler handler;
    private FrameLayout rootLayout, bannerLayout, dialogContainer;
    /**
     * Each state view is inflated on first use and then kept, so switching back to a state reuses
     * the same instance.
     */
    private View payingView, cancelView, wxNotInstalledView, successView;

    /**
     * Chains to the themed constructor first, then creates the handler; the assignment has to
     * follow this(...) because Java requires that call to be the first statement.
     */
    public PayStatusDialog(@NonNull Context context) {
        this(context, R.style.style_dialog_buds_earnings_withdraw);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Leaves handler null, so a dialog built only through this constructor never auto-closes after
     * the cancel, success or not-installed states.
     */
    public PayStatusDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }


    /**
     * Adds the state container to rootLayout without params, so rootLayout supplies default
     * FrameLayout params; these are read back, cast and narrowed to wrap the content and sit in
     * the center. It must run after rootLayout exists, which is why onCreate calls it last.
     */
    private void setupCenteredContainer() {
        dialogContainer = new FrameLayout(getContext());
        rootLayout.addView(dialogContainer);

        // 配置容器的参数，确保它在父布局中居中
        FrameLayout.LayoutParams rowParams = (FrameLayout.LayoutParams) dialogContainer.getLayoutParams();
        rowParams.width = FrameLayout.LayoutParams.WRAP_CONTENT; // 宽度根据内容自适应
        rowParams.height = FrameLayout.LayoutParams.WRAP_CONTENT; // 高度根据内容自适应
        rowParams.gravity = Gravity.CENTER; // 核心：在父容器中居中
        dialogContainer.setLayoutParams(rowParams);

        //默认先打开购买中...
        showPayingView();
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Removes every pending delayed close and any other post, so none fires on a dismissed
        // dialog. Nulling the handler also makes later show calls skip scheduling, and a second
        // dismiss skips this block.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    // 显示购买中...
    public void showPayingView() {
        // Inflates with dialogContainer as parent only to resolve the XML layout params;
        // attachToRoot is false, so the add below controls placement. Clearing the container
        // before adding is required, because a cached view still attached from an earlier call
        // would make addView throw, since a view can have only one parent.
        if (null == payingView) {
            payingView = LayoutInflater.from(getContext()).inflate(R.layout.dw_pay_dailog_paying, dialogContainer, false);
        }
        //移除全部View
        dialogContainer.removeAllViews();
        //将新View添加进去，宽度和高度都设置为 WRAP_CONTENT
        dialogContainer.addView(payingView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        // addView turned the plain ViewGroup.LayoutParams into FrameLayout.LayoutParams because
        // dialogContainer is a FrameLayout, so this cast holds; gravity CENTER centers the state
        // view inside the container.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) payingView.getLayoutParams();
        params.gravity = Gravity.CENTER;
        payingView.setLayoutParams(params);
    }

    // 显示取消支付
    public void showCancelView() {
        // Same reuse-and-swap as showPayingView, with the cancelled layout.
        if (null == cancelView) {
            cancelView = LayoutInflater.from(getContext()).inflate(R.layout.dw_pay_dailog_cancel, dialogContainer, false);
        }
        //移除全部View
        dialogContainer.removeAllViews();
        //将新View添加进去，宽度和高度都设置为 WRAP_CONTENT
        dialogContainer.addView(cancelView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cancelView.getLayoutParams();
        params.gravity = Gravity.CENTER;
        cancelView.setLayoutParams(params);

        // 处理器延迟关闭
        if (handler != null) {
            // Schedules the close only while a handler exists; the delay is the integer resource
            // duration_500, which postDelayed reads as milliseconds. Calling a show method twice
            // posts two closes, and dismiss removes both.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The qualified this makes the anonymous Runnable call the dialog's own
                    // dismiss, which also clears the handler.
                    PayStatusDialog.this.dismiss();
                }
            }, getContext().getResources().getInteger(R.integer.duration_500));
        }
    }

    // 显示购买成功
    public void showSuccessView() {
        // Same reuse-and-swap as the other states, with the success layout.
        if (null == successView) {
            successView = LayoutInflater.from(getContext()).inflate(R.layout.dw_pay_dailog_pay_successful, dialogContainer, false);
        }
        //移除全部View
        dialogContainer.removeAllViews();
        //将新View添加进去，宽度和高度都设置为 WRAP_CONTENT
        dialogContainer.addView(successView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) successView.getLayoutParams();
        params.gravity = Gravity.CENTER;
        successView.setLayoutParams(params);

        // 处理器延迟关闭
        if (handler != null) {
            // Auto-closes after the same resource delay as the cancel state.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PayStatusDialog.this.dismiss();
                }
            }, getContext().getResources().getInteger(R.integer.duration_500));
        }
    }

    // 显示未安装微信
    public void showWxNotInstalledView() {
        // Same swap pattern for the client-not-installed layout, followed by the same delayed
        // close.
        if (null == wxNotInstalledView) {
            wxNotInstalledView = LayoutInflater.from(getContext()).inflate(R.layout.dw_pay_dailog_wx_client_not_installed, dialogContainer, false);
        }
        //移除全部View
        dialogContainer.removeAllViews();
        //将新View添加进去，宽度和高度都设置为 WRAP_CONTENT
        dialogContainer.addView(wxNotInstalledView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) wxNotInstalledView.getLayoutParams();
        params.gravity = Gravity.CENTER;
        wxNotInstalledView.setLayoutParams(params);

        // 处理器延迟关闭
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PayStatusDialog.this.dismiss();
                }
            }, getContext().getResources().getInteger(R.integer.duration_500));
        }
    }

    /**
     * Alias for dismiss, so it also cancels pending closes.
     */
    public void close() {
        dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root FrameLayout becomes the content view, and both bannerLayout and dialogContainer
        // are added to it, so the show methods cannot run before this.
        rootLayout = new FrameLayout(getContext());
        setContentView(rootLayout);
        // Stretches the window to full width and sizes its height to the content; setAttributes
        // must be called for the changed copy to take effect.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);

        // Added before the container, so in this FrameLayout it is drawn beneath it.
        bannerLayout = new FrameLayout(getContext());
        rootLayout.addView(bannerLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Runs last because it adds to rootLayout and shows the paying layout by default.
        setupCenteredContainer();


    }

    @Override
    public void onClick(View v) {
        // Any click routed here closes the dialog through dismiss, which also cancels pending
        // closes.
        dismiss();
    }


}
