/*
 * Hosts the flower buds recharge screen. onCreate builds an empty FrameLayout, reads user and app
 * values from the "data" bundle extra into fields and WalletSession, then mounts a
 * FlowerBudsRechargingLayout and wires its click, wake-up, pay-start and pay-state listeners. When
 * the layout asks for a third-party payment, the activity records tracking values in payParams and
 * hands the signed string to payWithAlipay or payWithWeChat. Those methods build a PayLauncher and
 * turn its three callbacks into PayStateListener calls. The state calls drive the loadingDialog
 * created at pay start, and a failure opens a retry dialog that feeds the channel back into the
 * layout.
 */
package com.elnenor.datingwalletlib.buds.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.elnenor.beautypaylibrary.PayType;
import com.elnenor.beautypaylibrary.PayEnvironment;
import com.elnenor.beautypaylibrary.PayLauncher;
import com.elnenor.beautypaylibrary.callback.PayController;
import com.elnenor.beautypaylibrary.util.PaymentUtils;
import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.wallet.config.WalletSession;
import com.elnenor.datingwalletlib.common.listener.ViewClickListener;
import com.elnenor.datingwalletlib.common.listener.callback.PayListener;
import com.elnenor.datingwalletlib.common.listener.callback.PayCallbackListener;
import com.elnenor.datingwalletlib.common.listener.callback.PayStateListener;
import com.elnenor.datingwalletlib.common.listener.callback.WakeUpThirdPayListener;
import com.elnenor.datingwalletlib.buds.dialog.BudsPayFailDialog;
import com.elnenor.datingwalletlib.buds.dialog.PayOptionsDialog;
import com.elnenor.datingwalletlib.buds.dialog.PayStatusDialog;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_recharging.BudsRechargingReqSecretSignPay;
import com.elnenor.datingwalletlib.buds.layout.FlowerBudsRechargingLayout;
import com.elnenor.datingwalletlib.frame.activity.BaseWalletAppCompatActivity;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.frame.util.statusbar.StatusBarUtils;
import com.elnenor.datingwalletlib.frame.statistics.EventReporter;
import com.elnenor.datingwalletlib.frame.util.NumberFormatUtils;
import com.elnenor.datingwalletlib.wallet.config.ApiUrls;
import com.elnenor.datingwalletlib.wallet.config.TrackingEvents;
import com.elnenor.datingwalletlib.wallet.config.WalletSession;
import com.elnenor.datingwalletlib.wallet.listener.WalletListenerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements PageExitListener so WalletListenerManager can close this screen through onPageExit;
 * the registration happens in onResume.
 */
public class FlowerBudsRechargingActivity extends BaseWalletAppCompatActivity implements WalletListenerManager.PageExitListener {
    private FrameLayout contentLayout;
    /**
     * Holds userId and appVersion, filled in initIntent; the records button passes it to
     * FlowerBudsBillActivity as the "data" extra.
     */
    private Bundle dataBundle;
    private Intent dataIntent;
    private FlowerBudsRechargingLayout layout;
    /**
     * Page views shown in contentLayout, with the top page last. onBackPressed pops while it holds
     * two or more entries, otherwise it leaves the activity; initLayout pushes the main layout.
     */
    private ArrayList<ViewGroup> pageStack;
    private String userId;
    private String appVersion;
    private String appName;
    /**
     * Tracking values for the payment event, filled in onWakeUpThirdPay and reported when a
     * launcher calls startPay. Nothing in this class clears the map, so keys from an earlier
     * attempt stay; for example, an old payment_time remains when the new deposit time is empty.
     */
    Map<String, Object> payParams = new HashMap<>();
    /** 支付状态弹窗 **/
    private PayStatusDialog loadingDialog;

