/*
 * Builds a vertical screen with a toolbar, a two-tab header and a ViewPager whose page 0 is an
 * income list and page 1 a spent list, and fills both lists from signed JSON POST requests.
 * Construction creates the pages, looks up the toolbar views, binds listeners and then, if a
 * network is reported, starts the first-page load for both lists. Each list keeps its own 1-based
 * page counter: first loads and refreshes reset it to 1, and load-more moves it forward. The list
 * views call back into this layout through the refresh and load-more listeners set here. Page
 * swipes move the tab indicator, tab taps move the pager, and every click is also passed to an
 * optional outside listener.
 */
package com.elnenor.datingwalletlib.buds.layout.flower_buds_bill;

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
import com.elnenor.datingwalletlib.integration.IrecyclerView.LoadMoreListener;
import com.elnenor.datingwalletlib.integration.IrecyclerView.RefreshListener;
import com.elnenor.datingwalletlib.buds.adapter.BudsBillViewPagerAdapter;
import com.elnenor.datingwalletlib.buds.customview.BudsBillTabView;
import com.elnenor.datingwalletlib.buds.customview.DurationScroller;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_bill.BudsBillIncome;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_bill.BudsBillIncomeReq;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_bill.BudsBillOutput;
import com.elnenor.datingwalletlib.frame.net.HttpManager;
import com.elnenor.datingwalletlib.frame.net.JsonCallback;
import com.elnenor.datingwalletlib.frame.net.NetworkUtil;
import com.elnenor.datingwalletlib.frame.net.UrlSigner;
import com.alibaba.fastjson.JSON;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.wallet.config.ApiUrls;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

public class FlowerBudsBillLayout extends LinearLayout implements View.OnClickListener, ClickHandler {

    private WalletToolbar toolbar;
    private TextView incomeTab;
    private TextView spentTab;
    private BudsBillTabView tabView;
    private ViewPager viewPager;
    /**
     * Holds the pager pages in adapter order. Income is added first and spent second, and the
     * fixed indexes 0 and 1 used in onClick and onPageScrolled rely on that order.
     */
    private ArrayList<ViewGroup> pages;
    private FlowerBudsBillIncomeContentLayout incomeContent;
    private FlowerBudsBillSpentContentLayout spentContent;
    //事件监听
    private ViewClickListener clickListener;

    /**
     * Set in bindListeners before the page-change listener can fire. onPageScrolled divides the
     * scroll pixels by its width.
     */
    private DisplayMetrics displayMetrics;

    /**
     * Page counters for the two lists, starting at 1. They are shared by the first load, the
     * refresh and the load-more path of their own list, so an overlapping refresh and load-more
     * can move the same counter.
     */
    private long incomePage = 1L;
    private long spentPage = 1L;

    public FlowerBudsBillLayout(@NonNull Context context) {
        this(context, null);
    }

    public FlowerBudsBillLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Every constructor ends here. Children are added in display order: the inflated toolbar
     * layout, then the tab view, then the pager.
     */
    public FlowerBudsBillLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        // Must run before initPages, because findViews looks up the toolbar and tab TextViews
        // inside this inflated layout.
        LinearLayout.inflate(context, R.layout.dwl_layout_flowers_buds_bill_toolbar, this);

