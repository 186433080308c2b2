/*
 * Shows an earnings bill screen. It is a vertical layout with a toolbar above a content layout.
 * Earnings records (subject EARNINGS, type 1, ten per page) are fetched by POST from
 * ApiUrls.pageTraceRecordUrl. Construction inflates the toolbar, adds the content layout, titles
 * the toolbar, binds the back click, and requests page 1 when the network is up. The first load,
 * pull-to-refresh and load-more all share the `page` counter. The first two reset it to 1, and
 * load-more increments it and rolls it back when the request fails. Each request is signed from a
 * map holding the same values as its JSON body, and clicks are forwarded to a ViewClickListener by
 * view id.
 */
package com.elnenor.datingwalletlib.buds.layout.flower_buds_earnings_bill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.wallet.config.WalletSession;
import com.elnenor.datingwalletlib.common.listener.ViewClickListener;
import com.elnenor.datingwalletlib.common.listener.view.ClickHandler;
import com.elnenor.datingwalletlib.integration.IrecyclerView.LoadMoreListener;
import com.elnenor.datingwalletlib.integration.IrecyclerView.RefreshListener;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_earnings_bill.BudsEarningsBillList;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_earnings_bill.BudsEarningsBillListReq;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.alibaba.fastjson.JSON;
import com.elnenor.datingwalletlib.frame.net.HttpManager;
import com.elnenor.datingwalletlib.frame.net.JsonCallback;
import com.elnenor.datingwalletlib.frame.net.NetworkUtil;
import com.elnenor.datingwalletlib.frame.net.UrlSigner;
import com.elnenor.datingwalletlib.wallet.config.ApiUrls;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 收益明细页
 */
@Deprecated
public class FlowerBudsEarningsBillLayoutIncomeOnly extends LinearLayout implements View.OnClickListener, ClickHandler {
    /**
     * Looked up in initToolbar, so it stays null until the inflated XML has been searched.
     */
    private WalletToolbar toolbar;
    /**
     * Created once in initContentLayout; every network callback checks it for null before handing
     * results to it.
     */
    private FlowerBudsEarningsBillIncomeContentLayout contentLayout;
    private ViewClickListener clickListener;

    //页数
    private long page = 1;

