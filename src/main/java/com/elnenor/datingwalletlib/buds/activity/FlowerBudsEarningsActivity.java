/*
 * Shows the buds earnings home page and runs the buds exchange flow. onCreate reads userId,
 * appName and an optional return flag from the "data" bundle, copies them into WalletSession, and
 * builds a bundle that is passed to the earnings bill screen and attached to walletIntent. When
 * the layout asks to withdraw, a confirm dialog appears if a network connection is available. With
 * permission 0, confirm and cancel are handed back to the layout. For any other value, the dialog
 * is dismissed and BudsLeafExchange.exchangeBuds is called, and a successful result shows the
 * success dialog of type 1. The layout's own success callback shows type 0. Tapping the success
 * dialog runs leavePage, which either goes back or opens WalletActivity.
 */
package com.elnenor.datingwalletlib.buds.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.buds.data.BudsLeafExchange;
import com.elnenor.datingwalletlib.buds.dialog.BudsWithdrawConfirmDialog;
import com.elnenor.datingwalletlib.buds.dialog.BudsWithdrawSuccessDialog;
import com.elnenor.datingwalletlib.buds.layout.BudsEarningsHomeLayout;
import com.elnenor.datingwalletlib.common.listener.ViewClickListener;
import com.elnenor.datingwalletlib.common.listener.buds.BudsExchangeListener;
import com.elnenor.datingwalletlib.common.listener.buds.BudsWithdrawListener;
import com.elnenor.datingwalletlib.base.listener.buds.IBudsWithDrawSuccessListener;
import com.elnenor.datingwalletlib.wallet.config.WalletSession;
import com.elnenor.datingwalletlib.explain.HelpTextActivity;
import com.elnenor.datingwalletlib.frame.activity.BaseWalletAppCompatActivity;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.frame.net.NetworkUtil;
import com.elnenor.datingwalletlib.frame.statistics.EventReporter;
import com.elnenor.datingwalletlib.frame.util.statusbar.StatusBarUtils;
import com.elnenor.datingwalletlib.frame.toast.ToastHelper;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.config.TrackingEvents;
import com.elnenor.datingwalletlib.wallet.config.WalletSession;
import com.elnenor.datingwalletlib.wallet.listener.WalletListenerManager;

import java.util.ArrayList;

public class FlowerBudsEarningsActivity extends BaseWalletAppCompatActivity implements WalletListenerManager.PageExitListener, IBudsWithDrawSuccessListener, BudsWithdrawSuccessDialog.OnWithdrawSuccessClickListener {

    private FrameLayout container;
    private ArrayList<ViewGroup> pageStack;
    private String userId;
    private String appVersion;
    private String appName;
    /**
     * Carries this.bundle under "data". leavePage uses it to open WalletActivity.
     */
    private Intent walletIntent;
    /**
     * Read from "wallet_to_budsearning". A value of 1 makes leavePage go back; any other value,
     * including the default 0, makes it open WalletActivity.
     */
    private int walletFlag;
    /**
     * Holds userId, appVersion and appName. The same object is attached to walletIntent and passed
     * to the bill screen.
     */
    private Bundle bundle;

    private void showEarningsHomeLayout() {
        // 首页
        final BudsEarningsHomeLayout budsEarningsHomeLayout = new BudsEarningsHomeLayout(this);
        container.removeAllViews();
        container.addView(budsEarningsHomeLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        budsEarningsHomeLayout.setIViewOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(int id) {
                if (id == R.id.hall_toolbar_back) {
                    onBackPressed();
                } else if (id == R.id.tv_buds_to_rmb_earnings_bill) {
                    // The tracking event is reported before the bill screen opens.
                    EventReporter.reportClick(TrackingEvents.TRACK_L7_F01);
                    Intent billIntent = new Intent(FlowerBudsEarningsActivity.this, FlowerBudsEarningsBillActivity.class);
                    // FlowerBudsEarningsBillActivity reads userId and appVersion from this "data"
                    // bundle.
                    billIntent.putExtra("data", bundle);
                    startActivity(billIntent);
                } else if (id == R.id.ll_withdraw_balance_today_can_operation) {

                } else if (id == R.id.iv_withdraw_balance_today_can_answers) {
                    Intent helpIntent = new Intent(FlowerBudsEarningsActivity.this, HelpTextActivity.class);
                    startActivity(helpIntent);
                }
            }
        });