    /**
     * 初始化布局注册监听
     */
    private void initLayout() {
        // A fresh layout is built on each call, and removeAllViews leaves it as the only child of
        // contentLayout.
        layout = new FlowerBudsRechargingLayout(this);
        contentLayout.removeAllViews();
        contentLayout.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        layout.setIViewOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(int id) {
                if (id == R.id.hall_toolbar_back) {
                    onBackPressed();
                } else if (id == R.id.tv_flower_buds_records) { // 宝石记录
                    /*** 点击事件上报 */
                    EventReporter.reportClick(TrackingEvents.TRACK_L6_F01);
                    Intent budsBillIntent = new Intent(FlowerBudsRechargingActivity.this, FlowerBudsBillActivity.class);
                    // Forwards the bundle built in initIntent, so the bill page receives userId
                    // and appVersion under the "data" key.
                    budsBillIntent.putExtra("data", dataBundle);
                    startActivity(budsBillIntent);
                } else if (id == R.id.tv_buds_money_pay) { // 点击支付
                    /*** 点击事件上报 */
                    EventReporter.reportClick(TrackingEvents.TRACK_L6_F02);
                    // Opens the channel chooser; the chosen way goes back to this layout through
                    // onPayTypeSelected.
                    showPayOptionsDialog(layout);
                } else if (id == R.id.tv_buds_recharging_argument_dwl) { // 充值须知
                    startActivityWithData(FlowerBudsRechargingInstructionsActivity.class, new Bundle());
                }
            }
        });
        // The main layout is the bottom entry; with only this entry, onBackPressed falls through
        // to the default back handling.
        pageStack.add(layout);

        layout.setIWakeUpThirdPayListener(new WakeUpThirdPayListener() {
            @Override
            public void onWakeUpThirdPay(BudsRechargingReqSecretSignPay result, int payType, PayStateListener listener1, PayStateListener listener2) {
                // getData() may be null. In that case no tracking values are stored and neither
                // payment branch runs, so no listener is told anything.
                if (null != result.getData()) {
                    payParams.put("first_pay", String.valueOf(result.getData().getFirstFlag()));
                    payParams.put("payment_price", String.valueOf(NumberFormatUtils.formatTwoDecimals(result.getData().getCostRealMoney())));
                    // payment_time is written only when the deposit time is non-empty.
                    if (!TextUtils.isEmpty(result.getData().getDepositTime())) {
                        payParams.put("payment_time", result.getData().getDepositTime());
                    }
                }

                // payType 1 takes the Alipay path with the signed parameter string, 2 takes the
                // WeChat path, and any other value does nothing. The same number is passed on as
                // channelType and comes back in onFailure(channelType) of the given listeners.
                if (payType == 1) {
                    if (null != result.getData()) { // 支付宝
                        /*** 领取宝石支付类型上报 */
                        payParams.put("payment_channel", "支付宝");
                        String secretSign = result.getData().getSignedParam();
                        payWithAlipay(1, secretSign, listener1, listener2);
                    }
                } else if (payType == 2) {
                    if (null != result.getData()) { // 微信
                        /*** 领取宝石支付类型上报 */
                        payParams.put("payment_channel", "微信");
                        String secretSign = result.getData().getWeichatpaySignedParamObj();
                        // The order id fills the notify argument of payWithWeChat. String.valueOf
                        // of a long is never empty, so only secretSign can fail that method's
                        // empty check.
                        long orderId = result.getData().getOrderId();
                        payWithWeChat(2, secretSign, String.valueOf(orderId), listener1, listener2);
                    }
                }
            }
        });

        layout.setIPayListener(new PayListener() {
            @Override
            public void onPayStart() {
                // A new dialog is created on every pay start and replaces the field, so the state
                // callbacks below act only on the latest one.
                loadingDialog = new PayStatusDialog(FlowerBudsRechargingActivity.this);
                loadingDialog.show();
            }
        });

        layout.setIPayStateListener(new PayStateListener() {
            // Each callback checks loadingDialog for null, so a state that arrives before any
            // onPayStart leaves the dialog untouched; onFailure still opens the fail dialog.
            @Override
            public void onFailure(int channelType) {
                if (null != loadingDialog) loadingDialog.close();
                showPayFailDialog(channelType);
            }

            @Override
            public void onWxNotInstalled() {
                if (null != loadingDialog) loadingDialog.showWxNotInstalledView();
            }

            @Override
            public void onCancel() {
                if (null != loadingDialog) loadingDialog.showCancelView();
            }

            @Override
            public void onSuccess() {
                if (null != loadingDialog) loadingDialog.showSuccessView();
            }
        });
    }

    /**
     * 初始化 Intent 数据
     */
    private void initIntent() {
        // A missing intent or "data" bundle leaves userId, appVersion and appName null, and the
        // bundle built below then carries nulls.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("data");
            if (bundle != null) {
                userId = bundle.getString("userId");
                // appVersion is fixed here and is not read from the bundle.
                appVersion = "1.0.0";
                appName = bundle.getString("appName");
                // Session values change only for non-empty extras, so earlier values survive a
                // missing extra. WalletSession.userId below is set even when userId is null.
                if (!TextUtils.isEmpty(appName)) {
                    WalletSession.appName = appName;
                }
                if (!TextUtils.isEmpty(userId)) {
                    WalletSession.userId = userId;
                }
            }
        }
        Logger.debug("FlowerBudsRechargingAct", "initIntent: userid = " + userId + "  ; appversion = " + appVersion);
        dataIntent = new Intent();
        // Rebuilt on each call with only userId and appVersion; appName is not copied into it.
        dataBundle = new Bundle();
        dataBundle.putString("userId", userId);
        dataBundle.putString("appVersion", appVersion);
        dataIntent.putExtra("data", dataBundle);
        WalletSession.userId = userId;
    }

    /**
     * Removes the top view and re-adds the view now on top; with fewer than two entries it does
     * nothing. For the stack [main, detail], detail is removed and main is shown again. A null
     * entry left on top finishes the activity.
     */
    private void popPage() {
        if (this.pageStack.size() > 1) {
            ViewGroup popView = this.pageStack.get(this.pageStack.size() - 1);
            this.pageStack.remove(popView);
            this.contentLayout.removeAllViews();
            ViewGroup fromView = pageStack.get(pageStack.size() - 1);
            if (null != fromView) {
                this.contentLayout.addView(fromView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            } else {
                finish();
            }
        }
    }

    /**
     * 通知宝石数量发生变化
     */
    public void notifyBudsCountChanged() {
        try {
            // The listener lives on the WalletListenerManager singleton and may be unset. Any
            // exception from it is caught and printed, so the pay callback that called this keeps
            // running.
            WalletListenerManager.BudsCountChangeListener listener = WalletListenerManager.getInstance().budsCountChangeListener;
            if (null != listener) {
                listener.onBudsCountChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重写返回事件
     */
    @Override
    public void onBackPressed() {
        // With one page or none, the default back handling runs; otherwise the top page is popped.
        // The back event is reported in both cases.
        if (this.pageStack.size() < 2) {
            super.onBackPressed();
        } else {
            popPage();
        }
        /*** 点击事件上报 */
        EventReporter.reportClick(TrackingEvents.TRACK_L6_F00);
    }

    /**
     * 初始化
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This FrameLayout is the activity's whole view, and pages are swapped inside it.
        contentLayout = new FrameLayout(this);
        setContentView(contentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // -1 is the same int as 0xffffffff, the value the instructions page passes.
        StatusBarUtils.setStatusBarColor(this, -1);
        // Must exist before initLayout, which pushes onto it. initIntent runs first so that
        // WalletSession holds the values from the extras when the layout and the pay environment
        // are built.
        pageStack = new ArrayList<ViewGroup>();
        initIntent();
        initLayout();

        // The pay environment uses WalletSession.appName, which initIntent updated only if the
        // extra was non-empty, and it uses ApiUrls.enabledFlag as its debug switch.
        PayEnvironment.PayEnvironmentBuilder builder = new PayEnvironment.PayEnvironmentBuilder();
        builder.setAppId(WalletSession.appName);
        builder.setDebug(ApiUrls.enabledFlag);
        builder.build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Exposure is reported on every resume, and the page exit registration below is also
        // redone on each resume, not only in onCreate.
        EventReporter.reportExpose(TrackingEvents.TRACK_L6);
        // 页面退出监听
        WalletListenerManager.getInstance().setOnPageExitTouchListener(this);
    }

    /**
     * 显示支付失败弹框
     *
     * @param channelType
     */
    private void showPayFailDialog(int channelType) {
        // A new dialog is made for each failure and shown over a blurred capture of the current
        // screen.
        final BudsPayFailDialog dialog = new BudsPayFailDialog(this);
        dialog.setBackground(captureBlurBackground());
        dialog.show();
        dialog.setOnBudsPayFailClickListener(new BudsPayFailDialog.OnPayFailClickListener() {
            @Override
            public void cancel() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void fail() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Retry re-selects the failed channel in the layout; for example, channelType 2
                // calls onPayTypeSelected(2).
                if (null != layout)
                    layout.onPayTypeSelected(channelType);
            }
        });
    }
    /****
     *  传送时的PageExit监听
     * @param isExit
     */
    @Override
    public void onPageExit(boolean isExit) {
        // Only a true flag closes the page. It reports the same event as the back button and plays
        // a slide animation.
        if (isExit) {
            EventReporter.reportClick(TrackingEvents.TRACK_L6_F00);
            FlowerBudsRechargingActivity.this.finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }

    /**
     * 显示支付方式弹框
     *
     * @param rechargingLayout
     */
    private void showPayOptionsDialog(final FlowerBudsRechargingLayout rechargingLayout) {
        // The dialog only reports the chosen way and the layout handles it; a null layout makes
        // the choice a no-op.
        final PayOptionsDialog optionsDialog = new PayOptionsDialog(this);
        optionsDialog.show();
        optionsDialog.setPayOptionsListener(new PayCallbackListener() {
            @Override
            public void onPayTypeSelected(int payWay) {
                Logger.debug("FlowerBudsRechargingAct", "onPayWaySelected: " + payWay);
                if (null != rechargingLayout)
                    rechargingLayout.onPayTypeSelected(payWay);
            }

        });
    }

    /**
     * 支付宝支付 signedParam --> 获得的加密String
     */
    private void payWithAlipay(final int channelType, String signedParam, final PayStateListener listener1, final PayStateListener listener2) {
        // An empty signed string fails at once: both listeners get onFailure synchronously on the
        // calling thread, and nothing is launched.
        if (!TextUtils.isEmpty(signedParam)) {
            // Alipay preparation runs before the launcher is built.
            PaymentUtils.prepareAlipay(this);
            //构造支付启动类
            PayLauncher.PayLauncherBuilder builder = new PayLauncher.PayLauncherBuilder();
            builder.setSignedParam(signedParam); //设置获取的签名
            builder.setPayType(PayType.ALIPAY);   //设置跳转支付宝
            builder.setActivity(this);
            PayLauncher launcher = builder.build();
            //设置支付回调
            launcher.setCallback(new PayController() {
                @Override
                public void startPay() {
                    // startPay is handled as success. The payment event is reported with
                    // payParams, the buds count listener is notified, then listener1 and listener2
                    // get onSuccess, all on the UI thread.
                    FlowerBudsRechargingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            /***** 支付成功埋点 *********/
                            if (null != payParams) {
                                EventReporter.reportEvent(TrackingEvents.PAYMENT_TYPE, payParams);
                            }
                            notifyBudsCountChanged();
                            if (null != listener1) {
                                listener1.onSuccess();
                            }
                            if (null != listener2) {
                                listener2.onSuccess();
                            }
                        }
                    });
                }

                @Override
                public void confirmPay() {
                    // confirmPay is handled as failure and passes channelType to both listeners on
                    // the UI thread.
                    FlowerBudsRechargingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != listener1) {
                                listener1.onFailure(channelType);
                            }
                            if (null != listener2) {
                                listener2.onFailure(channelType);
                            }
                        }
                    });
                }

                @Override
                public void cancel() {
                    // cancel forwards onCancel to both listeners on the UI thread.
                    FlowerBudsRechargingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != listener1) {
                                listener1.onCancel();
                            }
                            if (null != listener2) {
                                listener2.onCancel();
                            }
                        }
                    });
                }
            });
            launcher.start();
        } else {
            if (null != listener1) {
                listener1.onFailure(channelType);
            }
            if (null != listener2) {
                listener2.onFailure(channelType);
            }
        }
    }

    /**
     * 微信支付
     */
    private void payWithWeChat(final int channelType, String signedParam, String notifyUrl, final PayStateListener listener1, final PayStateListener listener2) {
        // Both the signed string and the notify value must be non-empty; otherwise both listeners
        // fail at once with channelType.
        if (!TextUtils.isEmpty(signedParam) && !TextUtils.isEmpty(notifyUrl)) {
            //检测是否支持微信支付
            if (!PaymentUtils.isWeChatInstalled(getApplicationContext())) {
                // Without WeChat installed, both listeners get onWxNotInstalled and nothing is
                // launched; no failure is reported in this case.
                if (null != listener1)
                    listener1.onWxNotInstalled();
                if (null != listener2)
                    listener2.onWxNotInstalled();
                return;
            }
            //构造支付启动类
            PayLauncher.PayLauncherBuilder builder = new PayLauncher.PayLauncherBuilder();
            builder.setSignedParam(signedParam); //设置获取的签名
            builder.setPayType(PayType.WEICAHT);   //设置跳转微信
            builder.setActivity(this);
            // Unlike the Alipay path, the launcher here also receives the notify value.
            builder.setNotifyUrl(notifyUrl);
            PayLauncher launcher = builder.build();
            //设置支付回调
            launcher.setCallback(new PayController() {
                @Override
                public void startPay() {
                    /***** 支付成功埋点 *********/
                    if (null != payParams) {
                        // Reporting and the buds-count notice run on whichever thread calls
                        // startPay; only the listener calls are posted to the UI thread, whereas
                        // payWithAlipay posts all of them.
                        EventReporter.reportEvent(TrackingEvents.PAYMENT_TYPE, payParams);
                    }
                    notifyBudsCountChanged();

                    FlowerBudsRechargingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != listener1) {
                                listener1.onSuccess();
                            }
                            if (null != listener2) {
                                listener2.onSuccess();
                            }
                        }
                    });
                }

                @Override
                public void confirmPay() {
                    // confirmPay maps to onFailure(channelType), as on the Alipay path.
                    FlowerBudsRechargingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != listener1) {
                                listener1.onFailure(channelType);
                            }
                            if (null != listener2) {
                                listener2.onFailure(channelType);
                            }
                        }
                    });
                }

                @Override
                public void cancel() {
                    FlowerBudsRechargingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != listener1) {
                                listener1.onCancel();
                            }
                            if (null != listener2) {
                                listener2.onCancel();
                            }
                        }
                    });
                }
            });
            launcher.start();
        } else {
            if (null != listener1) {
                listener1.onFailure(channelType);
            }
            if (null != listener2) {
                listener2.onFailure(channelType);
            }
        }
    }
}
