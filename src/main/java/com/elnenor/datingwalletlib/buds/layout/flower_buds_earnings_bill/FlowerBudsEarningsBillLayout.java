/*
 * Builds a vertical screen with an inflated toolbar, a two-tab header and a ViewPager whose page 0
 * lists income records and page 1 lists withdrawal records. The constructor creates both page
 * layouts and wires their load-more and pull-to-refresh callbacks back into this class. It then
 * fetches the first page of each list if the network is connected; otherwise it only puts both
 * pages in their loading state. Each list keeps its own 1-based page counter, which first loads
 * and refreshes reset to 1 and load-more advances. Every request is a signed JSON POST. Tab
 * clicks, page swipes and the tab indicator are kept in step, and every click is also forwarded to
 * an optional ViewClickListener.
 */
package com.elnenor.datingwalletlib.buds.layout.flower_buds_earnings_bill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.wallet.config.WalletSession;
import com.elnenor.datingwalletlib.common.listener.ViewClickListener;
import com.elnenor.datingwalletlib.common.listener.view.ClickHandler;
import com.elnenor.datingwalletlib.integration.IrecyclerView.RefreshListener;
import com.elnenor.datingwalletlib.integration.IrecyclerView.LoadMoreListener;
import com.elnenor.datingwalletlib.buds.adapter.BudsBillViewPagerAdapter;
import com.elnenor.datingwalletlib.buds.customview.BudsToRMBBillTabView;
import com.elnenor.datingwalletlib.buds.customview.DurationScroller;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_earnings_bill.BudsEarningsBillList;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_earnings_bill.BudsEarningsBillListReq;
import com.alibaba.fastjson.JSON;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.frame.net.HttpManager;
import com.elnenor.datingwalletlib.frame.net.JsonCallback;
import com.elnenor.datingwalletlib.frame.net.NetworkUtil;
import com.elnenor.datingwalletlib.frame.net.UrlSigner;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.wallet.config.ApiUrls;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The root view of the screen; it also acts as the click handler for the toolbar back button and
 * both tab labels.
 */
public class FlowerBudsEarningsBillLayout extends LinearLayout implements View.OnClickListener, ClickHandler {

    /**
     * Looked up in findViews, so it exists only after the toolbar layout has been inflated into
     * this view.
     */
    private WalletToolbar toolbar;

    private ViewPager viewPager;
    private BudsToRMBBillTabView tabView;
    private FlowerBudsEarningsBillIncomeContentLayout incomeContent;
    private FlowerBudsEarningsBillWithdrawContentLayout withdrawContent;

    /**
     * Page order is fixed by the add calls: income at index 0, withdraw at index 1. The tab
     * clicks, onPageSelected and the indicator fraction all rely on this order.
     */
    private ArrayList<ViewGroup> pages;

    private TextView incomeTab;
    private TextView withdrawTab;

    /**
     * Read in bindListeners; onPageScrolled uses its width to turn a pixel offset into an
     * indicator fraction.
     */
    private DisplayMetrics displayMetrics;

    public FlowerBudsEarningsBillLayout(@NonNull Context context) {
        this(context, null);
    }

    public FlowerBudsEarningsBillLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as defStyleAttr, so every constructor ends in the three-argument one.
        this(context, attrs, -1);
    }

    public FlowerBudsEarningsBillLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);

        // Must run before initPages, because findViews looks up the toolbar and the tab labels
        // among the children added here and by the tab view below.
        inflate(context, R.layout.dwl_layout_flowers_buds_bill_toolbar, this);
        tabView = new BudsToRMBBillTabView(context);
        addView(tabView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        viewPager = new ViewPager(getContext());
        addView(viewPager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Runs last so that tabView and viewPager already exist when listeners are bound and the
        // adapter is set.
        initPages();
    }

    /**
     * Order matters: both pages are added to the list before the adapter receives it, and
     * findViews must fill the toolbar and tab fields before bindListeners dereferences them.
     */
    private void initPages() {
        pages = new ArrayList<>();

        initIncomeContent();
        initWithdrawContent();

        findViews();
        bindListeners();
        setupViewPager();
    }

    /**
     * Last requested income page. It is set back to 1 by loadIncomeData and refreshIncome, raised
     * by loadMoreIncome, and lowered again when that load-more fails.
     */
    private long incomePage = 1;

    private void initIncomeContent() {
        if (incomeContent == null) {
            incomeContent = new FlowerBudsEarningsBillIncomeContentLayout(getContext());
            incomeContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The page layout calls these when its list asks for more rows or is pulled to refresh, so
        // all networking for the page stays in this class.
        incomeContent.setIRecyclerViewLoadMoreData(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreIncome();
            }
        });
        incomeContent.setIRecyclerViewRefreshData(new RefreshListener() {
            @Override
            public void onRefresh() {
                refreshIncome();
            }
        });
        // Added first, so it is page 0 of the pager.
        pages.add(incomeContent);
    }

    private long withdrawPage = 1;

    private void initWithdrawContent() {
        if (withdrawContent == null) {
            withdrawContent = new FlowerBudsEarningsBillWithdrawContentLayout(getContext());
            withdrawContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        withdrawContent.setIRecyclerViewLoadMoreData(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreWithdraw();
            }
        });
        withdrawContent.setIRecyclerViewRefreshData(new RefreshListener() {
            @Override
            public void onRefresh() {
                refreshWithdraw();
            }
        });
        // Added second, so it is page 1 of the pager.
        pages.add(withdrawContent);
    }

    private void setupViewPager() {
        BudsBillViewPagerAdapter adapter = new BudsBillViewPagerAdapter();
        adapter.setPages(pages);
        viewPager.setAdapter(adapter);
        // Swaps in the custom scroller after the adapter is set; the swap only changes how page
        // changes animate.
        replaceViewPagerScroller();

        // With no connection, no request is sent here. A later pull-to-refresh on a page goes
        // through refreshIncome or refreshWithdraw, and those call the network.
        if (NetworkUtil.isNetworkConnected(getContext())) {
            loadIncomeData();
            loadWithdrawData();
        } else {
            if (incomeContent != null) {
                incomeContent.showLoadingState();
            }
            if (withdrawContent != null) {
                withdrawContent.showLoadingState();
            }
        }


    }

    /**
     * First load of the income list. It signs the request fields, copies the same values into a
     * BudsEarningsBillListReq, and posts it to pageTraceRecordUrl. On success it hands the result
     * to showBillData. Load-more uses setBillData instead, and refresh uses refreshBillData.
     */
    private void loadIncomeData() {
        incomePage = 1;
        HashMap<String, String> params = new HashMap<>();
        // One timestamp goes into both the signed map and the body. The sign is only meaningful
        // when every signed value matches the body.
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.put("timestamp", timestamp);
        params.put("subject", "EARNINGS");
        params.put("page", String.valueOf(incomePage));
        // Ten rows per page: String.valueOf(10L) gives "10", the same value setSize(10L) puts in
        // the body.
        params.put("size", String.valueOf(10L));
        params.put("userId", WalletSession.userId);
        params.put("type", String.valueOf(1));
        // The sign covers timestamp, subject, page, size, userId and type, but not itself. For
        // example, the first load signs page "1", size "10" and type "1".
        String sign = UrlSigner.sign(params);
        BudsEarningsBillListReq req = new BudsEarningsBillListReq();
        req.setTimestamp(timestamp);
        req.setSubject("EARNINGS");
        req.setPage(incomePage);
        req.setSize(10L);
        req.setUserId(WalletSession.userId);
        req.setSign(sign);
        req.setType(1);
        // fastjson serialises the bean's properties, sign included, into the POST body.
        String reqJson = JSON.toJSONString(req);
        Logger.log("FlowerBudsEarningsBill", "initDataBillIncome: reqJson = " + reqJson + "");
        Logger.log("FlowerBudsEarningsBill", "initDataBillIncome: api  = " + ApiUrls.pageTraceRecordUrl + "");
        try {
            // post declares IOException, so that failure is only printed. A network failure
            // reported through onError shows a "数据加载失败" (load failed) toast. A response whose
            // isSuccess() is false is dropped without any message.
            HttpManager.getInstance().post(ApiUrls.pageTraceRecordUrl, reqJson, new JsonCallback<BudsEarningsBillList>() {
                @Override
                public void onSuccess(BudsEarningsBillList response) {
                    if (null != response && response.isSuccess()){
                        if (null != incomeContent){
                            incomeContent.showBillData(response);
                        }
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    Toast.makeText(getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * First load of the withdraw list. Unlike the income request it has no subject or type field.
     * It builds the body with org.json, sending page and size as strings, and posts it to
     * pageTraceOutUrl.
     */
    private void loadWithdrawData() {
        withdrawPage = 1;
        HashMap<String, String> params = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.put("timestamp", timestamp);
        params.put("page", String.valueOf(withdrawPage));//页码
        params.put("size", String.valueOf(10L));
        params.put("userId", WalletSession.userId);
        String sign = UrlSigner.sign(params);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("page", String.valueOf(withdrawPage));
            jsonObject.put("size", String.valueOf(10L));
            jsonObject.put("userId", WalletSession.userId);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log("FlowerBudsEarningsBill", "initData exchange : reqJson = " + jsonObject.toString() + "");
        Logger.log("FlowerBudsEarningsBill", "initData exchange: api  = " + ApiUrls.pageTraceOutUrl + "");
        try {
            HttpManager.getInstance().post(ApiUrls.pageTraceOutUrl, jsonObject.toString(), new JsonCallback<BudsEarningsBillList>() {
                @Override
                public void onSuccess(BudsEarningsBillList response) {
                    if (null != response && response.isSuccess()) {
                        if (null != withdrawContent) {
                            withdrawContent.showBillData(response);
                        }
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    Toast.makeText(getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Raises the income counter before sending, and keeps the value it asked for in requestedPage.
     * A failure only rolls the counter back if no refresh or later load-more has changed it in
     * between. Example: the counter goes 2 to 3 and page 3 fails, so the counter returns to 2. If
     * a refresh had already set it to 1, then 1 is not 3 and it stays 1.
     */
    private void loadMoreIncome() {
        incomePage += 1;
        final long requestedPage = incomePage;
        HashMap<String, String> params = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.put("timestamp", timestamp);
        params.put("subject", "EARNINGS");
        params.put("page", String.valueOf(incomePage));
        params.put("size", String.valueOf(10L));
        params.put("userId", WalletSession.userId);
        params.put("type", String.valueOf(1));
        String sign = UrlSigner.sign(params);
        BudsEarningsBillListReq req = new BudsEarningsBillListReq();
        req.setTimestamp(timestamp);
        req.setSubject("EARNINGS");
        req.setPage(incomePage);
        req.setSize(10L);
        req.setUserId(WalletSession.userId);
        req.setSign(sign);
        req.setType(1);
        String reqJson = JSON.toJSONString(req);
        Logger.log("FlowerBudsEarningsBill", "initDataBillIncome: reqJson = " + reqJson + "");
        Logger.log("FlowerBudsEarningsBill", "initDataBillIncome: api  = " + ApiUrls.pageTraceRecordUrl + "");
        try {
            HttpManager.getInstance().post(ApiUrls.pageTraceRecordUrl, reqJson, new JsonCallback<BudsEarningsBillList>() {
                @Override
                public void onSuccess(BudsEarningsBillList response) {
                    if (null != response && response.isSuccess()){
                        if (null != incomeContent){
                            // On success the new page goes to setBillData, the same call used for
                            // each load-more.
                            incomeContent.setBillData(response);
                        }
                    } else if (incomePage == requestedPage) {
                        // An unsuccessful response also undoes the advance, so the next load-more
                        // asks for the same page again.
                        incomePage -= 1;
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    if (incomePage == requestedPage) {
                        incomePage -= 1;
                    }
                    Toast.makeText(getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            // A synchronous IOException from post means no callback will come, so the rollback
            // happens here instead.
            if (incomePage == requestedPage) {
                incomePage -= 1;
            }
            e.printStackTrace();
        }
    }

    /**
     * Withdraw counterpart of loadMoreIncome. It builds the org.json body of loadWithdrawData and
     * uses the same requestedPage guard before rolling the counter back.
     */
    private void loadMoreWithdraw() {
        withdrawPage += 1;
        final long requestedPage = withdrawPage;
        HashMap<String, String> params = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.put("timestamp", timestamp);
        params.put("page", String.valueOf(withdrawPage));//页码
        params.put("size", String.valueOf(10L));
        params.put("userId", WalletSession.userId);
        String sign = UrlSigner.sign(params);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("page", String.valueOf(withdrawPage));
            jsonObject.put("size", String.valueOf(10L));
            jsonObject.put("userId", WalletSession.userId);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log("FlowerBudsEarningsBill", "initData exchange loadmore: reqJson = " + jsonObject.toString() + "");
        Logger.log("FlowerBudsEarningsBill", "initData exchange loadmore: api  = " + ApiUrls.pageTraceOutUrl + "");
        try {
            HttpManager.getInstance().post(ApiUrls.pageTraceOutUrl, jsonObject.toString(), new JsonCallback<BudsEarningsBillList>() {
                @Override
                public void onSuccess(BudsEarningsBillList response) {
                    if (null != response && response.isSuccess()) {
                        if (null != withdrawContent) {
                            // Each successful load-more page is passed to setBillData.
                            withdrawContent.setBillData(response);
                        }
                    } else if (withdrawPage == requestedPage) {
                        withdrawPage -= 1;
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    if (withdrawPage == requestedPage) {
                        withdrawPage -= 1;
                    }
                    Toast.makeText(getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            // If post throws, neither callback runs, so the counter is rolled back here.
            if (withdrawPage == requestedPage) {
                withdrawPage -= 1;
            }
            e.printStackTrace();
        }
    }

    /**
     * Pull-to-refresh for income. It resets the counter to 1 and sends the same request as
     * loadIncomeData without logging it. Every outcome that reaches a callback calls
     * refreshBillData, so the page always leaves its refreshing state.
     */
    private void refreshIncome() {
        incomePage = 1;
        HashMap<String, String> params = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.put("timestamp", timestamp);
        params.put("subject", "EARNINGS");
        params.put("page", String.valueOf(incomePage));
        params.put("size", String.valueOf(10L));
        params.put("userId", WalletSession.userId);
        params.put("type", String.valueOf(1));
        String sign = UrlSigner.sign(params);
        BudsEarningsBillListReq req = new BudsEarningsBillListReq();
        req.setTimestamp(timestamp);
        req.setSubject("EARNINGS");
        req.setPage(incomePage);
        req.setSize(10L);
        req.setUserId(WalletSession.userId);
        req.setSign(sign);
        req.setType(1);
        String reqJson = JSON.toJSONString(req);
        try {
            HttpManager.getInstance().post(ApiUrls.pageTraceRecordUrl, reqJson, new JsonCallback<BudsEarningsBillList>() {
                @Override
                public void onSuccess(BudsEarningsBillList response) {
                    // A failed answer also ends the refresh (null keeps the rows shown).
                    if (null != incomeContent){
                        incomeContent.refreshBillData(null != response && response.isSuccess() ? response : null);
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    if (null != incomeContent){
                        // Passes null on a network error, the same value the success path uses for
                        // an unsuccessful answer.
                        incomeContent.refreshBillData(null);
                    }
                    Toast.makeText(getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pull-to-refresh for withdrawals. It resets the counter to 1, rebuilds the first-page
     * org.json body, and ends the page's refresh on every callback outcome.
     */
    private void refreshWithdraw() {
        withdrawPage = 1;
        HashMap<String, String> params = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.put("timestamp", timestamp);
        params.put("page", String.valueOf(withdrawPage));//页码
        params.put("size", String.valueOf(10L));
        params.put("userId", WalletSession.userId);
        String sign = UrlSigner.sign(params);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("page", String.valueOf(withdrawPage));
            jsonObject.put("size", String.valueOf(10L));
            jsonObject.put("userId", WalletSession.userId);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log("FlowerBudsEarningsBill", "initData exchange refresh: reqJson = " + jsonObject.toString() + "");
        Logger.log("FlowerBudsEarningsBill", "initData exchange refresh: api  = " + ApiUrls.pageTraceOutUrl + "");
        try {
            HttpManager.getInstance().post(ApiUrls.pageTraceOutUrl, jsonObject.toString(), new JsonCallback<BudsEarningsBillList>() {
                @Override
                public void onSuccess(BudsEarningsBillList response) {
                    // A failed answer also ends the refresh (null keeps the rows shown).
                    if (null != withdrawContent) {
                        withdrawContent.refreshBillData(null != response && response.isSuccess() ? response : null);
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    if (null != withdrawContent) {
                        // Passes null on a network error, just as the success path does for an
                        // unsuccessful answer.
                        withdrawContent.refreshBillData(null);
                    }
                    Toast.makeText(getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs findViews to have run, since it dereferences toolbar, incomeTab and withdrawTab.
     */
    private void bindListeners() {

        toolbar.setBackImageClick(this);
        incomeTab.setOnClickListener(this);
        withdrawTab.setOnClickListener(this);

        // Uses the screen width, not the pager's own width, as the full length of one swipe.
        displayMetrics = getResources().getDisplayMetrics();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float mPositionOffset, int postionOffsetPixels) {

                Logger.log("FlowerBudsEarningsBill", "onPageScrolled: position = " + position);
                Logger.log("FlowerBudsEarningsBill", "onPageScrolled: mPositionOffset = " + mPositionOffset);
                Logger.log("FlowerBudsEarningsBill", "onPageScrolled: postionOffsetPixels = " + postionOffsetPixels);

                // at rest on the first or second page the indicator snaps to its ends
                float myCurrentOffset = mPositionOffset + 0.1f;
                // The indicator position from 0 (income tab) to 1 (withdraw tab).
                float offset;
                try {
                    if (position == 0 && myCurrentOffset == 0.1f) {
                        offset = 0.0f;
                    } else if (position == 1 && myCurrentOffset == 0.1f) {
                        offset = 1.0f;
                    } else {
                        // While dragging between pages 0 and 1, the fraction is pixels moved
                        // divided by screen width. For example, 540 px on a 1080 px wide screen
                        // gives 0.5. This equals mPositionOffset only when the pager is as wide as
                        // the screen.
                        offset = 1.0f * (postionOffsetPixels * 1.0f / (displayMetrics.widthPixels * 1.0f));
                    }
                    tabView.setIndicatorFraction(offset);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The page index doubles as the tab index, so the tab order must match the order
                // of the pages list.
                tabView.selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * The title, the back button and both tab labels are looked up by id among this view's
     * descendants; findViews is called once, from initPages.
     */
    private void findViews() {
        toolbar = findViewById(R.id.wallet_tool_bar);
        // Sets the title to the fixed string shown in the code.
        toolbar.setTitle("花瓣收支明细");
        incomeTab = findViewById(R.id.tv_buds_to_rmb_bill_income_tab);
        withdrawTab = findViewById(R.id.tv_buds_to_rmb_bill_withdraw_tab);
    }

    /**
     * Optional. While it is null, clicks only have their local effect.
     */
    private ViewClickListener listener;

    /**
     * Tab clicks only set the pager item; the indicator and the selected tab then follow through
     * the page change listener. Every click id, including unhandled ones, is passed to the
     * listener afterwards.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.hall_toolbar_back) {
            // back clicks are only forwarded to the listener
        } else if (i == R.id.tv_buds_to_rmb_bill_income_tab) {
            // Once laid out, ViewPager animates this change with the scroller installed in
            // replaceViewPagerScroller.
            viewPager.setCurrentItem(0);
        } else if (i == R.id.tv_buds_to_rmb_bill_withdraw_tab) {
            viewPager.setCurrentItem(1);
        }
        if (listener != null) {
            listener.onViewClick(i);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setIViewOnClickListener(ViewClickListener viewOnClickListenerInterface) {
        this.listener = viewOnClickListenerInterface;
    }

    /**
     * Reads userId and appVersion from the "data" bundle only to log them. Nothing here is stored,
     * and requests keep using WalletSession.userId.
     */
    public void setIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent != null) {
            // Expects the values inside a Bundle stored under the key "data". A missing bundle
            // logs nothing, and a missing key logs as null.
            Bundle extra = intent.getBundleExtra("data");
            if (extra != null) {
                String userId = extra.getString("userId");
                String appVersion = extra.getString("appVersion");//app版本号
                Logger.log("FlowerBudsEarningsBill", "setIntent: userId = " + userId + " ; appVersion = " + appVersion);
            }
        }
    }

    /**
     * Uses reflection to replace ViewPager's private mScroller field with a DurationScroller that
     * uses a linear interpolator and a duration of 300. This depends on the library's private
     * field name; if the lookup or the assignment throws, the error is printed and the default
     * scroller stays in place.
     */
    private void replaceViewPagerScroller() {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            DurationScroller scroller = new DurationScroller(viewPager.getContext(), new LinearInterpolator());
            scroller.setDuration(300);
            mScroller.set(viewPager, scroller);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }
}
