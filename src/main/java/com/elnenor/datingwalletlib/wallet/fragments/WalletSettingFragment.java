/*
 * Shows the wallet settings screen, with rows for real-name verification, the payment password and
 * the withdrawal account, and routes taps on them. Each resume reads the user id and app name from
 * the host, looks up the views, shows a loading view and, when online, loads 300 ms later. The
 * settings response fills the password and account labels, the verification label comes at once
 * from a stored preference, and a phone request stores a masked number for later use. A tap on the
 * password row checks whether a phone is bound and then either opens ConfirmCodeActivity with the
 * stored values or starts a login flow.
 */
package com.elnenor.datingwalletlib.wallet.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.certification.fragment.CertificationFragment;
import com.elnenor.datingwalletlib.certification.fragment.CertificationSuccessFragment;
import com.elnenor.datingwalletlib.frame.util.MaskUtils;
import com.elnenor.datingwalletlib.frame.util.SpUtils;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.frame.net.NetworkUtil;
import com.elnenor.datingwalletlib.frame.statistics.EventReporter;
import com.elnenor.datingwalletlib.frame.util.statusbar.StatusBarUtils;
import com.elnenor.datingwalletlib.frame.toast.ToastHelper;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.password.ConfirmCodeActivity;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.config.TrackingEvents;
import com.elnenor.datingwalletlib.wallet.config.WalletSession;
import com.elnenor.datingwalletlib.wallet.common.account.LoginLauncher;
import com.elnenor.datingwalletlib.wallet.common.home.PhoneRequest;
import com.elnenor.datingwalletlib.wallet.judgesetting.SettingJudger;
import com.elnenor.datingwalletlib.wallet.javebeans.walletsetting.SettingResultBean;

/**
 * View lookups go through its own contentView field rather than the inherited rootView, while the
 * loading, offline and release helpers still come from HallBaseFragment.
 */
