/*
 * Builds the buds earnings page as a vertical view. A title bar is inflated directly into this
 * layout, and a PageStatesSwitchLayout shows a loading state until the earnings request succeeds
 * and swaps in the separately inflated content view. The fetched withdrawable amount is kept in
 * withdrawAmount. The withdraw and exchange clicks check it before handing a formatted amount to
 * the BudsWithdrawListener. The host later calls onWithdrawConfirmed, which posts a signed
 * withdrawal request, refetches the earnings on success and notifies the success listener. Every
 * click is also passed on to the ViewClickListener, so the host can act on back and bill taps.
 */
package com.elnenor.datingwalletlib.buds.layout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.common.listener.ViewClickListener;
import com.elnenor.datingwalletlib.common.listener.view.ClickHandler;
import com.elnenor.datingwalletlib.common.listener.buds.BudsWithdrawListener;
import com.elnenor.datingwalletlib.base.listener.buds.IBudsWithDrawSuccessListener;
import com.elnenor.datingwalletlib.base.listener.buds.IWithdrawConfirmListener;
import com.elnenor.datingwalletlib.wallet.config.WalletSession;
import com.elnenor.datingwalletlib.buds.customview.PageStatesSwitchLayout;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_earnings_bill.BudsEarningsHome;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_earnings_bill.BudsEarningsWithdraw;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_earnings_bill.BudsEarningsWithdrawReq;
import com.elnenor.datingwalletlib.frame.ThemeStyler;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.decimal.DecimalUtil;
import com.alibaba.fastjson.JSON;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.frame.net.HttpManager;
import com.elnenor.datingwalletlib.frame.net.JsonCallback;
import com.elnenor.datingwalletlib.frame.net.NetworkUtil;
import com.elnenor.datingwalletlib.frame.net.UrlSigner;
import com.elnenor.datingwalletlib.frame.toast.ToastHelper;
import com.elnenor.datingwalletlib.frame.statistics.EventReporter;
import com.elnenor.datingwalletlib.wallet.config.ApiUrls;
import com.elnenor.datingwalletlib.wallet.config.TrackingEvents;
import com.elnenor.datingwalletlib.wallet.config.WalletSession;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

public class BudsEarningsHomeLayout extends LinearLayout implements View.OnClickListener, IWithdrawConfirmListener, ClickHandler {

    private PageStatesSwitchLayout pageStatesLayout; // 包裹内容布局，保证数据加载完毕显示
    private View contentView; // 内容布局引用

    /**
     * Receives the id of every clicked view after any internal handling; while it is null, clicks
     * only have their internal effect.
     */
    private ViewClickListener viewClickListener;

    private WalletToolbar toolbar; // 顶部标题栏

    private TextView billView;                  // 账单
    private TextView titleText;                 // 花瓣提示
    private TextView withdrawableText;          // 可提现
    private TextView unableAfterTaxText;        // 不可提现
    private TextView accumulatedIncomeText;     // 累计收益
    private ImageView answersIcon;              // icon
    private RelativeLayout changeBudsLayout;    // 花瓣兑人民币
    private RelativeLayout withdrawOperation;          // 即可提现

    /**
     * Set only from a successful earnings response, so it stays 0 until then and both the withdraw
     * and the exchange checks fail before data arrives.
     */
    private double withdrawAmount; // 当前可提现金额

    /**
     * Gets the amount string and a type flag, 0 for withdraw and 1 for exchange, once a click
     * passes its threshold.
     */
    private BudsWithdrawListener withdrawListener;

    /**
     * Called only after a withdrawal response that is successful and carries code 200.
     */
    private IBudsWithDrawSuccessListener withdrawSuccessListener;

    public BudsEarningsHomeLayout(@NonNull Context context) {
        this(context, null);
    }

