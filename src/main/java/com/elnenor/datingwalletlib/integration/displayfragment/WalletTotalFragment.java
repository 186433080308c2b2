/*
 * Shows a paged list of integration detail records for the wallet user, fetched with "-1" as the
 * fourth request argument. The first page loads only once the view exists and the fragment is
 * visible. checkLoad is called from both onCreateContent and setUserVisibleHint, so whichever of
 * the two happens second starts requestData. After a 100 ms delay, requestData fetches page 1 and
 * either fills the adapter or shows an empty, failure or offline state. Scrolling to the end calls
 * onLoadMore, which moves page forward and appends the results. onDestroyView resets the flags and
 * page, so a recreated view starts again from page 1.
 */
package com.elnenor.datingwalletlib.integration.displayfragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.frame.net.NetworkUtil;
import com.elnenor.datingwalletlib.integration.IrecyclerView.IRecyclerView;
import com.elnenor.datingwalletlib.integration.IrecyclerView.IntegrationLoadMoreView;
import com.elnenor.datingwalletlib.integration.IrecyclerView.LoadMoreListener;
import com.elnenor.datingwalletlib.integration.WalletIntegrationActivity;
import com.elnenor.datingwalletlib.integration.WalletIntegrationBaseFragment;
import com.elnenor.datingwalletlib.integration.adapter.DetailIntegrationAdapterSticky;
import com.elnenor.datingwalletlib.integration.customview.PageStatusView;
import com.elnenor.datingwalletlib.integration.data.DetailIntegrationBean;
import com.elnenor.datingwalletlib.integration.data.IntegrationDetailTask;

import java.util.List;

/**
 * 全部. 收入 支出
 */

public class WalletTotalFragment extends WalletIntegrationBaseFragment implements LoadMoreListener {