public class WalletSettingFragment extends HallBaseFragment implements View.OnClickListener {
    private View contentView;
    private RelativeLayout rootLayout;
    private RelativeLayout nameLayout;
    private RelativeLayout passwordLayout;
    private TextView nameText;
    private TextView passwordText;
    private RelativeLayout accountLayout;
    /**
     * Read from the "DateWalletName" preference in loadSettings and false until then; while false,
     * the name row opens CertificationFragment.
     */
    private boolean nameVerified;
    private TextView accountText;
    /**
     * Taken from the settings response and sent to ConfirmCodeActivity under "DateWalletPassWord";
     * it stays false until that response arrives.
     */
    private boolean passwordSet;
    private String userId;
    /**
     * Only the account row's label depends on it; the account row opens AccountFragment whatever
     * its value.
     */
    private boolean withdrawCheckSet;
    private WalletToolbar toolbar;
    private String appName;
    /**
     * Set only when the phone request reports a bound, non-empty number, and stored masked;
     * otherwise it stays null and goes into the ConfirmCodeActivity bundle as null.
     */
    private String phone;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_wallet_setting, container, false);
        StatusBarUtils.setStatusBarColor(getActivity(), 0xFFFFFFFF);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both values are read before loadData so the delayed requests and the confirm-code bundle
        // see them; the cast requires a WalletActivity host.
        userId = ((WalletActivity) getActivity()).getWalletUserId();
        appName = ((WalletActivity) getActivity()).getAppName();
        initViews();
        // Listeners are bound here and again in the delayed load; setOnClickListener replaces the
        // earlier listener, so a view holds one listener rather than two.
        bindListeners();
        EventReporter.reportExpose(TrackingEvents.TRACK_L10);
        loadData();
    }

    protected void bindListeners() {
        toolbar.setBackImageClick(this);
        nameLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
    }

    protected void initViews() {
        toolbar = contentView.findViewById(R.id.wallet_tool_bar);
        toolbar.setTitle("钱包设置");
        rootLayout = contentView.findViewById(R.id.wallet_setting_root);
        nameLayout = contentView.findViewById(R.id.rl_Name);
        nameText = contentView.findViewById(R.id.tv_Name);
        passwordLayout = contentView.findViewById(R.id.rl_passWord);
        passwordText = contentView.findViewById(R.id.tv_passWord);
        accountLayout = contentView.findViewById(R.id.rl_account);
        accountText = contentView.findViewById(R.id.tv_account);
        // Unlike the other two screens, initViews does not start the load; onResume does that
        // through loadData.
        showLoadingView(rootLayout);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.hall_toolbar_back) {
            EventReporter.reportClick(TrackingEvents.TRACK_L10_F00);
            WalletHomepageFragment homepageFragment = new WalletHomepageFragment();
            switchFragment(homepageFragment);
        } else if (id == R.id.rl_Name) {
            // The target depends on nameVerified as last read from preferences: a verified user
            // sees the success screen, anyone else the certification form, which is told it was
            // opened from this screen.
            if (nameVerified) {
                CertificationSuccessFragment successFragment = new CertificationSuccessFragment();
                replaceFragment(R.id.fl_fragment_container, successFragment,
                        6661, "CertificationSuccessFragment");
            } else {
                CertificationFragment certificationFragment = new CertificationFragment();
                certificationFragment.setPreviousFragmentName("WalletSettingFragment");
                replaceFragment(R.id.fl_fragment_container, certificationFragment,
                        6661, "CertificationFragment");
            }
        } else if (id == R.id.rl_passWord) {
            // The password row needs the network because its next step is a phone request;
            // offline, it only shows a toast.
            if (!NetworkUtil.isNetworkConnected(getContext())) {
                ToastHelper.showToast(getContext(), "当前网络不可用，请稍后再试");
            } else {
                // Uses the global WalletSession.userId rather than the userId field read from the
                // host; when that value is empty, checkBindPhone does nothing, but the click is
                // still reported.
                checkBindPhone(WalletSession.userId);
                EventReporter.reportClick(TrackingEvents.TRACK_L10_F01);
            }
        } else if (id == R.id.rl_account) {
            EventReporter.reportClick(TrackingEvents.TRACK_L10_F02);
            AccountFragment accountFragment = new AccountFragment();
            replaceFragment(R.id.fl_fragment_container, accountFragment,
                    6661, "AccountFragment");
        }
    }

    protected void loadData() {
        // Offline, only the offline view is shown and no retry listener is set, so the next
        // attempt comes with the next resume.
        if (NetworkUtil.isNetworkConnected(getContext())) {
            // The Handler belongs to the calling thread and runs the settings load and a second
            // listener binding 300 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadSettings();
                    bindListeners();
                }
            }, 300);
        } else {
            showNetOffView(rootLayout);
        }
    }

    public void loadSettings() {
        // Sends the fixed channel "ALIPAY", the same value RemainingFragment gives its static
        // paymentChannel.
        SettingJudger.requestSetting(userId, "ALIPAY", new SettingJudger.SettingCallback() {
            @Override
            public void onResult(SettingResultBean bean) {
                // The loading view is removed before the null check, so a failed response replaces
                // it with the failure view and leaves both labels unchanged.
                removeLoadingView(rootLayout);
                if (bean == null || bean.getData() == null) {
                    showLoadFailView(rootLayout);
                    return;
                }
                // Each flag maps straight to a label: for example, a response with pwdCheck true
                // and the withdraw check false shows the password row as "已设置" and the account row
                // as "未设置".
                passwordSet = bean.getData().isPwdCheck();
                if (passwordSet) {
                    passwordText.setText("已设置");
                } else {
                    passwordText.setText("未设置");
                }
                withdrawCheckSet = bean.getData().isWithDrawCheck();
                if (withdrawCheckSet) {
                    accountText.setText("已设置");
                } else {
                    accountText.setText("未设置");
                }
            }
        });
        // Set straight away from the flag that certification stores, without waiting for the
        // settings response.
        nameVerified = (Boolean) SpUtils.getSpValue(getContext(), "DateWalletName", false);
        // A missing preference returns the default false, which gives the unverified label.
        if (nameVerified) {
            nameText.setText("已认证");
        } else {
            nameText.setText("未认证");
        }
        // Runs alongside the settings request, and its result only fills the phone field; a
        // password tap before it answers sends a null phone to ConfirmCodeActivity.
        PhoneRequest.fetchPhone(userId, new PhoneRequest.PhoneCallback() {
            @Override
            public void onPhone(boolean isBindPhone, String phone1) {
                if (isBindPhone && !TextUtils.isEmpty(phone1)) {
                    phone = MaskUtils.maskString(phone1);
                }
            }
        });
    }

    /**
     * Sends its own phone request rather than relying on the stored phone. A bound phone leads to
     * ConfirmCodeActivity; an unbound one starts the login launcher with 2 and
     * WalletSession.userId.
     */
    private void checkBindPhone(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            PhoneRequest.fetchPhone(userId, new PhoneRequest.PhoneCallback() {
                @Override
                public void onPhone(boolean isBindPhone, String phoneNumber) {
                    Logger.debug("phone", "isBindPhone: " + isBindPhone + " 电话号码  :" + phoneNumber);
                    if (isBindPhone) {
                        goToConfirmCode();
                    } else {
                        LoginLauncher loginLauncher = new LoginLauncher();
                        loginLauncher.launchLoginForResult(getActivity(), 2, WalletSession.userId);
                    }
                }
            });
        }
    }

    /**
     * The bundle carries whatever onResume and loadSettings have stored so far; values not yet
     * loaded go in as false or null.
     */
    private void goToConfirmCode() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("DateWalletPassWord", passwordSet);
        bundle.putString("phone", phone);
        bundle.putString("userId", userId);
        bundle.putString("appName", appName);
        startActivityWithBundle(ConfirmCodeActivity.class, bundle);
    }
}