    //=====================================构造===========================================
    public FlowerBudsEarningsBillLayoutIncomeOnly(@NonNull Context context) {
        // Passes null attrs, so this ends in the three-argument constructor with defStyleAttr -1.
        this(context, null);
    }

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     */
    public FlowerBudsEarningsBillLayoutIncomeOnly(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FlowerBudsEarningsBillLayoutIncomeOnly(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //==========inflate xml=======
        setOrientation(VERTICAL);//垂直
        // The toolbar XML must be attached before initViews runs, because initToolbar looks up
        // wallet_tool_bar by id. It also means the content layout added later sits below the
        // toolbar in this vertical layout.
        inflate(context, R.layout.dwl_layout_flowers_buds_bill_toolbar, this);

        //=====初始化view=======
        initViews();
    }

    //======================================load data===================================================

    /**
     * 初始化 收益明细 数据
     */
    private void loadBillIncome() {

        // Resets the shared counter, so a load-more after the first load asks for page 2.
        page = 1;

        //=====1.准备签名加密参数=====
        HashMap<String, String> signParamMap = new HashMap<>();
        // One timestamp feeds both the signed map and the request body, so the signature covers
        // exactly what is sent.
        String timestamp = String.valueOf(System.currentTimeMillis());
        signParamMap.put("timestamp", timestamp);//时间戳
        signParamMap.put("subject", "EARNINGS");//收益金额
        signParamMap.put("page", String.valueOf(page));//页数
        // The map holds every value as a string ("10", "1"), while the body carries the same
        // values as numbers.
        signParamMap.put("size", String.valueOf(10L));//每页大小

        //=====得到用户标识====

        signParamMap.put("userId", WalletSession.userId);
        signParamMap.put("type", String.valueOf(1));

        //计算签名
        String sign = UrlSigner.sign(signParamMap);

        //=====2.准备请求参数=====
        BudsEarningsBillListReq req = new BudsEarningsBillListReq();
        req.setTimestamp(timestamp);//时间戳
        req.setSubject("EARNINGS");//收益金额
        req.setPage(page);//页数
        req.setSize(10L);//大小
        // The user id is read from the static WalletSession at request time, not captured when the
        // view is built.
        req.setUserId(WalletSession.userId);
        req.setSign(sign);
        req.setType(1);//类型

        //=====将请求参数转化成json字符串
        String reqJson = JSON.toJSONString(req);

        //2.请求网络====
        Logger.log("FlowerBudsToRMBBillLayo", "initDataBillIncome: reqJson = " + reqJson);
        Logger.log("FlowerBudsToRMBBillLayo", "initDataBillIncome: api  = " + ApiUrls.pageTraceRecordUrl);

        try {
            // The response is parsed into BudsEarningsBillList and handed to the callback below.
            HttpManager.getInstance()
                    .post(ApiUrls.pageTraceRecordUrl,
                            reqJson,
                            new JsonCallback<BudsEarningsBillList>() {


                                @Override
                                public void onSuccess(BudsEarningsBillList budsEarningsBillListRes) {

                                    // A null response or one with isSuccess false is dropped
                                    // silently: no toast, and the content layout keeps whatever it
                                    // showed before.
                                    if (budsEarningsBillListRes != null && budsEarningsBillListRes.isSuccess()) {
                                        if (contentLayout != null) {
                                            contentLayout.showBillData(budsEarningsBillListRes);
                                        }
                                    }

                                }

                                @Override
                                public void onError(Call call, IOException e) {
                                    // Only a transport error in the callback reaches the user, as
                                    // a short toast.
                                    Toast.makeText(getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                                }

                            });
        } catch (IOException e) {
            // An IOException thrown by post before any callback is only printed. The user sees no
            // toast.
            e.printStackTrace();
        }

    }

    //==========================================bind listener===============================================
    //////////监听区///////////
    private void bindBackClick() {

        // Registers this view as the back handler, so a back tap reaches onClick and is passed on
        // by id.
        toolbar.setBackImageClick(FlowerBudsEarningsBillLayoutIncomeOnly.this);

    }
    //////////////////////////////////初始化基础视图-----initX()///////////////////////////

    /**
     * 初始化toolbar
     */
    private void initToolbar() {

        // The cast assumes wallet_tool_bar is a WalletToolbar in the inflated XML.
        toolbar = (WalletToolbar) findViewById(R.id.wallet_tool_bar);
        toolbar.setTitle("收益明细");

    }

    /**
     * 上拉加载更多-加载数据
     */
    private void loadMoreBillIncome() {

        //当前页往上加
        page++;

        //=====1.准备签名加密参数=====
        HashMap<String, String> signParamMap = new HashMap<>();
        // Same signing steps as loadBillIncome; only the page value differs, having been
        // incremented just above.
        String timestamp = String.valueOf(System.currentTimeMillis());
        signParamMap.put("timestamp", timestamp);//时间戳
        signParamMap.put("subject", "EARNINGS");//收益金额
        signParamMap.put("page", String.valueOf(page));//页数
        signParamMap.put("size", String.valueOf(10L));//每页大小

        //=====得到用户标识====

        signParamMap.put("userId", WalletSession.userId);
        signParamMap.put("type", String.valueOf(1));

        //计算签名
        String sign = UrlSigner.sign(signParamMap);

        //=====2.准备请求参数=====
        BudsEarningsBillListReq req = new BudsEarningsBillListReq();
        req.setTimestamp(timestamp);//时间戳
        req.setSubject("EARNINGS");//收益金额
        // The same incremented page goes into the body, keeping it equal to the signed "page"
        // entry.
        req.setPage(page);//页数
        req.setSize(10L);//大小
        req.setUserId(WalletSession.userId);
        req.setSign(sign);
        req.setType(1);//类型

        //=====将请求参数转化成json字符串
        String reqJson = JSON.toJSONString(req);

        //2.请求网络====
        Logger.log("FlowerBudsToRMBBillLayo", "initDataBillIncome2: reqJson = " + reqJson);
        Logger.log("FlowerBudsToRMBBillLayo", "initDataBillIncome2: api  = " + ApiUrls.pageTraceRecordUrl);

        try {
            HttpManager.getInstance()
                    .post(ApiUrls.pageTraceRecordUrl,
                            reqJson,
                            new JsonCallback<BudsEarningsBillList>() {


                                @Override
                                public void onSuccess(BudsEarningsBillList budsEarningsBillListRes) {

                                    if (budsEarningsBillListRes != null && budsEarningsBillListRes.isSuccess()) {
                                        if (contentLayout != null) {
                                            // Hands the new page to the content layout through
                                            // setBillData, whereas the first load used
                                            // showBillData.
                                            contentLayout.setBillData(budsEarningsBillListRes);
                                        }
                                    } else {
                                        // Rolls the counter back so the next load-more asks for
                                        // the same page again. For example, asking for page 3 and
                                        // getting isSuccess false leaves page at 2, and the next
                                        // attempt asks for 3 again.
                                        page--;
                                    }

                                }

                                @Override
                                public void onError(Call call, IOException e) {
                                    // A transport error rolls back the page in the same way and
                                    // also shows the failure toast.
                                    page--;
                                    Toast.makeText(getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                                }

                            });
        } catch (IOException e) {
            // A throw from post also rolls back the page, because the increment already happened
            // before the request.
            page--;
            e.printStackTrace();
        }

    }

    /**
     * 下拉刷新__刷新数据
     */
    private void refreshBillIncome() {

        // A refresh restarts paging, so the next load-more asks for page 2.
        page = 1;

        //=====1.准备签名加密参数=====
        HashMap<String, String> signParamMap = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        signParamMap.put("timestamp", timestamp);//时间戳
        signParamMap.put("subject", "EARNINGS");//收益金额
        signParamMap.put("page", String.valueOf(page));//页数
        signParamMap.put("size", String.valueOf(10L));//每页大小

        //=====得到用户标识====

        signParamMap.put("userId", WalletSession.userId);
        signParamMap.put("type", String.valueOf(1));

        //计算签名
        String sign = UrlSigner.sign(signParamMap);

        //=====2.准备请求参数=====
        BudsEarningsBillListReq req = new BudsEarningsBillListReq();
        req.setTimestamp(timestamp);//时间戳
        req.setSubject("EARNINGS");//收益金额
        req.setPage(page);//页数
        req.setSize(10L);//大小
        req.setUserId(WalletSession.userId);
        req.setSign(sign);
        req.setType(1);//类型

        //=====将请求参数转化成json字符串
        String reqJson = JSON.toJSONString(req);

        //2.请求网络====
        try {
            // Same request as loadBillIncome, but without the two log lines.
            HttpManager.getInstance()
                    .post(ApiUrls.pageTraceRecordUrl,
                            reqJson,
                            new JsonCallback<BudsEarningsBillList>() {


                                @Override
                                public void onSuccess(BudsEarningsBillList budsEarningsBillListRes) {

                                    if (contentLayout != null) {
                                        // refreshBillData replaces the rows with page 1 and
                                        // also collapses the pull-to-refresh header; a failed
                                        // answer passes null, which only collapses it.
                                        contentLayout.refreshBillData(budsEarningsBillListRes != null && budsEarningsBillListRes.isSuccess() ? budsEarningsBillListRes : null);
                                    }

                                }

                                @Override
                                public void onError(Call call, IOException e) {
                                    // The refresh path is the only one that still notifies the
                                    // content layout on a transport error, by passing null.
                                    if (contentLayout != null) {
                                        contentLayout.refreshBillData(null);
                                    }
                                    Toast.makeText(getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                                }

                            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    //==================================事件=============================================

    @Override
    public void onClick(View v) {

        //回调给Activity
        int fromId = v.getId();

        // Clicks that arrive before setIViewOnClickListener is called are ignored.
        if (clickListener != null) {
            clickListener.onViewClick(fromId);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    //=================================对外暴露功能======================================

    /**
     * 对外提供view的点击监听器
     *
     * @param listener
     */
    public void setIViewOnClickListener(ViewClickListener listener) {
        // One listener at a time; a later call replaces the earlier one.
        clickListener = listener;
    }

    /**
     * 传递从前一个页面提取的数据
     *
     * @param intent
     */
    public void setIntent(Intent intent) {
        // Only the "data" bundle's userId and appVersion are read, and they are only logged.
        // WalletSession.userId is not changed here.
        if (intent != null && intent != null) {
            Bundle bundle = intent.getBundleExtra("data");
            if (bundle != null) {
                String userId = bundle.getString("userId");
                String appVersion = bundle.getString("appVersion");
                Logger.log("FlowerBudsToRMBBillLayo", "setIntent: userId = " + userId + " ; appVersion = " + appVersion);
            }

        }

    }

    //=========================================内部功能-----xxx()=================================

    /**
     * 内容区
     */
    private void initContentLayout() {

        // The content layout is created only when absent, but it is added and its listeners are
        // bound on every call.
        if (contentLayout == null) {
            contentLayout = new FlowerBudsEarningsBillIncomeContentLayout(getContext());
            contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        addView(contentLayout);

        // The content layout's load-more event drives loadMoreBillIncome, which moves the shared
        // page counter forward.
        contentLayout.setIRecyclerViewLoadMoreData(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreBillIncome();
            }
        });
        //下拉刷新---监听
        contentLayout.setIRecyclerViewRefreshData(new RefreshListener() {
            @Override
            public void onRefresh() {
                // The content layout's refresh event drives refreshBillIncome, which resets the
                // page to 1.
                refreshBillIncome();
            }
        });
    }

    /**
     * 初始化view及其事件,view的初始化方法写这里面
     */
    private void initViews() {

        //=====初始化rv内容区域========
        initContentLayout();

        //----toolbar----
        initToolbar();

        //---bind listener---
        bindBackClick();

        // Runs last, so contentLayout and toolbar exist before any request callback can touch
        // them.
        loadData();
    }

    /**
     * 初始化数据
     */
    private void loadData() {
        // Offline at construction means no request and no retry scheduled here; a later refresh
        // from the content layout is the only path that fetches again.
        if (NetworkUtil.isNetworkConnected(getContext())) {
            loadBillIncome();
        } else {
            //断网情况
            if (contentLayout != null) {
                // In the offline case the content layout's showLoadingState is called instead of
                // any request.
                contentLayout.showLoadingState();
            }
        }
    }
}
