/*
 * Shows the detail of one wallet transaction. onCreate reads the trace id and channel name from
 * the intent's "data" bundle, and findViews shows a loading view. If the device is online,
 * findViews then requests the detail after 400 ms. A response with code 200, data and a non-empty
 * traceType goes to setDataToView. That method picks one of three ViewStub layouts from the
 * subject, inflates it and fills it according to traceType. A network error or no connection shows
 * an offline view whose click reruns findViews and setListeners. The activity is also the
 * page-exit listener and finishes itself when asked to exit.
 */
package com.elnenor.datingwalletlib.accountbill.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.accountbill.data.BillListResultBean;
import com.elnenor.datingwalletlib.frame.ThemeStyler;
import com.elnenor.datingwalletlib.frame.activity.BaseAppCompatActivity;
import com.elnenor.datingwalletlib.frame.activity.BaseWalletAppCompatActivity;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.util.NumberFormatUtils;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.frame.net.HttpManager;
import com.elnenor.datingwalletlib.frame.net.JsonCallback;
import com.elnenor.datingwalletlib.frame.net.NetworkUtil;
import com.elnenor.datingwalletlib.frame.net.UrlSigner;
import com.elnenor.datingwalletlib.frame.util.statusbar.StatusBarUtils;
import com.elnenor.datingwalletlib.wallet.config.ApiUrls;
import com.elnenor.datingwalletlib.wallet.listener.WalletListenerManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 账单详情页
 */

public class BillDetailActivity extends BaseWalletAppCompatActivity implements WalletListenerManager.PageExitListener {

    private WalletToolbar toolbar;
    private RelativeLayout billDetailLayout;
    /**
     * Looked up in findViews. setDataToView inflates only the one stub that matches the response's
     * subject, so the other two stay uninflated.
     */
    private ViewStub beautyHallStub, missionHallStub, withdrawStub;
    private ImageView consumeIconView, missionIconView, withdrawIconView;
    /**
     * Views inside the inflated stubs stay null until their stub is inflated, and only the group
     * for the response's subject is ever assigned.
     */
    private TextView consumeTitleView, consumeMoneyView, consumeTraceDesView, consumeAccountView, consumeCreateTimeView, consumeTraceIdView,
            consumeShopAccountView, missionTitleView, missionMoneyView, missionCreateTimeView, missionTraceDesView, missionAccountView,
            missionTraceIdView, missionShopAccountView, withdrawTitleView, withdrawMoneyView, withdrawTraceDesView, withdrawAccountView,
            withdrawCreateTimeView, withdrawStatusView, withdrawTraceIdView, withdrawShopAccountView, explanationView;
    private RelativeLayout statusLayout;
    private View statusLineView;
    /**
     * Sent as the "id" request parameter. It stays null if the intent carried no non-empty "data"
     * bundle.
     */
    private String walletTraceId;
    /**
     * Prefix for titles and descriptions. While it is empty, those views keep the text from the
     * layout.
     */
    String appChannel;
    public static final String TAG2 = BillDetailActivity.class.getSimpleName();

    /**
     * Builds a map with the current epoch milliseconds as a string and the trace id, adds a
     * signature, then issues a GET. Both callbacks hide the loading view before doing anything
     * else.
     */
    private void requestBillDetail() {
        String timestamp = System.currentTimeMillis() + "";
        HashMap<String, String> params = new HashMap<>();
        params.put("timestamp", timestamp);
        params.put("id", walletTraceId);
        // The signature is computed from the map as it stands here, so timestamp and id must
        // already be in it.
        params.put("sign", UrlSigner.sign(params));
        //发起请求
        try {
            HttpManager.getInstance().get(ApiUrls.traceDetailUrl, params, new JsonCallback<BillListResultBean>() {
                @Override
                public void onSuccess(final BillListResultBean resultBean) {
                    hideLoading(billDetailLayout);
                    // A null result only hides the loading view: no data and no retry view are
                    // shown.
                    if (resultBean == null) {
                        return;
                    }
                    // A non-200 code, missing data or empty traceType leaves the page blank. A
                    // non-empty traceType is required because setDataToView switches on it, and a
                    // string switch on null throws NullPointerException.
                    if (resultBean != null && resultBean.getCode() == 200 && resultBean.getData() != null && !TextUtils.isEmpty(resultBean.getData().getTraceType())) {
                        setDataToView(resultBean);
                    }

                }

                @Override
                public void onError(Call call, IOException e) {
                    hideLoading(billDetailLayout);
                    // An IO failure swaps the hidden loading view for the offline view, and
                    // tapping it starts the request again.
                    showNetOffWithRetry();
                }
            });
        } catch (IOException e) {
            // An IOException thrown by the call itself is only printed. The loading view stays
            // shown, and no retry view appears.
            e.printStackTrace();
        }
    }


