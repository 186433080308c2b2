/*
 * Shows a saved withdrawal account and its real name, and offers a manage menu that leads to a
 * delete dialog. After the view is inflated, onActivityCreated binds the views and listeners.
 * While online, initViews shows a loading view and posts showAccount 400 ms later, which fills the
 * detail layout from accountData supplied earlier by the caller. While offline, it shows a net-off
 * view whose click re-runs the same binding. The back button pops the back stack, and the manage
 * button opens a reused ManageDialog whose delete action opens DeleteAccountDialog over a blurred
 * screen capture.
 */
package com.elnenor.datingwalletlib.wallet.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.ThemeStyler;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.frame.net.NetworkUtil;
import com.elnenor.datingwalletlib.frame.statistics.EventReporter;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.config.TrackingEvents;
import com.elnenor.datingwalletlib.wallet.dialog.DeleteAccountDialog;
import com.elnenor.datingwalletlib.wallet.dialog.ManageDialog;
import com.elnenor.datingwalletlib.wallet.javebeans.walletaccount.WalletAccountResultBean;

public class AccountManagerFragment extends HallBaseFragment implements View.OnClickListener, ManageDialog.ActionListener {


    /**
     * 管理的弹窗
     */
    private ManageDialog manageDialog;
    //总布局
    private LinearLayout rootLayout;
    //TOOLBAR
    private WalletToolbar toolbar;
    //管理的按钮
    private TextView manageButton;
    //账号信息
    private TextView accountText;
    //真实姓名
    private TextView realNameText;
    //提现账号详情的布局
    private LinearLayout accountDetailLayout;

    /**
     * Package-private and read only by showAccount; it stays null unless setAccountData is called.
     */
    WalletAccountResultBean.DataBean accountData;

    /**
     * Must be set before showAccount runs, which is 400 ms after the views are bound. If it is
     * null, the detail layout stays hidden.
     */
    public void setAccountData(WalletAccountResultBean.DataBean accountData) {
        this.accountData = accountData;
    }

    /**
     * Runs from the Handler posted in initViews and removes the loading view added there. An empty
     * account or name string leaves that TextView's layout text as it is rather than blanking it.
     */
    protected void showAccount() {
        removeLoadingView(rootLayout);
        if (accountData != null) {
            accountDetailLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(accountData.getWithdrawAccount())) {
                accountText.setText(accountData.getWithdrawAccount());
            }
            if (!TextUtils.isEmpty(accountData.getWithdrawUserName())) {
                realNameText.setText(accountData.getWithdrawUserName());
            }

        } else {
            accountDetailLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews binds the views and bindListeners attaches listeners to
        // them, so this order is required. Reversed, toolbar and manageButton would still be null.
        initViews();
        bindListeners();
    }

    @Override
    public void onCancel() {
        // manageDialog is not null here, because this listener is only registered by
        // showManageDialog after it creates the dialog.
        manageDialog.dismiss();
    }

    @Override
    public void onDelete() {
        EventReporter.reportClick(TrackingEvents.TRACK_L12_F03);
        // The manage dialog is dismissed before the delete dialog opens, so the two are never
        // shown together.
        manageDialog.dismiss();
        showWithdrawDialog();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hall_toolbar_back) {
            popBackStack();
        } else if (v.getId() == R.id.tv_manage) {
            //管理
            EventReporter.reportClick(TrackingEvents.TRACK_L12_F02);
            showManageDialog();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews reads rootView, so it has to be assigned here first.
        rootView = inflater.inflate(R.layout.fragment_withdraw_edit, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Views are released in onDestroy rather than onDestroyView, so they stay referenced while
        // the fragment sits on the back stack.
        releaseViews();
    }

    protected void bindListeners() {
        toolbar.setBackImageClick(this);
        manageButton.setOnClickListener(this);
    }

    protected void initViews() {
        toolbar = (WalletToolbar) rootView.findViewById(R.id.wallet_tool_bar);
        toolbar.setTitle("提现账号");
        manageButton = (TextView) rootView.findViewById(R.id.tv_manage);
        ThemeStyler.setTextColorPrimary(manageButton);
        accountText = (TextView) rootView.findViewById(R.id.tv_withdraw_edit_account);
        realNameText = (TextView) rootView.findViewById(R.id.tv_withdraw_edit_realname);
        accountDetailLayout = (LinearLayout) rootView.findViewById(R.id.ll_account_detail);
        rootLayout = (LinearLayout) rootView.findViewById(R.id.ll_rootview);
        showLoadingView(rootLayout);
        accountDetailLayout.setVisibility(View.GONE);
        if (NetworkUtil.isNetworkConnected(getContext())) {
            // new Handler() uses the looper of the calling thread, the main thread for lifecycle
            // callbacks. After the 400 ms delay, showAccount swaps the loading view for the
            // account details.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAccount();
                }
            }, 400);
        } else {
            showNetOffView(rootLayout);
            setOnNetOffClickListener(new NetOffClickListener() {
                @Override
                public void onNetOffClick() {
                    // A retry repeats the whole setup: views are found again, connectivity is
                    // checked again, and listeners are set again, which replaces the earlier ones.
                    initViews();
                    bindListeners();
                }
            });
        }

    }

    //弹出管理对话框
    private void showManageDialog() {
        // The dialog is created on the first click and reused afterwards; setListener runs on
        // every show, so the listener is attached even to the reused instance.
        if (manageDialog == null) {
            manageDialog = new ManageDialog(getContext());
        }
        manageDialog.setListener(this);
        manageDialog.show();
    }

    //显示删除对话框
    private void showWithdrawDialog() {
        DeleteAccountDialog dialog = new DeleteAccountDialog(getActivity());
        // The blurred capture is taken before show, so it pictures this fragment's screen without
        // the new dialog.
        dialog.setDialogBackground(captureBlurredScreen());
        // The cast throws ClassCastException if the host activity is not a WalletActivity.
        dialog.setActivity((WalletActivity) getActivity());
        dialog.show();
    }
}
