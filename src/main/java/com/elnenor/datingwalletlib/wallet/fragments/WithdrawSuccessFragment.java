/*
 * Shows the result of a completed withdrawal from the WithDrawResultBean passed to setResultBean.
 * onActivityCreated runs initViews, fillViews and bindListeners in that order, so the views exist
 * before they are filled or bound. The amount is shown through formatPrice, and the account line
 * combines type, user name and account. The finish button switches to WalletHomepageFragment. The
 * bean has to be set before onActivityCreated, or the layout's default text remains.
 */
package com.elnenor.datingwalletlib.wallet.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.ThemeStyler;
import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.frame.util.NumberFormatUtils;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.wallet.javebeans.walletwidthdraw.WithDrawResultBean;

@Deprecated
public class WithdrawSuccessFragment extends HallBaseFragment {
    /**
     * The class's simple name, used as the log tag in fillViews.
     */
    public static final String TAG = WithdrawSuccessFragment.class.getSimpleName();
    private WalletToolbar toolbar;
    private TextView accountView;
    private TextView moneyView;
    private TextView timeView;
    private Button finishButton;
    /**
     * Read once by fillViews during onActivityCreated, so a bean set later is not shown.
     */
    private WithDrawResultBean resultBean;
    private ImageView completeIcon;
    private TextView baseView;
    private View lineView;

    /**
     * Fills the views. Without resultBean or its data, the layout's own text
     * stays.
     */
    protected void fillViews() {
        if (resultBean != null && resultBean.getData() != null) {
            WithDrawResultBean.DataBean dataBean = resultBean.getData();
            // The unit suffix is appended after formatting with formatPrice.
            String money = NumberFormatUtils.formatPrice(dataBean.getWithdrawCount()) + "元";
            Logger.log(TAG, "initData1: " + dataBean.getWithdrawCount());
            Logger.log(TAG, "initData2: " + money);
            moneyView.setText(money);
            timeView.setText(dataBean.getApplyDateTime());
            String targetType = dataBean.getWithdrawType();
            String userName = dataBean.getWithdrawUserName();
            String account = dataBean.getWithdrawAccount();
            String type = "";
            // Only an exact "ALIPAY" is swapped for a fixed display label. Any other type,
            // including null, is shown as it arrives.
            if (!TextUtils.isEmpty(targetType) && TextUtils.equals(targetType, "ALIPAY")) {
                type = "支付宝";
            } else {
                type = targetType;
            }
            // Produces "type userName(account)". Because this is string concatenation, any null
            // part appears as the text "null".
            accountView.setText(type + " " + userName + "(" + account + ")");
        }
    }

    public void setResultBean(WithDrawResultBean resultBean) {
        this.resultBean = resultBean;
    }

    /**
     * The order matters: fillViews and bindListeners use the views that initViews finds.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        fillViews();
        bindListeners();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_withdraw_success, container, false);
        return rootView;
    }

    /**
     * Binds the finish button to return to the homepage.
     */
    protected void bindListeners() {
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment(new WalletHomepageFragment());
            }
        });
    }

    /**
     * Finds and styles the views. Must run before fillViews and
     * bindListeners. The toolbar back arrow is hidden.
     */
    protected void initViews() {
        toolbar = rootView.findViewById(R.id.wallet_tool_bar);
        toolbar.setTitle("申请提现成功");
        toolbar.setmIvBackVisiable(false);
        finishButton = rootView.findViewById(R.id.bt_finish_WithdrawSuccessFragment);
        ThemeStyler.setButtonBackground(finishButton);
        accountView = rootView.findViewById(R.id.withdraw_success_account);
        moneyView = rootView.findViewById(R.id.withdraw_success_money);
        timeView = rootView.findViewById(R.id.withdraw_success_time);
        completeIcon = rootView.findViewById(R.id.wallet_withdraw_complete);
        ThemeStyler.setCompleteBackground(completeIcon);
        baseView = rootView.findViewById(R.id.wallet_withdraw_tv_base);
        // The theme value from WalletConfig is used directly as the text color.
        baseView.setTextColor(WalletConfig.themeId);
        lineView = rootView.findViewById(R.id.wallet_withdraw_line);
        ThemeStyler.setViewShapeBackground(lineView);
    }


}