    public BudsEarningsHomeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as defStyleAttr, so both shorter constructors end in the three-argument one.
        this(context, attrs, -1);
    }

    public BudsEarningsHomeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        // The title bar is attached to this view directly, which is why initViews finds the
        // toolbar and bill view on this rather than through contentView.
        BudsEarningsHomeLayout.inflate(context, R.layout.dwl_layout_flowers_buds_to_rmb_home_titlebar, this);

        // Created and added before initContentView runs, because loadData may call showNetOff on
        // it straight away.
        pageStatesLayout = new PageStatesSwitchLayout(getContext());
        LayoutParams pageStatesParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(pageStatesLayout, pageStatesParams);

        // The loading state stays until showHomeData places contentView; if the request fails, a
        // toast appears and the loading state remains.
        pageStatesLayout.showLoading();

        initContentView();
    }

    private void initContentView() {
        // Inflated with attachToRoot false, so it is not added here; PageStatesSwitchLayout only
        // adds it once data is shown.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.dwl_layout_flower_buds_to_rmb_home, this, false);

        // Views must be looked up before listeners are bound and before loading starts, since both
        // of those use these fields.
        initViews();
        bindListeners();
        loadData();
    }

    private void loadData() {
        // Without a connection no request is sent and the no-network state is shown instead.
        boolean hasNet = NetworkUtil.isNetworkConnected(getContext());
        if (hasNet) {
            fetchHomeData();
        } else {
            pageStatesLayout.showNetOff(0);
        }
    }

    private void fetchHomeData() {
        HashMap<String, String> paramsMap = new HashMap<>();
        // The sign is computed over timestamp and userId and only then added under its own key, so
        // it does not cover itself.
        paramsMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
        paramsMap.put("userId", WalletSession.userId);
        paramsMap.put("sign", UrlSigner.sign(paramsMap));

        try {
            HttpManager.getInstance().get(ApiUrls.earningsUrl, paramsMap, new JsonCallback<BudsEarningsHome>() {

                @Override
                public void onSuccess(BudsEarningsHome response) {
                    // A response that is null or not successful is dropped without any message.
                    if (response != null && response.isSuccess()) {
                        showHomeData(response);
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    Toast.makeText(getContext(), "数据请求失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void showHomeData(BudsEarningsHome homeBean) {

        // Guards the data block, since isSuccess in fetchHomeData does not by itself ensure that
        // getData returns something.
        if (homeBean == null || homeBean.getData() == null) {
            Toast.makeText(getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // Swaps the loading state for the content; this also runs again after each refetch, for
        // example after a withdrawal.
        pageStatesLayout.showContent(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        final BudsEarningsHome.DataBean withDrawInfo = homeBean.getData();
        // 提现金额
        withdrawAmount = withDrawInfo.getWithrawAmount();
        // 累计收益
        double totalIncome = withDrawInfo.getTotalIncome();
        // 不可提现
        double unWithrawAmountAfterTax = withDrawInfo.getUnWithrawAmountAfterTax();

        // Only the displayed text is formatted; withdrawAmount stays a raw double for the click
        // checks and the withdrawal request.
        String withdrawMoneyText = DecimalUtil.formatMoney(withdrawAmount);
        withdrawableText.setText(withdrawMoneyText);
        unableAfterTaxText.setText(DecimalUtil.formatMoney(unWithrawAmountAfterTax));
        accumulatedIncomeText.setText(DecimalUtil.formatMoney(totalIncome));
    }

    private void initViews() {
        // The toolbar and bill view come from the title bar inflated into this layout; all other
        // views come from contentView.
        toolbar = (WalletToolbar) findViewById(R.id.wallet_tool_bar);
        toolbar.setTitle("收益");

        billView = findViewById(R.id.tv_buds_to_rmb_earnings_bill); // 账单

        ThemeStyler.setTextColorPrimary(billView);
        LinearLayout earningsBgLayout = contentView.findViewById(R.id.buds_earnings_bg);
        ThemeStyler.setLinearLayoutPanelBackground(earningsBgLayout);
        titleText                   = contentView.findViewById(R.id.tv_buds_flower_title); // 标题

        ThemeStyler.setTextColorPrimary(titleText);

        withdrawableText            = contentView.findViewById(R.id.tv_withdraw_balance_today_can); // 即日提现余额

        ThemeStyler.setTextColorSecondary(withdrawableText);


        View earningsLine = contentView.findViewById(R.id.buds_earning_line);

        unableAfterTaxText          = contentView.findViewById(R.id.tv_rmb_withdraw_balance_unable_after_tax); // 不可提现余额

        TextView unableAfterTaxTempText  = contentView.findViewById(R.id.tv_rmb_withdraw_balance_unable_desc_temp); // 不可提现余额 :说明

        View accumulatedLine          = contentView.findViewById(R.id.view_line);

        accumulatedIncomeText       = contentView.findViewById(R.id.tv_accumulated_income_rmb); // 累计收益
        TextView  accumulatedIncomeTempText = contentView.findViewById(R.id.tv_accumulated_income_rmb_desc_temp); // 累计收益 :文字提示

        // Picks one of two colour sets for the same six views, the two dividers and four income
        // texts, depending on the theme.
        if (ThemeStyler.isJaneTheme()) {
            earningsLine.setBackgroundResource(R.color.bg_color_33ffffff);

            accumulatedLine.setBackgroundResource(R.color.bg_color_33ffffff);

            unableAfterTaxTempText.setTextColor(getResources().getColor(R.color.bg_color_cfccca));

            accumulatedIncomeTempText.setTextColor(getResources().getColor(R.color.bg_color_cfccca));

            unableAfterTaxText.setTextColor(getResources().getColor(R.color.bg_color_ffffff));

            accumulatedIncomeText.setTextColor(getResources().getColor(R.color.bg_color_ffffff));
        } else {
            earningsLine.setBackgroundResource(R.color.bg_color_ebebeb);

            accumulatedLine.setBackgroundResource(R.color.bg_color_ebebeb);

            unableAfterTaxTempText.setTextColor(getResources().getColor(R.color.bg_color_99999999));

            accumulatedIncomeTempText.setTextColor(getResources().getColor(R.color.bg_color_99999999));

            unableAfterTaxText.setTextColor(getResources().getColor(R.color.bg_color_000000));

            accumulatedIncomeText.setTextColor(getResources().getColor(R.color.bg_color_000000));
        }
        withdrawOperation           = contentView.findViewById(R.id.ll_withdraw_balance_today_can_operation); // 即日提现属性
        changeBudsLayout            = contentView.findViewById(R.id.rl_change_buds); // 花瓣兑人民币属性
        answersIcon                 = contentView.findViewById(R.id.iv_withdraw_balance_today_can_answers); // 即日可提的问号
    }

    private void bindListeners() {
        // All five targets share this class's onClick, which tells them apart by view id.
        toolbar.setBackImageClick(this);
        billView.setOnClickListener(this);
        withdrawOperation.setOnClickListener(this);
        changeBudsLayout.setOnClickListener(this);
        answersIcon.setOnClickListener(this);
    }

    private void onWithdrawClicked() {
        // Any positive amount can be withdrawn, for example 0.5 passes here, and the listener gets
        // the formatted money string with type 0. Without a listener the click does nothing.
        if (withdrawAmount > 0) {
            if (null != withdrawListener) {
                String withdrawMoneyStr = DecimalUtil.formatMoney(withdrawAmount);
                withdrawListener.onWithdraw(withdrawMoneyStr, 0);
            }
        } else {
            ToastHelper.showToast(getContext(), "提现余额不足");
        }
    }

    private void onExchangeClicked() {
        // Exchange needs at least 1, so 0.5 fails here even though it passes the withdraw check.
        // The listener gets the amount formatted as an integer with type 1.
        if (withdrawAmount >= 1) {
            if (null != withdrawListener) {
                String exchangeNumStr = DecimalUtil.formatInteger(withdrawAmount);
                withdrawListener.onWithdraw(exchangeNumStr, 1);
            }
        } else {
            ToastHelper.showToast(getContext(), "花瓣收益需大于1才可兑换哦~");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // 返回键与账单只交给外部监听处理
        if (id != R.id.hall_toolbar_back && id != R.id.tv_buds_to_rmb_earnings_bill) {
            // The answers icon matches neither branch, so, like back and bill, it is only
            // forwarded.
            if (id == R.id.ll_withdraw_balance_today_can_operation) {
                // The click is reported before the network check, so it is counted even when
                // offline.
                EventReporter.reportClick(TrackingEvents.TRACK_L7_F02);

                boolean hasNet = NetworkUtil.isNetworkConnected(getContext());
                if (hasNet) {
                    onWithdrawClicked();
                } else {
                    ToastHelper.showToast(getContext(), "当前网络不可用，请稍后再试");
                }
            } else if (id == R.id.rl_change_buds) {
                boolean hasNet2 = NetworkUtil.isNetworkConnected(getContext());
                if (hasNet2) {
                    onExchangeClicked();
                } else {
                    ToastHelper.showToast(getContext(), "当前网络不可用，请稍后再试");
                }
            }
        }

        // Runs for every click, including withdraw and exchange after their own handling.
        if (null != viewClickListener) {
            viewClickListener.onViewClick(id);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setIBudsEarningsWithdrawListener(BudsWithdrawListener iBudsEarningsWithdrawListener) {
        this.withdrawListener = iBudsEarningsWithdrawListener;
    }

    public void setIBudsWithDrawSuccessListener(IBudsWithDrawSuccessListener listener) {
        this.withdrawSuccessListener = listener;
    }

    public void setIViewOnClickListener(ViewClickListener iViewOnClickListener) {
        this.viewClickListener = iViewOnClickListener;
    }

    /**
     * The bundle values are only logged; requests keep using WalletSession.userId.
     */
    public void setIntent(Intent intent) {
        if (intent == null || null == intent) {
            return;
        }

        // A missing "data" bundle ends the call with no effect; the values that are read are not
        // stored anywhere.
        Bundle bundleExtra = intent.getBundleExtra("data");
        if (bundleExtra != null) {
            String userId = bundleExtra.getString("userId");
            String appVersion = bundleExtra.getString("appVersion");

            Logger.debug("BudsToRMBEarningsHomeLa", "setIntent: userId = " + userId + " ; appVersion = " + appVersion);


        }
    }


    @Override
    public void onWithdrawConfirmed() {

        // The map holds the five fields to be signed, and the same values are then copied into the
        // request bean. withdrawMoney is signed as String.valueOf of the double, for example 12.5
        // becomes "12.5".
        HashMap<String, String> paramsMap = new HashMap<>();
        // Read once, so the signed map and the posted body carry the same timestamp.
        String timestamp = String.valueOf(System.currentTimeMillis());
        paramsMap.put("appSystem", "2");
        paramsMap.put("appChannel", WalletSession.appName);
        paramsMap.put("timestamp", timestamp);
        paramsMap.put("userId", WalletSession.userId);
        paramsMap.put("withdrawMoney", String.valueOf(this.withdrawAmount)); // 提现金额
        String sign = UrlSigner.sign(paramsMap);

        // The posted body is this bean serialized to JSON; unlike the map, the bean also carries
        // the sign.
        BudsEarningsWithdrawReq drawReq = new BudsEarningsWithdrawReq();
        drawReq.setAppSystem(Integer.valueOf("2"));
        drawReq.setAppChannel(WalletSession.appName);
        drawReq.setTimestamp(timestamp);
        drawReq.setUserId(WalletSession.userId);
        drawReq.setWithdrawMoney(this.withdrawAmount);
        drawReq.setSign(sign);
        String reqJson = JSON.toJSONString(drawReq);
        Logger.debug("BudsToRMBEarningsHomeLa", "onWithdrawConfirmed: reqJson = " + reqJson);
        Logger.debug("BudsToRMBEarningsHomeLa", "onWithdrawConfirmed: api = " + ApiUrls.socialWithdrawUrl);

        try {
            // The amount sent is withdrawAmount at the time of confirmation, not the formatted
            // string given to the listener.
            HttpManager.getInstance().post(ApiUrls.socialWithdrawUrl, reqJson, new JsonCallback<BudsEarningsWithdraw>() {
                @Override
                public void onSuccess(BudsEarningsWithdraw response) {
                    if (response != null) {
                        if (response.isSuccess()) {
                            // isSuccess alone is not enough; a successful response with any other
                            // code changes nothing.
                            if (response.getCode() == 200) {
                                // 提现成功后重新请求收益数据
                                fetchHomeData();

                                // The listener is notified as soon as the refetch is sent, without
                                // waiting for its result.
                                if(withdrawSuccessListener != null){
                                    withdrawSuccessListener.onWithdrawSuccess();
                                }

                            }

                        } else {

                            // Among unsuccessful responses only code 30036 shows a message; every
                            // other code ends silently.
                            if (response.getCode() == 30036) {
                                ToastHelper.showToast(getContext(), "提现失败，用户已提现");
                            }

                        }


                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    // Transport errors get a generic failure toast, and withdrawAmount and the
                    // shown figures stay as they were.
                    Toast.makeText(getContext(), "提现失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onWithdrawCanceled() {

    }

}
