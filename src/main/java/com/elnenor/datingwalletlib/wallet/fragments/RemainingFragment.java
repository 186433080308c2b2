/*
 * Shows the wallet balance and sends a tap on the withdraw row either to the withdraw screen or to
 * a bind-account dialog. Each resume looks up the views, hides the money panel behind a loading
 * view and, when online, fires a balance request and a withdraw-account request 400 ms later. With
 * no network it shows an offline view, and tapping that view reruns the same setup. The two
 * callbacks fill the fields balance, withdrawAccount and hasWithdrawAccount, which onClick later
 * reads to choose between opening WithdrawFragment and showing UnbindAccountDialog.
 */
package com.elnenor.datingwalletlib.wallet.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.ThemeStyler;
import com.elnenor.datingwalletlib.frame.util.ClickThrottle;
import com.elnenor.datingwalletlib.frame.util.NumberFormatUtils;
import com.elnenor.datingwalletlib.frame.net.NetworkUtil;
import com.elnenor.datingwalletlib.frame.statistics.EventReporter;
import com.elnenor.datingwalletlib.frame.util.statusbar.StatusBarUtils;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.config.TrackingEvents;
import com.elnenor.datingwalletlib.wallet.common.account.WithdrawRequest;
import com.elnenor.datingwalletlib.wallet.common.home.BalanceRequest;
import com.elnenor.datingwalletlib.wallet.dialog.UnbindAccountDialog;
import com.elnenor.datingwalletlib.wallet.javebeans.walletaccount.WalletAccountResultBean;

/**
 * Every view lookup in initViews goes through the inherited rootView, so onCreateView must have
 * run before the first resume.
 */
