/*
 * Shows a paged list of bill records fetched from the wallet trace endpoint with signed requests
 * of type "1". onActivityCreated reads the user id from the host BillRecordActivity, then
 * initViews finds the views, builds the adapter, shows a loading view and asks for page 1. The
 * first-page response sets totalPages and the adapter rows. After that, a scroll listener requests
 * further pages when scrolling stops on the last item, and the shared loading flag and currentPage
 * decide whether a request may start. Pull-to-refresh starts over at page 1, item clicks open
 * BillDetailActivity, and exit callbacks from WalletListenerManager close the screen or toggle
 * item clicks.
 */
package com.elnenor.datingwalletlib.accountbill.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.accountbill.activity.BillDetailActivity;
import com.elnenor.datingwalletlib.accountbill.activity.BillRecordActivity;
import com.elnenor.datingwalletlib.accountbill.adapter.BillRecordAdapter;
import com.elnenor.datingwalletlib.accountbill.customview.AccountBillItemDividerDecoration;
import com.elnenor.datingwalletlib.accountbill.customview.refresh.JanefreshLayout;
import com.elnenor.datingwalletlib.accountbill.data.BillListPostBean;
import com.elnenor.datingwalletlib.accountbill.data.WalletTraceBean;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.frame.net.HttpManager;
import com.elnenor.datingwalletlib.frame.net.JsonCallback;
import com.elnenor.datingwalletlib.frame.net.NetworkUtil;
import com.elnenor.datingwalletlib.frame.net.UrlSigner;
import com.elnenor.datingwalletlib.frame.statistics.EventReporter;
import com.elnenor.datingwalletlib.frame.util.statusbar.StatusBarUtils;
import com.elnenor.datingwalletlib.frame.toast.ToastHelper;
import com.elnenor.datingwalletlib.wallet.config.ApiUrls;
import com.elnenor.datingwalletlib.wallet.config.TrackingEvents;
import com.elnenor.datingwalletlib.wallet.listener.WalletListenerManager;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * @ClassName BillRecordFragment
 * @Description 账单记录页面
 */