        tabView = new BudsBillTabView(context);
        addView(tabView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        viewPager = new ViewPager(getContext());
        addView(viewPager, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Runs last, so the pager and tab view already exist when pages are attached and the
        // listeners reference them.
        initPages();
    }

    private void initPages() {

        // Created before the two init methods, because each of them appends its content view to
        // this list.
        pages = new ArrayList<>();

        // Income is set up before spent, so income becomes pager index 0 and spent becomes index
        // 1.
        initIncomeContent();
        initSpentContent();

        // Views are found before listeners are bound, since bindListeners dereferences toolbar,
        // incomeTab and spentTab.
        findViews();
        bindListeners();

        // Called last because it may start network requests, and their callbacks should find the
        // pages and listeners in place.
        setupPager();

    }

    private void initIncomeContent() {

        // The view is created only once. The listeners below are set on every call, and the page
        // is appended on every call as well.
        if (incomeContent == null) {
            incomeContent = new FlowerBudsBillIncomeContentLayout(getContext());
            incomeContent.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        // The list view reports that the user reached the end; loadMoreIncome requests the next
        // page.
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

        // Income content goes in as the first page.
        pages.add(incomeContent);

    }

    /**
     * 加载更多的 花蕾收入数据
     */
    private void loadMoreIncome() {

        // The page counter is advanced before the request and is restored on an error or a failed
        // answer. A failed load-more therefore asks for the same page again next time.
        incomePage++;

        // The signature is computed over these four string values. The same timestamp string,
        // page, size and userId are copied into the request body below, so the two sets have to
        // stay in step or the body no longer matches its sign.
        HashMap<String, String> params = new HashMap<>();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        params.put("timestamp", timeStamp);
        params.put("page", String.valueOf(incomePage));
        // The page size is fixed at 10 in both the signed map and the request body.
        params.put("size", String.valueOf(10L));
        params.put("userId", WalletSession.userId);

        String sign = UrlSigner.sign(params);
        BudsBillIncomeReq budsBillIncomeReq = new BudsBillIncomeReq();
        budsBillIncomeReq.setTimestamp(timeStamp);
        budsBillIncomeReq.setPage(incomePage);
        budsBillIncomeReq.setSize(10L);
        budsBillIncomeReq.setUserId(WalletSession.userId);
        budsBillIncomeReq.setSign(sign);

        // The request bean is serialized to JSON with fastjson and sent as the POST body.
        String reqJson = JSON.toJSONString(budsBillIncomeReq);

        try {
            HttpManager.getInstance().post(ApiUrls.virtualIncomeUrl, reqJson, new JsonCallback<BudsBillIncome>() {

                @Override
                public void onSuccess(BudsBillIncome incomeBean) {

                    // Only a non-null, successful response reaches the list. Other responses are
                    // dropped silently, without the error toast, and the page is asked again.
                    if (incomeBean != null && incomeBean.isSuccess() && incomeContent != null) {
                        incomeContent.setBillData(incomeBean);
                    } else {
                        incomePage--;
                    }

                }

                @Override
                public void onError(Call call, IOException e) {

                    // A transport error rolls the counter back and shows the failure toast. If
                    // incomePage went from 1 to 2 for this call, it returns to 1.
                    incomePage--;
                    Toast.makeText(getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();

                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 加载更多的 花蕾支出信息
     */
    private void loadMoreSpent() {

        // Same pattern as the income load-more. The counter moves first, and a non-successful
        // answer or an error moves it back, so the next attempt asks for the same page again.
        spentPage++;

        HashMap<String, String> params = new HashMap<>();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        params.put("timestamp", timeStamp);
        params.put("page", String.valueOf(spentPage));
        params.put("size", String.valueOf(10L));
        params.put("userId", WalletSession.userId);

        String sign = UrlSigner.sign(params);
        // The spent endpoint is sent the same request bean type as income. Only the URL and the
        // response type differ.
        BudsBillIncomeReq budsBillIncomeReq = new BudsBillIncomeReq();
        budsBillIncomeReq.setTimestamp(timeStamp);
        budsBillIncomeReq.setPage(spentPage);
        budsBillIncomeReq.setSize(10L);
        budsBillIncomeReq.setUserId(WalletSession.userId);
        budsBillIncomeReq.setSign(sign);

        String reqJson = JSON.toJSONString(budsBillIncomeReq);

        try {
            HttpManager.getInstance().post(ApiUrls.virtualOutputUrl, reqJson, new JsonCallback<BudsBillOutput>() {

                @Override
                public void onSuccess(BudsBillOutput outputBean) {

                    // A non-successful or null answer is dropped without a toast and undoes the
                    // page step.
                    if (outputBean != null && outputBean.isSuccess() && spentContent != null) {
                        spentContent.setBillData(outputBean);
                    } else {
                        spentPage--;
                    }

                }

                @Override
                public void onError(Call call, IOException e) {

                    // On a transport error the page step is undone and the user sees the failure
                    // toast.
                    spentPage--;
                    Toast.makeText(getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();

                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 刷新页面
     */
    private void refreshIncome() {

        // The counter is reset before the request and is not restored if the request fails. A
        // later load-more then asks for page 2.
        incomePage = 1;
        HashMap<String, String> params = new HashMap<>();
        String timestamp = System.currentTimeMillis() + "";
        params.put("timestamp", timestamp);
        params.put("page", incomePage + "");
        params.put("size", 10L + "");
        params.put("userId", WalletSession.userId);

        String sign = UrlSigner.sign(params);
        BudsBillIncomeReq req = new BudsBillIncomeReq();
        req.setTimestamp(timestamp);
        req.setPage(incomePage);
        req.setSize(10L);
        req.setUserId(WalletSession.userId);
        req.setSign(sign);
        String reqJson = JSON.toJSONString(req);
        Logger.log("FlowerBudsBillLayout", "initDataBillIncome" + "  1: reqJson = " + reqJson);
        Logger.log("FlowerBudsBillLayout", "initDataBillIncome" + "   1: api" + "  = " + ApiUrls.virtualIncomeUrl);

        try {
            HttpManager.getInstance().post(ApiUrls.virtualIncomeUrl, reqJson, new JsonCallback<BudsBillIncome>() {

                @Override
                public void onSuccess(BudsBillIncome result) {

                    // A failed answer also ends the refresh (null keeps the rows shown).
                    if (incomeContent != null) {
                        incomeContent.refreshBillData(result != null && result.isSuccess() ? result : null);
                    }

                }

                @Override
                public void onError(Call call, IOException e) {

                    if (incomeContent != null) {
                        // A transport error still reports back to the list with null, so it can
                        // end its refresh state, and then shows the toast.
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
     * 刷新支出页面
     */
    private void refreshSpent() {

        // Same as refreshIncome, but for the spent list: the counter resets to 1 whatever the
        // result turns out to be.
        spentPage = 1;
        HashMap<String, String> params = new HashMap<>();
        String timestamp = System.currentTimeMillis() + "";
        params.put("timestamp", timestamp);
        params.put("page", spentPage + "");
        params.put("size", 10L + "");
        params.put("userId", WalletSession.userId);

        String sign = UrlSigner.sign(params);
        BudsBillIncomeReq req = new BudsBillIncomeReq();
        req.setTimestamp(timestamp);
        req.setPage(spentPage);
        req.setSize(10L);
        req.setUserId(WalletSession.userId);
        req.setSign(sign);
        String reqJson = JSON.toJSONString(req);
        Logger.log("FlowerBudsBillLayout", "initDataBillIncome" + ": reqJson = " + reqJson);
        Logger.log("FlowerBudsBillLayout", "initDataBillIncome" + ": api" + "  = " + ApiUrls.virtualOutputUrl);

        try {
            HttpManager.getInstance().post(ApiUrls.virtualOutputUrl, reqJson, new JsonCallback<BudsBillOutput>() {

                @Override
                public void onSuccess(BudsBillOutput result) {
                    // A failed answer also ends the refresh (null keeps the rows shown).
                    if (spentContent != null) {
                        spentContent.refreshBillData(result != null && result.isSuccess() ? result : null);
                    }

                }

                @Override
                public void onError(Call call, IOException e) {
                    if (spentContent != null) {
                        // As in refreshIncome, an error passes null to the list before the toast.
                        spentContent.refreshBillData(null);
                    }
                    Toast.makeText(getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void initSpentContent() {

        if (spentContent == null) {
            spentContent = new FlowerBudsBillSpentContentLayout(getContext());
            spentContent.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        spentContent.setIRecyclerViewLoadMoreData(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreSpent();
            }
        });

        spentContent.setIRecyclerViewRefreshData(new RefreshListener() {
            @Override
            public void onRefresh() {
                refreshSpent();
            }
        });

        pages.add(spentContent);

    }

    private void setupPager() {

        // The adapter gets the shared pages list, so its page order is the order in which the init
        // methods added them.
        BudsBillViewPagerAdapter adapter = new BudsBillViewPagerAdapter();
        adapter.setPages(pages);
        viewPager.setAdapter(adapter);

        initViewPagerScroller();

        // Without a reported connection no request is sent; both lists only get their loading
        // state. The two loads are asynchronous, so spent being started first does not fix which
        // answer arrives first.
        if (NetworkUtil.isNetworkConnected(getContext())) {

            loadSpentData();
            loadIncomeData();

        } else {

            if (incomeContent != null) {
                incomeContent.showLoadingState();
            }

            if (spentContent != null) {
                spentContent.showLoadingState();
            }

        }

    }

    /**
     * 通过反射替换 ViewPager 的 Scroller，以固定翻页动画时长
     */
    private void initViewPagerScroller() {

        try {
            Field mScroller = null;
            // Reaches the pager's private scroller field by reflection and swaps in a
            // DurationScroller with a fixed duration value of 300 and a linear interpolator. Any
            // failure here, such as the field not being found, is caught below and the pager keeps
            // its own scroller.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            DurationScroller scroller = new DurationScroller(viewPager.getContext(), new LinearInterpolator());
            scroller.setDuration(300);
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 加载花蕾收入数据
     */
    private void loadIncomeData() {

        // First load for the income tab. A successful answer goes to showBillData, a null or
        // failed answer changes nothing, and only a transport error shows the toast. The counter
        // stays at 1 in every case.
        incomePage = 1;
        HashMap<String, String> params = new HashMap<>();
        String timestamp = System.currentTimeMillis() + "";
        params.put("timestamp", timestamp);
        params.put("page", incomePage + "");
        params.put("size", 10L + "");
        params.put("userId", WalletSession.userId);

        String sign = UrlSigner.sign(params);
        BudsBillIncomeReq req = new BudsBillIncomeReq();
        req.setTimestamp(timestamp);
        req.setPage(incomePage);
        req.setSize(10L);
        req.setUserId(WalletSession.userId);
        req.setSign(sign);

        String reqJson = JSON.toJSONString(req);
        Logger.log("FlowerBudsBillLayout", "initDataBillIncome" + ": reqJson = " + reqJson);
        Logger.log("FlowerBudsBillLayout", "initDataBillIncome" + ": api" + "  = " + ApiUrls.virtualIncomeUrl);

        try {
            HttpManager.getInstance().post(ApiUrls.virtualIncomeUrl, reqJson, new JsonCallback<BudsBillIncome>() {

                @Override
                public void onSuccess(BudsBillIncome result) {

                    if (result != null && result.isSuccess() && incomeContent != null) {
                        incomeContent.showBillData(result);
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
     * 加载花蕾支出数据
     */
    private void loadSpentData() {

        // Same flow as loadIncomeData, for the spent endpoint and the spent list.
        spentPage = 1;
        HashMap<String, String> params = new HashMap<>();
        String timestamp = System.currentTimeMillis() + "";
        params.put("timestamp", timestamp);
        params.put("page", spentPage + "");
        params.put("size", 10L + "");
        params.put("userId", WalletSession.userId);

        String sign = UrlSigner.sign(params);
        BudsBillIncomeReq req = new BudsBillIncomeReq();
        req.setTimestamp(timestamp);
        req.setPage(spentPage);
        req.setSize(10L);
        req.setUserId(WalletSession.userId);
        req.setSign(sign);

        String reqJson = JSON.toJSONString(req);
        Logger.log("FlowerBudsBillLayout", "initDataBillSpent" + ": reqJson = " + reqJson);
        Logger.log("FlowerBudsBillLayout", "initDataBillSpent" + ": api" + "  = " + ApiUrls.virtualOutputUrl);

        try {
            HttpManager.getInstance().post(ApiUrls.virtualOutputUrl, reqJson, new JsonCallback<BudsBillOutput>() {

                @Override
                public void onSuccess(BudsBillOutput result) {

                    if (result != null && result.isSuccess() && spentContent != null) {
                        spentContent.showBillData(result);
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

    private void bindListeners() {

        // The toolbar back image, both tabs and the pager all report to this layout, which routes
        // them in onClick and the page listener.
        toolbar.setBackImageClick(this);

        incomeTab.setOnClickListener(this);
        spentTab.setOnClickListener(this);

        displayMetrics = getResources().getDisplayMetrics();

        // Turns pager scrolling into a 0..1 indicator fraction for the tab view, with 0 meaning
        // the income tab and 1 the spent tab.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float mPositionOffset, int postionOffsetPixels) {

                Logger.log("FlowerBudsBillLayout", "onPageScrolled: position = " + position);
                Logger.log("FlowerBudsBillLayout", "onPageScrolled: mPositionOffset = " + mPositionOffset);
                Logger.log("FlowerBudsBillLayout", "onPageScrolled: postionOffsetPixels = " + postionOffsetPixels);

                // Adding 0.1 makes positionOffset equal to exactly 0.1f only when the raw offset
                // is 0, that is, when the pager is at rest on a page.
                float positionOffset = mPositionOffset + 0.1f;

                float fraction = 1.0f;
                try {

                    // At rest on page 1 the pixel offset is 0, so the general formula would give 0
                    // and pull the indicator back to the first tab. This branch pins it to 1
                    // instead. At rest on page 0 the result is 0 either way.
                    if (position == 0 && positionOffset == 0.1f) {
                        fraction = 0.0f;
                    } else if (position == 1 && positionOffset == 0.1f) {
                        fraction = 1.0f;
                    } else {
                        // The fraction is the scrolled pixels over the display width. For example,
                        // 540 px on a 1080 px wide display gives 0.5, the indicator's midpoint.
                        // This matches the page share only while the pager is as wide as the
                        // display.
                        fraction = postionOffsetPixels * 1.0f / (displayMetrics.widthPixels * 1.0f);
                    }

                    tabView.setIndicatorFraction(fraction);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onPageSelected(int position) {

                // Fired both by swipes and by the setCurrentItem calls in onClick, so the selected
                // tab follows the pager either way.
                tabView.selectTab(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

    }

    private void findViews() {

        // These IDs must exist in the toolbar layout inflated in the constructor; findViews runs
        // after that inflate.
        toolbar = (WalletToolbar) findViewById(R.id.wallet_tool_bar);
        toolbar.setTitle("花蕾账单");
        incomeTab = (TextView) findViewById(R.id.tv_buds_bill_income_tab);
        spentTab = (TextView) findViewById(R.id.tv_buds_to);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    /**
     * 设置监听事件
     */
    public void setIViewOnClickListener(ViewClickListener clickListener) {
        // Replaces any earlier listener. Passing null stops the forwarding in onClick.
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // The back ID is not handled here. The tab IDs switch the pager to index 0 or 1, which
        // match the page order built in initPages.
        if (id == R.id.hall_toolbar_back) {
            //返回键
        } else if (id == R.id.tv_buds_bill_income_tab) {
            viewPager.setCurrentItem(0);
        } else if (id == R.id.tv_buds_to) {
            viewPager.setCurrentItem(1);
        }
        // Every click, including the tab clicks already handled above, is also passed on by ID
        // when a listener is set.
        if (clickListener != null) {
            clickListener.onViewClick(id);
        }

    }

    /**
     * Reads only the "data" bundle and logs two of its strings; the layout's state is not changed.
     * A null intent or a missing bundle does nothing.
     */
    public void setIntent(Intent intent) {

        if (intent == null) {
            return;
        }

        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("data");
            if (bundle != null) {
                Logger.log("FlowerBudsBillLayout", "setIntent: userId = " + bundle.getString("userId") + " ; appVersion = " + bundle.getString("appVersion"));
            }
        }

    }

}