    private View rootView;
    private IRecyclerView recyclerView;
    private DetailIntegrationAdapterSticky adapter;
    private String userId;
    /**
     * page is 1-based. pageSize 7 is also the full-page threshold checked in loadDetail to decide
     * whether the load-more footer is shown.
     */
    private int page = 1, pageSize = 7;
    private IntegrationLoadMoreView loadMoreView;
    private WalletIntegrationActivity activity;
    /**
     * viewCreated and visibleToUser must both be true, and dataLoaded false, for checkLoad to
     * start the first load. dataLoaded becomes true only when page 1 returns items, so an empty,
     * failed or offline result lets a later visibility change retry.
     */
    private boolean viewCreated = false;
    private boolean dataLoaded = false;
    private boolean visibleToUser = false;
    private FrameLayout container;
    private PageStatusView statusView;
    private List<DetailIntegrationBean.DataBean> dataList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("WalletTotalFragment", "onCreate: ");
    }

    @Override
    public void onCreateContent(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.wallet_fragment_total, container, false);
        setRootView(rootView);
        Logger.log("WalletTotalFragment", "onBaseCreateView: " + page);
        // The host must be a WalletIntegrationActivity, or this cast throws ClassCastException.
        userId = ((WalletIntegrationActivity) getActivity()).getWalletUserId();
        activity = (WalletIntegrationActivity) getActivity();
        initViews();
        // Set only after the views exist, so a visibility hint that arrived earlier can start the
        // load in the checkLoad call below.
        viewCreated = true;
        Logger.log("WalletTotalFragment", "setUserVisibleHint1111: " + visibleToUser);
        checkLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.log("WalletTotalFragment", "setUserVisibleHint3333: " + getUserVisibleHint());
        visibleToUser = isVisibleToUser;
        checkLoad();
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.total_IRecyclerView);
        container = rootView.findViewById(R.id.fl_total_fragment);
        // The status view is added to the frame over the list and stays there until a non-empty
        // first page removes it.
        statusView = new PageStatusView(getContext());
        container.addView(statusView);
        initRecycler();
    }

    private void checkLoad() {

        Logger.log("WalletTotalFragment", "setUserVisibleHint2222: " + visibleToUser);
        // setUserVisibleHint can arrive before onCreateContent, when recyclerView and statusView
        // are still null.
        if (!viewCreated) {
            return;
        }
        if (visibleToUser && !dataLoaded) {
            requestData();
            // The load-more listener is attached only once a first load starts, so scrolling
            // earlier cannot reach onLoadMore.
            initLoadMore();
        }
    }

    private void initLoadMore() {
        recyclerView.setOnLoadMoreListener(this);
    }

    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        loadMoreView = (IntegrationLoadMoreView) recyclerView.getLoadMoreFooterView();
        adapter = new DetailIntegrationAdapterSticky(activity, null);
        recyclerView.setIAdapter(adapter);
    }

    private void requestData() {
        if (NetworkUtil.isNetworkConnected(getContext())) {
            // The no-argument Handler uses the calling thread's looper, here the UI thread, and
            // runs loadDetail after 100 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadDetail();
                }
            }, 100);
        } else {
            // No request is made while offline. dataLoaded stays false, so the next time the
            // fragment becomes visible it retries.
            statusView.setNetOffView(1);
        }
    }

    private void loadDetail() {
        IntegrationDetailTask.getDetailIntegration(userId, page, pageSize, "-1", new IntegrationDetailTask.OnGetDetailIntegrationListener() {
            @Override
            public void onGetDetailSuccess(DetailIntegrationBean detailIntegrationBean) {
                // A null response or any code other than 200 counts as a failure.
                if (!(detailIntegrationBean != null && detailIntegrationBean.getCode() == 200)) {
                    statusView.showLoadFail();
                    return;
                }
                dataList = detailIntegrationBean.getData();
                Logger.log("WalletTotalFragment", "onGetDetailSuccess: ");
                if (dataList != null && dataList.size() > 0) {
                    dataLoaded = true;
                    container.removeView(statusView);
                    recyclerView.setVisibility(View.VISIBLE);
                    // A full page keeps the footer; for example 7 items shows it, while 5 items
                    // means no further page, so it is hidden.
                    if (dataList.size() >= 7) {
                        loadMoreView.setVisibility(View.VISIBLE);
                    } else {
                        loadMoreView.setVisibility(View.GONE);
                    }
                    adapter.replaceData(dataList);
                } else {
                    // An empty first page shows the empty message and hides both the list and the
                    // footer.
                    statusView.setEmptyView("无积分记录");
                    recyclerView.setVisibility(View.GONE);
                    loadMoreView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        if (NetworkUtil.isNetworkConnected(getContext())) {
            // Needs the footer to allow loading and at least one item. page is incremented before
            // the request, so after page 1 the request asks for page 2.
            if (loadMoreView.canLoadMore() && adapter.getItemCount() > 0) {
                page++;
                loadMoreView.setStatus(IntegrationLoadMoreView.Status.LOADING);
                loadMore();
            }
        } else {
            loadMoreView.setStatus(IntegrationLoadMoreView.Status.ERROR);
        }

    }

    private void loadMore() {
        IntegrationDetailTask.loadMoreIntegration(userId, page, pageSize, "-1", new IntegrationDetailTask.OnLoadMoreDetailListener() {
            @Override
            public void onLoadMoreSuccess(DetailIntegrationBean detailIntegrationBean) {
                if (!(detailIntegrationBean != null && detailIntegrationBean.getCode() == 200)) {
                    // Roll page back so a retry asks for the same page again.
                    page--;
                    loadMoreView.setStatus(IntegrationLoadMoreView.Status.ERROR);
                    return;
                }
                List<DetailIntegrationBean.DataBean> data = detailIntegrationBean.getData();
                // An empty page marks the end of the list; a non-empty one is appended after the
                // existing items.
                if (data != null && data.size() > 0) {
                    loadMoreView.setStatus(IntegrationLoadMoreView.Status.GONE);
                    adapter.appendData(data);
                } else {
                    loadMoreView.setStatus(IntegrationLoadMoreView.Status.THE_END);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.log("WalletTotalFragment", "onDestroyView: ");
        viewCreated = false;
        dataLoaded = false;
        visibleToUser = false;
        page = 1;
    }
}