        pageStack.add(budsEarningsHomeLayout);
        budsEarningsHomeLayout.setIBudsEarningsWithdrawListener(new BudsWithdrawListener() {
            @Override
            public void onWithdraw(String budsBalance, int budsBalancePermission) {
                // When offline, the user sees only a toast and no dialog opens.
                if (NetworkUtil.isNetworkConnected(getApplicationContext())) {
                    showExchangeDialog(budsEarningsHomeLayout, budsBalance, budsBalancePermission);

                } else {
                    ToastHelper.showToast(getApplicationContext(), "当前网络不可用，请稍后再试");

                }
            }
        });
        // The layout calls back into onWithdrawSuccess, which shows the success dialog of type 0.
        budsEarningsHomeLayout.setIBudsWithDrawSuccessListener(FlowerBudsEarningsActivity.this);
    }

    // 返回钱包首页
    private void leavePage() {
        try {
            if (walletFlag == 1) {
                // The stack holds only the home page, so onBackPressed reports the back event and
                // then finishes through the default handling.
                onBackPressed();
            } else {
                if (walletIntent != null) {
                    // walletIntent is created unconditionally in parseIntentData, so after
                    // onCreate this branch opens WalletActivity with the "data" bundle and closes
                    // this screen.
                    walletIntent.setClass(FlowerBudsEarningsActivity.this, WalletActivity.class);
                    startActivity(walletIntent);
                    finish();
                }
            }
        } catch (Exception e) {
            Logger.error("钱包首页不存在");
        }
    }

    private void parseIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // This local bundle shadows the field only inside this block. After the block, bundle
            // refers to this.bundle again.
            Bundle bundle = intent.getBundleExtra("data");
            if (bundle != null) {
                userId = bundle.getString("userId");
                appVersion = "1.0.0";
                appName = bundle.getString("appName");
                // WalletSession fields are overwritten only by non-empty values.
                // WalletSession.userId below takes null as well.
                if (!TextUtils.isEmpty(appName)) WalletSession.appName = appName;
                if (!TextUtils.isEmpty(userId)) WalletSession.userId = userId;
                // When the key is absent, walletFlag stays 0 and leavePage takes the
                // WalletActivity path.
                if (bundle.containsKey("wallet_to_budsearning"))
                    walletFlag = bundle.getInt("wallet_to_budsearning");
            }
        }
        Logger.info("BudsToRMBEarningsActivi", "initIntent: userid = " + userId + "  ; appversion = " + appVersion);
        this.walletIntent = new Intent();
        this.bundle = new Bundle();
        this.walletIntent.putExtra("data", bundle);
        // These values go into this.bundle, which has already been attached to walletIntent.
        bundle.putString("userId", userId);
        bundle.putString("appVersion", appVersion);
        bundle.putString("appName", appName);
        WalletSession.userId = userId;
    }

    // 移除栈顶页面，显示上一页
    private void popLayout() {
        // For example, [home, page] becomes [home] with home shown again. A single page stays as
        // it is.
        if (pageStack.size() > 1) {
            ViewGroup secondLayout = pageStack.get(pageStack.size() - 1);
            pageStack.remove(secondLayout);
            container.removeAllViews();
            secondLayout = pageStack.get(pageStack.size() - 1);
            if (secondLayout != null) {
                container.addView(secondLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            } else {
                finish();
            }
        }
    }

    // 兑换成功弹框
    @Override
    public void onWithdrawSuccess() {
        // Type 0 marks the success reported by the layout; the exchange path below uses type 1.
        showWithdrawDialog(0);
    }

    @Override
    public void onBackPressed() {
        // The back event is reported on every back press, including the ones that only pop a page.
        EventReporter.reportClick(TrackingEvents.TRACK_L7_F00);
        if (pageStack.size() < 2) {
            super.onBackPressed();
        } else {
            popLayout();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(container, params);
        StatusBarUtils.setStatusBarColor(FlowerBudsEarningsActivity.this, Color.WHITE);
        pageStack = new ArrayList<>();
        // parseIntentData must run first. It fills userId, appName and this.bundle, which the home
        // page's handlers use.
        parseIntentData();
        showEarningsHomeLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page exposure is reported every time the screen comes to the foreground.
        EventReporter.reportExpose(TrackingEvents.TRACK_L7);
        WalletListenerManager.getInstance().setOnPageExitTouchListener(this);
    }

    @Override
    public void onPageExit(boolean isExit) {
        if (isExit) {
            EventReporter.reportClick(TrackingEvents.TRACK_L7_F00);
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }

    // 兑换dialog
    private void showExchangeDialog(final BudsEarningsHomeLayout budsEarningsHomeLayout, final String budsBalance, final int budsBalancePermission) {
        final BudsWithdrawConfirmDialog budsWithdrawConfirmDialog = new BudsWithdrawConfirmDialog(this);
        budsWithdrawConfirmDialog.setBackground(captureBlurBackground());
        // The budsBalancePermission value sets both the dialog's type and which branch the confirm
        // and cancel handlers take.
        budsWithdrawConfirmDialog.setType(budsBalancePermission);
        budsWithdrawConfirmDialog.setAmount(budsBalance);
        budsWithdrawConfirmDialog.show();
        budsWithdrawConfirmDialog.setWithdrawListener(new BudsExchangeListener() {
            @Override
            public void onConfirm() {
                // With permission 0, the layout handles the confirmation and this code does not
                // dismiss the dialog.
                if (budsBalancePermission == 0) {
                    budsEarningsHomeLayout.onWithdrawConfirmed();
                } else {
                    if (budsWithdrawConfirmDialog != null && budsWithdrawConfirmDialog.isShowing()) {
                        budsWithdrawConfirmDialog.dismiss();
                    }
                    // 申请兑换，兑换成功弹框
                    BudsLeafExchange.exchangeBuds(userId, budsBalance, appName, new BudsLeafExchange.OnBudsExchange() {
                        @Override
                        public void budsExchange(boolean isExchanged) {
                            if (isExchanged) {

                                showWithdrawDialog(1);
                            } else {
                                ToastHelper.showToast(getApplicationContext(), "兑换失败");
                            }
                        }
                    });
                }
            }

            @Override
            public void onCancel() {
                if (budsBalancePermission == 0) {
                    budsEarningsHomeLayout.onWithdrawCanceled();
                } else {
                    if (budsWithdrawConfirmDialog != null && budsWithdrawConfirmDialog.isShowing()) {
                        budsWithdrawConfirmDialog.dismiss();
                    }
                }
            }
        });
    }

    // 兑换成功dialog
    private void showWithdrawDialog(final int budsBalancePermission) {
        final BudsWithdrawSuccessDialog budsWithdrawSuccessDialog = new BudsWithdrawSuccessDialog(this);
        budsWithdrawSuccessDialog.setBackground(captureBlurBackground());
        budsWithdrawSuccessDialog.setType(budsBalancePermission);
        // The success dialog appears 200 ms after this call. A tap on it reaches
        // onWithdrawSuccessClick through the listener set below.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                budsWithdrawSuccessDialog.show();
            }
        }, 200);
        budsWithdrawSuccessDialog.setOnBudsWithDrawSuccessClickListener(this);
    }

    @Override
    public void onWithdrawSuccessClick() {
        leavePage();
    }
}