    private void setListeners() {
        // The back arrow finishes the activity first, then plays the back transition.
        toolbar.setBackImageClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillDetailActivity.this.finish();
                BillDetailActivity.this.playBackTransition();
            }
        });
        // Makes this activity receive onPageExit. The retry path calls this again, setting the
        // same listener once more.
        WalletListenerManager.getInstance().setOnPageExitTouchListener(this);
    }


    /**
     * Looks up the toolbar, layout and stubs, then shows loading. With a network connection it
     * fetches the detail; without one it shows the offline view, and tapping that view runs this
     * method and setListeners again.
     */
    private void findViews() {
        toolbar = (WalletToolbar) findViewById(R.id.wallet_tool_bar);
        toolbar.setTitle("账单详情");
        billDetailLayout = (RelativeLayout) findViewById(R.id.relativeLayout_billDetail);
        withdrawStub = findViewById(R.id.viewstub_billdetail_tixian);
        missionHallStub = findViewById(R.id.viewstub_billdetail_missionHall);
        beautyHallStub = findViewById(R.id.viewstub_billdetail_beautyHall);



        // The loading view is shown before the connectivity check, so the offline branch replaces
        // it through showNetOffWithRetry.
        showLoading(billDetailLayout);

        if (NetworkUtil.isNetworkConnected(getApplicationContext())) {
            // The Handler is created on the calling thread's looper (the main thread here). The
            // request therefore starts there 400 ms later, while the loading view is visible.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestBillDetail();
                }
            }, 400L);

        } else {
            showNetOffWithRetry();
        }
    }

    /**
     * Puts the offline view over billDetailLayout. Its click reruns findViews, which shows loading
     * and checks the network again, and setListeners.
     */
    private void showNetOffWithRetry() {
        showNetOffView(billDetailLayout);
        setOnNetOffClickListener(new BaseAppCompatActivity.OnNetOffClickListener() {
            @Override
            public void onNetOffClick() {
                findViews();
                setListeners();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_bill_detail);
        // Colours the status bar opaque white (alpha ff).
        StatusBarUtils.setStatusBarColor(this, 0xffffffff);
        // Must run before findViews, because the delayed request sends walletTraceId and the
        // titles use appChannel.
        parseIntent(getIntent());
        findViews();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy so that the base class can drop its view references.
        releaseViews();

    }


    /**
     * Each icon helper only sets a fixed drawable. The mission icon is used for the mission-hall
     * variant, the total-money icon for earnings, recharge and withdraw, and the mall icon for
     * consume.
     */
    private void setMissionIcon(ImageView iv_title) {
        iv_title.setImageResource(R.drawable.w_ic_mission);
    }

    private void setMallIcon(ImageView iv_title) {
        iv_title.setImageResource(R.drawable.w_ic_mall);
    }

    private void setTotalMoneyIcon(ImageView iv_title) {
        iv_title.setImageResource(R.drawable.w_ic_totamoney);
    }

    /**
     * Fields are set only when the "data" bundle exists and is non-empty. Otherwise walletTraceId
     * and appChannel stay null.
     */
    private void parseIntent(Intent intent) {
        if (intent != null) {
            Bundle data = intent.getBundleExtra("data");
            if (data != null && data.size() > 0) {
                walletTraceId = data.getString("walletTraceId");
                appChannel = data.getString("appChannel");
                Logger.info(TAG2, "getIntentParams: " + walletTraceId);
            }
        }
    }

    /**
     * Only true finishes the page, with the same back transition as the toolbar. false is ignored.
     */
    @Override
    public void onPageExit(boolean isExit) {
        if (isExit) {
            this.finish();
            playBackTransition();
        }
    }


    /**
     * Null or empty text becomes 0. Other text goes through Double.parseDouble, so "12.5" is
     * formatted from 12.5, while non-numeric text throws NumberFormatException.
     */
    public String formatAmount(String amount) {


        return NumberFormatUtils.formatPrice(TextUtils.isEmpty(amount)?0:Double.parseDouble(amount));
    }


    /**
     * Formats epoch milliseconds as year.month.day in the default time zone. For example, 0 gives
     * "1970.01.01" when that zone is UTC. A new formatter is built on each call, so no formatter
     * instance is shared.
     */
    public  String formatDate(long dealTime) {
        SimpleDateFormat s=new SimpleDateFormat("yyyy.MM.dd");
        String DealTime = s.format(new Date(dealTime));
        Logger.info(TAG2, "dealTime: " + DealTime);
        return DealTime;
    }

    /**
     * Uses a two-level dispatch: the subject picks the layout group (mission, withdraw or
     * consume), and traceType picks the variant within that group. Subject and traceType are
     * checked independently, so a known subject with an unexpected traceType still inflates the
     * layout but fills only the common fields.
     */
    private void setDataToView(BillListResultBean resultBean) {

        BillListResultBean.DataBean dataBean = resultBean.getData();
        String traceType = dataBean.getTraceType();
        Logger.info(TAG2, "setDataToView: " + traceType);
        String mDealType = dataBean.getSubject();
        // The amount is formatted once here. Each variant then adds "+" for income or "-" for
        // outflow.
        String moneyNumber = formatAmount(dataBean.getAmount());
        String createTime = formatDate(dataBean.getCreateTime());
        Logger.info(TAG2, "setDataToView: " + dataBean.getCreateTime());
        String traceId = dataBean.getTradeNo();

        int ITEM_TYPE;
        // A null subject is mapped to the empty string so that the string switch cannot throw. Any
        // unlisted subject gives -1, inflates no stub and leaves the page empty.
        switch (mDealType == null ? "" : mDealType) {
            case "AWARD":
                ITEM_TYPE = 0;
                break;
            case "DRAWEARNINGS":
                ITEM_TYPE = 1;
                break;
            case "EARNINGS":
                ITEM_TYPE = 2;
                break;
            case "VIRTUAL_MONEY":
                ITEM_TYPE = 3;
                break;
            case "WITHDRAW":
                ITEM_TYPE = 4;
                break;
            case "CONSUME":
                ITEM_TYPE = 5;
                break;
            default:
                ITEM_TYPE = -1;
                break;
        }
        List<String> goodsNameList = null;
        switch (ITEM_TYPE) {
            //任务大厅
            case 0:
            case 1:
            case 2:
            case 3:
                // The subjects AWARD, DRAWEARNINGS, EARNINGS and VIRTUAL_MONEY (0 to 3) all reach
                // this branch and share the mission-hall layout.
                String desc = dataBean.getDesc();
                String sourceCode = dataBean.getBizNo();
                BillListResultBean.DataBean.ExtendBean extend3 = dataBean.getExtend();
                // inflate replaces the stub in its parent, so this runs once per shown response.
                View view = missionHallStub.inflate();
                missionIconView = (ImageView) view.findViewById(R.id.iv_title);
                missionTitleView = (TextView) view.findViewById(R.id.m_withdraw_title);
                missionMoneyView = (TextView) view.findViewById(R.id.m_withdraw_money);
                missionTraceDesView = (TextView) view.findViewById(R.id.m_withdraw_TraceDes);
                missionAccountView = (TextView) view.findViewById(R.id.m_withdraw_Account);
                missionCreateTimeView = (TextView) view.findViewById(R.id.m_withdraw_createTime);
                missionTraceIdView = view.findViewById(R.id.m_withdraw_traceId);
                missionShopAccountView = view.findViewById(R.id.m_withdraw_ShopAccount);
                //订单编号
                missionShopAccountView.setText(sourceCode);
                //交易时间
                missionCreateTimeView.setText(createTime);
                //交易单ID
                missionTraceIdView.setText(traceId);
                int TRACE_TYPE;
                // traceType is non-null here because onSuccess requires it to be non-empty. An
                // unlisted value gives -1, and then only order number, time and trade number are
                // filled.
                switch (traceType) {
                    case "AWARD_MONEY":
                        TRACE_TYPE = 0;
                        break;
                    case "SOCIAL_WITHDRAW_BALANCE":
                        TRACE_TYPE = 1;
                        break;
                    case "SOCIAL_CONSUME":
                        TRACE_TYPE = 2;
                        break;
                    case "SOCIAL_TRANSFER_BALANCE":
                        TRACE_TYPE = 3;
                        break;
                    default:
                        TRACE_TYPE = -1;
                        break;
                }
                switch (TRACE_TYPE) {
                    //任务大厅
                    case 0:
                        // The title and description are written only when appChannel is non-empty;
                        // otherwise the layout's text stays.
                        if (!TextUtils.isEmpty(appChannel)) {
                            missionTitleView.setText(appChannel + "任务大厅");
                        }
                        setMissionIcon(missionIconView);
                        missionMoneyView.setText("+" + moneyNumber);
                        ThemeStyler.setTextColorPrimary(missionMoneyView);
                        if (!TextUtils.isEmpty(appChannel)) {
                            missionTraceDesView.setText(appChannel + "任务大厅" + desc);
                        }
                        String awardSource = null;
                        if (extend3 != null) {
                            awardSource = extend3.getAwardSource();

                        }
                        // In this variant the account line stays visible, with its layout text,
                        // when awardSource is empty. The other mission variants hide it instead.
                        if (!TextUtils.isEmpty(awardSource)) {
                            missionAccountView.setText("参加“" + awardSource + "”活动奖励");
                        }
                        break;
                    //收益提现
                    case 1:
                        if (!TextUtils.isEmpty(appChannel)) {
                            missionTitleView.setText(appChannel + "收益提现");
                        }
                        setTotalMoneyIcon(missionIconView);
                        // Withdrawn earnings count as income here, so the amount gets "+" and the
                        // theme's primary text colour.
                        missionMoneyView.setText("+" + moneyNumber);
                        ThemeStyler.setTextColorPrimary(missionMoneyView);
                        if (!TextUtils.isEmpty(appChannel)) {
                            missionTraceDesView.setText(appChannel + desc);
                        }
                        String earningsInfo = null;
                        if (extend3 != null) {
                            earningsInfo = extend3.getEarningsInfo();

                        }
                        if (!TextUtils.isEmpty(earningsInfo)) {
                            missionAccountView.setText(earningsInfo);
                        } else {
                            missionAccountView.setVisibility(View.GONE);
                        }
                        break;
                    //礼物收益
                    case 2:
                        if (!TextUtils.isEmpty(appChannel)) {
                            missionTitleView.setText(appChannel + "礼物收益");
                        }
                        setTotalMoneyIcon(missionIconView);
                        missionMoneyView.setText("+" + moneyNumber);
                        ThemeStyler.setTextColorPrimary(missionMoneyView);
                        if (!TextUtils.isEmpty(appChannel)) {
                            missionTraceDesView.setText(appChannel + desc);
                        }
                        String awardSource2 = null;
                        if (extend3 != null) {
                            awardSource2 = extend3.getAwardSource();

                        }
                        if (!TextUtils.isEmpty(awardSource2)) {
                            missionAccountView.setText(awardSource2);
                        } else {
                            missionAccountView.setVisibility(View.GONE);
                        }
                        break;
                    //花蕾充值
                    case 3:
                        if (!TextUtils.isEmpty(appChannel)) {
                            missionTitleView.setText(appChannel + "花蕾充值");
                        }
                        setTotalMoneyIcon(missionIconView);
                        // Recharge is the only mission variant shown as outflow: the amount gets
                        // "-" and dark grey 0xff333333.
                        missionMoneyView.setText("-" + moneyNumber);
                        missionMoneyView.setTextColor(0xff333333);
                        if (!TextUtils.isEmpty(appChannel)) {
                            missionTraceDesView.setText(appChannel + desc);
                        }
                        String consumeInfo = null;
                        if (extend3 != null) {
                            consumeInfo = extend3.getConsumeInfo();

                        }
                        if (!TextUtils.isEmpty(consumeInfo)) {
                            missionAccountView.setText(consumeInfo);
                        } else {
                            missionAccountView.setVisibility(View.GONE);
                        }
                        break;
                }
                break;

            //余额提现
            case 4:
                // The withdraw group reads status, business number and, when extend is present,
                // the withdraw type and account.
                String status = dataBean.getStatus();
                String sourceCode2 = dataBean.getBizNo();
                BillListResultBean.DataBean.ExtendBean extend = dataBean.getExtend();
                String withdrawType = null;
                String withdrawAccount = null;
                if (extend != null) {
                    withdrawType = extend.getWithdrawType();
                    withdrawAccount = extend.getWithdrawAccount();

                }
                View view2 = withdrawStub.inflate();
                withdrawIconView = (ImageView) view2.findViewById(R.id.w_withdraw_iv);
                setTotalMoneyIcon(withdrawIconView);
                withdrawTitleView = (TextView) view2.findViewById(R.id.w_withdraw_title);
                withdrawMoneyView = (TextView) view2.findViewById(R.id.w_withdraw_money);
                withdrawTraceDesView = (TextView) view2.findViewById(R.id.w_withdraw_TraceDes);
                withdrawAccountView = (TextView) view2.findViewById(R.id.w_withdraw_Account);
                withdrawCreateTimeView = (TextView) view2.findViewById(R.id.w_withdraw_createTime);
                withdrawTraceIdView = (TextView) view2.findViewById(R.id.w_withdraw_traceId);
                withdrawShopAccountView = (TextView) view2.findViewById(R.id.w_withdraw_ShopAccount);
                withdrawStatusView = (TextView) view2.findViewById(R.id.w_withdraw_status);
                statusLayout = (RelativeLayout) view2.findViewById(R.id.relativeLayout_widthDraw_status);
                explanationView = (TextView) view2.findViewById(R.id.tv_explanation);
                statusLineView = view2.findViewById(R.id.status_Line);
                //提现账户
                withdrawAccountView.setText(withdrawAccount);
                //交易时间
                withdrawCreateTimeView.setText(createTime);
                //交易单ID
                withdrawTraceIdView.setText(traceId);
                //订单编号
                withdrawShopAccountView.setText(sourceCode2);
                int STATUS_TYPE;
                switch (traceType) {
                    case "WITHDRAW":
                        STATUS_TYPE = 0;
                        break;
                    case "REFUND_WITHDRAW":
                        STATUS_TYPE = 1;
                        break;
                    default:
                        STATUS_TYPE = -1;
                        break;
                }
                switch (STATUS_TYPE) {
                    //余额提现
                    case 0:
                        withdrawTitleView.setText("余额提现");
                        withdrawTraceDesView.setText("余额提现到" + withdrawType);
                        //设置提现状态可见
                        statusLayout.setVisibility(View.VISIBLE);
                        statusLineView.setVisibility(View.VISIBLE);
                        withdrawMoneyView.setText("-" + moneyNumber);//提现金额
                        withdrawMoneyView.setTextColor(0xff333333);
                        // Constant-first equals means a null or unlisted status matches no branch,
                        // so the status and explanation keep their layout text. PROCESSING uses
                        // amber 0xFFFDB428, and FAIL uses red 0xFFFD6159.
                        if ("SUCCESS".equals(status)) {//审核状态
                            withdrawStatusView.setText("提现成功");
                            withdrawStatusView.setTextColor(0xff333333);
                            explanationView.setText("提现金额已转入您的提现账号");
                        } else if ("PROCESSING".equals(status)) {
                            withdrawStatusView.setText("审核中");
                            withdrawStatusView.setTextColor(0xFFFDB428);
                            explanationView.setText("如信息确认无误，提现金额将会在7个工作日内到账");
                        } else if ("FAIL".equals(status)) {
                            withdrawStatusView.setText("提现失败");
                            withdrawStatusView.setTextColor(0xFFFD6159);
                            explanationView.setText("因您提现信息存在问题提现失败，资金已退回余额");
                        }

                        break;
                    //余额提现退款
                    case 1:
                        withdrawTitleView.setText("余额提现退款");
                        withdrawTraceDesView.setText("余额提现到" + withdrawType + "退款");
                        // A refund of a withdrawal returns money to the balance, so it is shown as
                        // income with "+".
                        withdrawMoneyView.setText("+" + moneyNumber);//提现金额
                        ThemeStyler.setTextColorPrimary(withdrawMoneyView);
                        //隐藏
                        statusLayout.setVisibility(View.GONE);
                        statusLineView.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }

                break;

            //美颜大厅
            case 5:
                // The consume group uses the mall layout. The goods names come from extend and
                // stay null when extend is absent.
                String desc2 = dataBean.getDesc();
                String sourceCode3 = dataBean.getBizNo();
                BillListResultBean.DataBean.ExtendBean extend2 = dataBean.getExtend();
                if (extend2 != null) {
                    extend2.getShopName();
                    goodsNameList = extend2.getGoodsNameList();

                }
                View view3 = beautyHallStub.inflate();
                consumeIconView = (ImageView) view3.findViewById(R.id.b_withdraw_iv);
                setMallIcon(consumeIconView);
                consumeTitleView = (TextView) view3.findViewById(R.id.b_withdraw_title);
                consumeMoneyView = (TextView) view3.findViewById(R.id.b_withdraw_money);
                consumeTraceDesView = (TextView) view3.findViewById(R.id.b_withdraw_TraceDes);
                consumeAccountView = (TextView) view3.findViewById(R.id.b_withdraw_Account);
                consumeCreateTimeView = (TextView) view3.findViewById(R.id.b_withdraw_createTime);
                consumeTraceIdView = (TextView) view3.findViewById(R.id.b_withdraw_traceId);
                consumeShopAccountView = (TextView) view3.findViewById(R.id.b_withdraw_ShopAccount);

                if (!TextUtils.isEmpty(appChannel)) {
                    consumeTitleView.setText(appChannel + "福利社");
                }
                //商品名称
                if (goodsNameList != null && goodsNameList.size() > 0) {
                    // A single name is shown as is. Two or more show the first name plus "等多件", so
                    // ["A","B"] gives "A等多件". A null or empty list leaves the layout text.
                    Logger.info(TAG2, "setDataToView    size: " + goodsNameList.size());
                    String label = null;
                    if (goodsNameList.size() == 1) {
                        label = goodsNameList.get(0);
                    } else {
                        label = goodsNameList.get(0) + "等多件";
                    }
                    consumeAccountView.setText(label);
                }
                //交易时间
                consumeCreateTimeView.setText(createTime);
                //交易单ID
                consumeTraceIdView.setText(traceId);
                //订单编号
                consumeShopAccountView.setText(sourceCode3);
                int TRACE_TYPE2;
                // TRANSFER_BALANCE is an outflow ("-", dark grey), and REFUND_TRANSFER is an
                // inflow ("+", primary colour). Any other value leaves the amount and description
                // at their layout text.
                switch (traceType) {
                    case "TRANSFER_BALANCE":
                        TRACE_TYPE2 = 0;
                        break;
                    case "REFUND_TRANSFER":
                        TRACE_TYPE2 = 1;
                        break;
                    default:
                        TRACE_TYPE2 = -1;
                        break;
                }
                switch (TRACE_TYPE2) {
                    //余额支出
                    case 0:
                        consumeMoneyView.setText("-" + moneyNumber);//支出金额
                        if (!TextUtils.isEmpty(appChannel)) {
                            consumeTraceDesView.setText(appChannel + desc2 + "支出");
                        }
                        consumeMoneyView.setTextColor(0xff333333);
                        break;
                    //退款
                    case 1:
                        //退款金额
                        consumeMoneyView.setText("+" + moneyNumber);
                        if (!TextUtils.isEmpty(appChannel)) {
                            consumeTraceDesView.setText(appChannel + desc2 + "退款");
                        }
                        ThemeStyler.setTextColorPrimary(consumeMoneyView);

                        break;
                    default:
                        break;
                }
                break;


            // Reached for the -1 subject, when no stub was inflated.
            default:
                break;

        }


    }


}