public class RemainingFragment extends HallBaseFragment implements View.OnClickListener {
    private String userId;
    private WalletToolbar toolbar;
    private RelativeLayout withdrawLayout;
    private LinearLayout moneyParentLayout;
    private LinearLayout moneyLayout;
    private TextView nullText;
    private TextView moneyText;
    private RelativeLayout rootLayout;
    /**
     * Starts false and becomes true only on a code-200 withdraw-account response whose account
     * ends up non-empty; a 30003 response sets it false and any other code leaves it alone. It is
     * not reset on resume, so a value from an earlier response carries over until a new response
     * changes it.
     */
    private boolean hasWithdrawAccount = false;
    /**
     * Last amount from the balance callback, 0.0 until the first response arrives; it is passed to
     * WithdrawFragment together with the account.
     */
    private double balance;
    /**
     * Static, so every instance shares it; it goes to the withdraw-account request as the channel
     * argument.
     */
    private static String paymentChannel = "ALIPAY";
    /**
     * Set only from a code-200 response with non-null data; otherwise it keeps its previous value,
     * which is null on a new instance.
     */
    private String withdrawAccount;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((WalletActivity) getActivity()).getAppName();
        ((WalletActivity) getActivity()).getAppVersion();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates a new view on every call and overwrites the inherited rootView, unlike the
        // homepage fragment, which reuses an existing one.
        rootView = inflater.inflate(R.layout.fragment_remaining, container, false);
        StatusBarUtils.setStatusBarColor(getActivity(), 0xFFFFFFFF);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, before initViews starts a load, so the requests use the host's
        // current id; the cast requires the host to be WalletActivity.
        userId = ((WalletActivity) getActivity()).getWalletUserId();
        // Order matters: initViews looks up the views, and bindListeners then
        // attaches listeners to them. Swapping the two would use unset fields on first resume.
        initViews();
        bindListeners();
        EventReporter.reportExpose(TrackingEvents.TRACK_L2);
    }

    protected void bindListeners() {
        toolbar.setBackImageClick(this);
        withdrawLayout.setOnClickListener(this);
    }

    /**
     * Besides looking up views, puts the screen back into its loading state. The money panel stays
     * hidden until one of the two response callbacks makes it visible.
     */
    protected void initViews() {
        toolbar = rootView.findViewById(R.id.wallet_tool_bar);
        toolbar.setTitle("余额");
        withdrawLayout = rootView.findViewById(R.id.rl_withdrawal_remian_wallet);
        nullText = rootView.findViewById(R.id.remaining_tv_null);
        ThemeStyler.setTextColorPrimary(nullText);
        moneyText = rootView.findViewById(R.id.remaining_tv_money);
        ThemeStyler.setTextColorSecondary(moneyText);
        moneyParentLayout = rootView.findViewById(R.id.ll_parentof_money_withdrawal);
        rootLayout = rootView.findViewById(R.id.rl_root_remaminandwithdrawal_remain_wallet);
        moneyLayout = rootView.findViewById(R.id.ll_money_remain_wallet);
        ThemeStyler.setPanelBackground(moneyLayout);
        moneyParentLayout.setVisibility(View.GONE);
        showLoadingView(rootLayout);
        // Because the load starts here, every call of initViews issues fresh requests, including
        // the one made by the offline retry.
        loadOrWaitNetwork();
    }

    /**
     * Only the network check happens now. The Handler is bound to the calling thread, the main
     * thread when reached from onResume, and runs loadData there 400 ms later.
     */
    private void loadOrWaitNetwork() {
        if (NetworkUtil.isNetworkConnected(getContext())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, 400);
        } else {
            // Offline, the loading view stays beneath the offline view; tapping it reruns
            // initViews and bindListeners, which checks the network again.
            showNetOffView(rootLayout);
            setOnNetOffClickListener(new NetOffClickListener() {
                @Override
                public void onNetOffClick() {
                    initViews();
                    bindListeners();
                }
            });
        }
    }

    /**
     * Both requests go out together with no ordering, so either callback may be the first to
     * remove the loading view and show the money panel.
     */
    protected void loadData() {
        loadBalance();
        loadWithdrawAccount();
    }

    private void loadBalance() {
        // The amount is not checked: whatever the callback passes is stored in balance and shown
        // through formatPrice.
        BalanceRequest.fetchBalance(userId, new BalanceRequest.BalanceCallback() {
            @Override
            public void onBalance(double balanceAmount) {
                removeLoadingView(rootLayout);
                moneyParentLayout.setVisibility(View.VISIBLE);
                balance = balanceAmount;
                moneyText.setText(NumberFormatUtils.formatPrice(balanceAmount));
            }
        });
    }

    private void loadWithdrawAccount() {
        WithdrawRequest.requestWithdraw(userId, paymentChannel, new WithdrawRequest.WithdrawCallback() {
            @Override
            public void onResult(WalletAccountResultBean bean) {
                // A null result returns before touching the view, so the loading view stays unless
                // the balance callback has already removed it.
                if (bean == null) return;
                removeLoadingView(rootLayout);
                moneyParentLayout.setVisibility(View.VISIBLE);
                // Trace: code 200 with a non-empty account in its data stores that account and
                // sets the flag true; code 200 with null data keeps the old account and sets the
                // flag only if that old value is non-empty; 30003 sets the flag false; any other
                // code changes nothing.
                switch (bean.getCode()) {
                    case 200:
                        if (bean.getData() != null) {
                            withdrawAccount = bean.getData().getWithdrawAccount();
                        }
                        if (!TextUtils.isEmpty(withdrawAccount)) {
                            hasWithdrawAccount = true;
                        }
                        break;
                    case 30003:
                        hasWithdrawAccount = false;
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar back image and the withdraw row are handled; a click on any other id
        // does nothing.
        int id = v.getId();
        if (id == R.id.hall_toolbar_back) {
            EventReporter.reportClick(TrackingEvents.TRACK_L2_F00);
            WalletHomepageFragment homepageFragment = new WalletHomepageFragment();
            switchFragment(homepageFragment);
        } else if (id == R.id.rl_withdrawal_remian_wallet) {
            // The throttle check comes before the branch, so a rapid second tap opens neither the
            // withdraw screen nor the dialog.
            if (!ClickThrottle.isClickAllowed()) {
                return;
            }
            // Uses whatever the withdraw-account callback last stored; a tap before that response
            // arrives sees false and shows the bind dialog.
            if (hasWithdrawAccount) {
                openWithdraw();
            } else {
                showBindDialog();
            }
        }
    }

    private void openWithdraw() {
        EventReporter.reportClick(TrackingEvents.TRACK_L2_F01);
        WithdrawFragment withdrawFragment = new WithdrawFragment();
        // Account and balance are passed only together, and only when an account string is
        // present.
        if (!TextUtils.isEmpty(withdrawAccount)) {
            withdrawFragment.setAccountInfo(withdrawAccount, balance);
        }
        replaceFragment(R.id.fl_fragment_container, withdrawFragment,
                6661, "WithdrawFragment");
    }

    private void showBindDialog() {
        EventReporter.reportClick(TrackingEvents.TRACK_L2_F02);
        UnbindAccountDialog dialog = new UnbindAccountDialog(getActivity());
        // The dialog's background is a blurred capture of the current screen, taken before the
        // dialog is shown.
        dialog.setDialogBackground(captureBlurredScreen());
        // The dialog is told which screen opened it through this class's simple name.
        dialog.setAccountType(RemainingFragment.class.getSimpleName());
        dialog.setActivity((WalletActivity) getActivity());
        dialog.show();
    }
}