public class BillRecordFragment extends HallBaseFragment implements View.OnClickListener,
        JanefreshLayout.OnRefreshListener2, BillRecordAdapter.OnBillRecordItemClickListener,
        WalletListenerManager.PageExitListener{
    private RecyclerView recyclerView;
    private BillRecordAdapter adapter;
    private WalletToolbar toolbar;
    private JanefreshLayout refreshLayout;
    private RelativeLayout rootLayout;//视图的根布局
    private View rootView;//根布局
    private LinearLayoutManager layoutManager;
    private String userId;
    /**
     * Incremented before each load-more request, so it holds the page number last requested; only
     * onRefresh sets it back to 1.
     */
    private int currentPage = 1;//第一页,默认从第一页开始
    private int pageSize = 10;//页面大小,默认加载10条数据
    /**
     * Also left true after an empty, rejected or failed page, which stops further scroll-triggered
     * loads until onRefresh clears it; only the offline branch of the scroll listener clears it
     * otherwise.
     */
    private boolean loading = false;//是否正在加载更多
    private List<WalletTraceBean.DataBean.RowsBean> billList;//账单列表
    private static final String TAG = BillRecordFragment.class.getSimpleName();
    /**
     * Set only in handleSuccessData from the server total; stays 0 until a first page succeeds.
     */
    private int totalCount;
    /**
     * Stays 0 until the first page succeeds, so the currentPage <= totalPages check in the scroll
     * listener fails before then (1 <= 0).
     */
    private int totalPages;

    /**
    * @Description: 加载更多数据
    */
    private void loadMoreData() {
        // Advanced before the body is built so the request carries the next page number; the
        // counter stays advanced even when the request fails.
        currentPage++;
        //构建请求体
        String requestBody = buildRequestBody();
        Logger.debug("getLoadData", "setupView" + requestBody);
        try {
            HttpManager.getInstance().post(ApiUrls.pageTraceUrl, requestBody, new JsonCallback<WalletTraceBean>() {
                @Override
                public void onSuccess(WalletTraceBean response) {
                    // A page counts as usable only with a non-null response and data, code 200,
                    // the success flag set and an adapter present; anything else is handled as the
                    // end of the list.
                    if (response != null &&  response.getData() != null && response.getCode() == 200 && response.isSuccess() && adapter != null) {
                        if (response.getData().getRows().size()>0){
                            // appendRows adds to the rows already shown, whereas the first page
                            // goes through setData, which replaces them.
                            adapter.appendRows(response.getData());
                            //显示上拉加载更多
                            adapter.setFootState(1023);
                            loading = false;
                        }else{
                            loading = true;
                            //显示没有更多数据
                            adapter.setFootState(1022);
                        }
                    } else {
                        loading = true;
                        //显示没有更多数据
                        adapter.setFootState(1022);
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    // A network error ends paging the same way as an empty page: loading stays
                    // true and the no-more footer is shown.
                    loading = true;
                    adapter.setFootState(1022);
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @NonNull
    private String buildRequestBody() {
        // One timestamp goes into both the signed map and the JSON body, so the signature covers
        // the exact value that is sent.
        String timestamp = String.valueOf(System.currentTimeMillis());
        //请求参数
        HashMap<String, String> paramsMap = new HashMap<>();
        // userId enters the signed map only when non-empty, while the body constructor below
        // always receives it.
        if (!TextUtils.isEmpty(userId)) {
            paramsMap.put("userId", userId);
        }
        paramsMap.put("page",String.valueOf(currentPage));
        paramsMap.put("size",String.valueOf(pageSize));
        paramsMap.put("timestamp", timestamp);
        paramsMap.put("type",String.valueOf(1));//(0消费，1充值)
        //调起加密方法
        String sign = UrlSigner.sign(paramsMap);
        //构建请求体
        return JSON.toJSONString(new BillListPostBean(userId,String.valueOf(currentPage),String.valueOf(pageSize), sign, timestamp,String.valueOf(1)));
    }
    /**
    * @Description: 设置适配器
    */
    private void initRecyclerView() {
        // The adapter must exist before bindListeners and the scroll listener run, since both call
        // into it.
        adapter = new BillRecordAdapter(getContext(), billList);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        //recyclerView设置分割线
        addDivider();
        recyclerView.setAdapter(adapter);
    }

    /**
    * @Description: 添加滑动监听，加载更多数据
    */
    private void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Uses the layoutManager that initRecyclerView assigned, so the listener must be
                // added after initRecyclerView.
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                Logger.debug(TAG, "onScrolled: " + lastVisibleItemPosition + "\t" + firstVisibleItemPosition + "\t" + adapter.getItemCount());
                //所有条目都在屏幕内可见时的处理
                if (lastVisibleItemPosition - firstVisibleItemPosition == adapter.getItemCount() - 1) {
                    Logger.debug(TAG, "onScrolled: " + (lastVisibleItemPosition - firstVisibleItemPosition == adapter.getItemCount() - 1));
                    adapter.setHasMore(false);
                } else {
                    //滑动停止且已到达列表底部时
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition + 1 == adapter.getItemCount() && !loading) {
                        adapter.setHasMore(true);
                        loading = true;
                        adapter.setFootState(1021);
                        // With 25 records totalPages is 3; since currentPage counts pages already
                        // requested, the check lets requests through up to page 4, whose empty
                        // result sets the no-more footer.
                        if (currentPage <= totalPages) {
                            if (NetworkUtil.isNetworkConnected(getContext())) {
                                //加载更多数据
                                loadMoreData();
                            } else {
                                if (adapter != null) {
                                    adapter.setFootState(1024);
                                }
                                // Offline, loading is cleared so the next idle scroll at the
                                // bottom can try again.
                                loading = false;
                                ToastHelper.showToast(getContext(), "当前网络不可用，请稍后再试");
                            }
                        }
                    }
                }
            }
        });

    }
    /**
    * @Description: 加载第一页数据
    */
    private void loadFirstPage() {
        //构建请求体
        String requestBody = buildRequestBody();
        Logger.debug("setupView", "setupView" + requestBody);
        try {
            HttpManager.getInstance().post(ApiUrls.pageTraceUrl, requestBody, new JsonCallback<WalletTraceBean>() {
                @Override
                public void onSuccess(WalletTraceBean response) {
                    // Both the loading view and the refresh indicator are cleared on every
                    // outcome, before the response is inspected.
                    removeLoadingView(rootLayout);

                    refreshLayout.finishRefresh(0);
                    // The fail view appears for a null response or a non-200 code; a 200 whose
                    // success flag is false or whose data is null shows neither the fail view nor
                    // any rows.
                    if (response == null || response.getCode() != 200) {
                        showLoadFailView(rootLayout);
                    }
                    if (response != null &&  response.getData() != null && response.getCode() == 200 && response.isSuccess()) {
                        handleSuccessData(response);
                        Logger.debug(TAG, "onSuccess: ");
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    // On a network error only the loading view and the refresh indicator are
                    // removed; no fail view is shown.
                    removeLoadingView(rootLayout);

                    refreshLayout.finishRefresh(0);
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    /*
     *@descript：空页面展示
     */
    private void showEmptyView() {

        // Inflated with rootLayout as the parent for layout parameters but not attached, then
        // added at full size over the list.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_empty_bill, rootLayout, false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(emptyView, layoutParams);
    }
    public void addDivider() {
        // Each call adds another decoration to the same RecyclerView; the colour is an opaque
        // light grey in ARGB.
        AccountBillItemDividerDecoration divider = new AccountBillItemDividerDecoration(1);
        divider.setDividerHeight(1);
        divider.setDividerColor(0xffebebeb);
        recyclerView.addItemDecoration(divider);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.debug(TAG, "onActivityCreated: ");
        // The host must be a BillRecordActivity; any other host fails this cast with a
        // ClassCastException.
        userId = ((BillRecordActivity)getActivity()).getWalletUserId();
        // initViews must run first, because bindListeners uses the toolbar, refresh layout
        // and adapter that initViews assigns.
        initViews();
        bindListeners();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the toolbar back button is handled, and the exit event is reported before the
        // activity closes.
        if (id == R.id.hall_toolbar_back) {
            //出门页上报
            EventReporter.reportClick(TrackingEvents.TRACK_L13_F00);
            exitActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept because initViews later finds every child through it.
        rootView = inflater.inflate(R.layout.fragment_bill_record, container, false);
        StatusBarUtils.setStatusBarColor(getActivity(), Color.WHITE);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseViews();
    }

    @Override
    public void onResume() {
        // The exposure event is reported and this fragment is registered as the exit listener on
        // every resume, not just the first.
        super.onResume();
        //访问：账单记录页面(L13)上报
        EventReporter.reportExpose(TrackingEvents.TRACK_L13);
        //钱包监听器
        WalletListenerManager.getInstance().setOnPageExitTouchListener(this);
    }

    protected void requestFirstPage() {
        if (NetworkUtil.isNetworkConnected(getContext())) {
            // The Handler is created on the calling thread, here the main thread, and the first
            // request starts after a 400 ms delay.
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    loadFirstPage();
                }
            }, 400);
        } else {
            // Offline, a net-off view replaces the request; tapping it reruns initViews and
            // bindListeners, which find the views again, build a new adapter, show loading and
            // request page 1 again.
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

    protected void bindListeners() {
        //返回按钮的点击监听
        toolbar.setBackImageClick(this);
        //添加下拉刷新的监听
        refreshLayout.setOnRefreshListener(this);
        //添加滑动监听，加载更多
        addScrollListener();
        //添加各个条目点击监听
        if (adapter != null) {
            // Item clicks reach onItemClick only after this registration, which happens after
            // initViews has created the adapter.
            adapter.setOnBillRecordItemClickListener(this);
        }
    }

    protected void initViews() {
        //从xml中找到控件
        toolbar = rootView.findViewById(R.id.wallet_tool_bar);
        toolbar.setTitle("账单记录");
        refreshLayout = rootView.findViewById(R.id.fresh_layout_bill);
        recyclerView = rootView.findViewById(R.id.recycler_fragment_bill);
        rootLayout = rootView.findViewById(R.id.rl_root_bill);
        //初始化recyclerView
        initRecyclerView();
        // The loading view is shown before the request so that loadFirstPage has something to
        // remove when it answers.
        showLoadingView(rootLayout);
        requestFirstPage();
    }

    /**
     * Paging is driven by the RecyclerView scroll listener, so the refresh layout's load-more
     * callback does nothing.
     */
    @Override
    public void onLoadMore(JanefreshLayout refreshLayout) {
        //底下会主动加载更多，所以这个方法不用写
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(JanefreshLayout refreshLayout) {
        if (NetworkUtil.isNetworkConnected(getContext())) {
            // Page and loading flag are reset so scroll paging starts over; totalPages is
            // recomputed when the new first page arrives.
            currentPage = 1;
            loading = false;
            if (adapter != null) {
                adapter.setFootState(1024);
            }
            loadFirstPage();
        } else {
            //刷新消失
            this.refreshLayout.finishRefresh(0);
        }
    }

    /*
     *@descript：处理成功请求
     *@param：[billRecordBean]
     *@return：void
     */
    private void handleSuccessData(WalletTraceBean billRecordBean) {
        // An empty response, a zero total or missing rows leaves the adapter untouched.
        if (billRecordBean == null) {
            return;
        }
        WalletTraceBean.DataBean data = billRecordBean.getData();
        if (data == null) {
            return;
        }
        //空页面展示
        if (data != null && data.getTotal()== 0) {
            // A total of 0 shows the empty view and returns, so totalPages keeps its earlier
            // value.
            showEmptyView();
            return;
        }
        if (data != null && data.getRows() != null && adapter != null) {
            //解析总数据
            totalCount = data.getTotal();
            // Float division then ceiling: a total of 25 gives 2.5 and rounds up to 3 pages, while
            // 20 gives 2.0 and stays 2.
            float total = (float)totalCount / pageSize;
            totalPages = (int) Math.ceil(total);//转换成整型
            Logger.debug(TAG, "dealSuccessData: " + totalPages + "   :total    " + total + "   :TOTAL_COUNT   " + totalCount);
            // setData replaces the adapter's content with this first page, which is why refresh
            // does not duplicate rows.
            adapter.setData(billRecordBean.getData());
        }
    }
    /*
     *@descript：页面退出监听
     */
    @Override
    public void onPageExit(boolean isExit) {
        // On exit the event is reported, the activity closes and item clicks are disabled;
        // otherwise item clicks are enabled again.
        if (isExit) {
            //出门页上报
            EventReporter.reportClick(TrackingEvents.TRACK_L13_F00);
            exitActivity();
            if (adapter != null) {
                adapter.setClickEnabled(false);
            }
        } else {
            if (adapter != null) {
                adapter.setClickEnabled(true);
            }
        }
    }

    @Override
    public void onItemClick(View view, String walletTraceId, String appChannel) {
        //上报账户明细页面
        EventReporter.reportClick(TrackingEvents.TRACK_L13_F01);
        //跳入详情页
        try {
            // Both ids travel inside one Bundle stored under the "data" extra rather than as
            // separate extras.
            Intent intent = new Intent(getActivity(), BillDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("walletTraceId", walletTraceId);
            bundle.putString("appChannel", appChannel);
            intent.putExtra("data", bundle);
            startActivity(intent);
            ((BillRecordActivity)getActivity()).playForwardTransition();
        } catch (Exception e) {
            // Any exception from starting the activity or from the cast to BillRecordActivity is
            // printed and swallowed, so the list stays on screen.
            e.printStackTrace();
        }

    }
}
