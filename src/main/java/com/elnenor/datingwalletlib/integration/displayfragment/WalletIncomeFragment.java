/*
 * Displays a lazily loaded, paged list of detail records fetched with type argument "1" for the
 * wallet user held by the host activity. Three flags, viewReady, visibleHint and dataLoaded, gate
 * the first load. onCreateContent and setUserVisibleHint each update one flag and call
 * checkVisibleAndLoad, which calls checkNetworkAndLoad and registers the load-more listener. The
 * first page replaces the adapter contents through loadData. Scrolling to the footer calls
 * onLoadMore, which advances pageIndex and appends the next page through loadMore. A
 * PageStatusView placed in the FrameLayout reports offline, empty and failed states until data is
 * shown.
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
import com.elnenor.datingwalletlib.frame.net.NetworkUtil;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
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
 * <p> 文件描述：积分明细-收入 </p>
 */
public class WalletIncomeFragment extends WalletIntegrationBaseFragment implements LoadMoreListener {

    private View rootView;
    private IRecyclerView recyclerView;
    private WalletIntegrationActivity activity;
    private IntegrationLoadMoreView loadMoreFooter;
    private DetailIntegrationAdapterSticky adapter;
    private List<DetailIntegrationBean.DataBean> dataList;
    private String userId;

    /**
     * Page that the next request uses. It moves up by one per load-more attempt and back down by
     * one when that attempt fails.
     */
    private int pageIndex = 1;
    /**
     * Page size sent to the server and compared with the first page's row count to decide whether
     * the footer shows.
     */
    private int pageSize = 7;
    private PageStatusView statusView;
    private FrameLayout container;
    /**
     * Guards checkVisibleAndLoad from touching views before onCreateContent has created them.
     */
    private boolean viewReady = false;
    /**
     * Only a first page with rows sets this. Until then every visible pass starts a new first-page
     * attempt.
     */
    private boolean dataLoaded = false;
    private boolean visibleHint = false;


    /**
     * 加载数据
     */
    private void loadData() {
        // Sends type argument "1". A null bean or a code other than 200 shows the load-fail state
        // and leaves dataLoaded false.
        IntegrationDetailTask.getDetailIntegration(userId, pageIndex, pageSize, "1", new IntegrationDetailTask.OnGetDetailIntegrationListener() {
            @Override
            public void onGetDetailSuccess(DetailIntegrationBean bean) {
                if (bean != null && bean.getCode() == 200) {
                    dataList = bean.getData();
                    if (dataList != null && dataList.size() > 0) {
                        dataLoaded = true;
                        recyclerView.setVisibility(View.VISIBLE);
                        // Removing the status view exposes the list now that rows are present.
                        container.removeView(statusView);
                        // With pageSize 7, 7 or more rows keep the footer visible for further
                        // pages, and fewer rows hide it.
                        if (dataList.size() >= pageSize) {
                            loadMoreFooter.setVisibility(View.VISIBLE);
                        } else {
                            //接口数据长度小于页条目
                            loadMoreFooter.setVisibility(View.GONE);
                        }
                        adapter.replaceData(dataList);
                    } else {
                        // An empty or null result shows the status view's empty message and hides
                        // both the list and the footer.
                        statusView.setEmptyView("\u65e0\u6536\u5165\u79ef\u5206\u8bb0\u5f55");
                        recyclerView.setVisibility(View.GONE);
                        loadMoreFooter.setVisibility(View.GONE);
                    }
                } else {
                    statusView.showLoadFail();
                }
            }
        });
    }


    /**
     * 添加加载更多
     */
    private void registerLoadMore() {
        recyclerView.setOnLoadMoreListener(this);
    }


    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The footer view comes from the IRecyclerView and is cast to IntegrationLoadMoreView for
        // its status handling.
        loadMoreFooter = (IntegrationLoadMoreView) recyclerView.getLoadMoreFooterView();
        adapter = new DetailIntegrationAdapterSticky(activity, null);
        recyclerView.setIAdapter(adapter);
    }

    /***
     * <p> 视图 </p>
     */
    private void initViews() {
        recyclerView = (IRecyclerView) rootView.findViewById(R.id.income_IRecyclerView);
        container = (FrameLayout) rootView.findViewById(R.id.fl_income_fragment);
        statusView = new PageStatusView(getContext());
        // The status view goes into the container before any request, so it shows while the first
        // page loads.
        container.addView(statusView);
        initRecyclerView();
    }

    /**
     * 根据 所有条件来 检查是否要执行懒加载数据
     */
    private void checkVisibleAndLoad() {
        Logger.log("WalletIncomeFragment", "setUserVisibleHint2222: " + visibleHint);
        if (!viewReady) {
            return;
        }
        // A load starts only when the fragment is visible and has no rows yet. Later visibility
        // changes after a successful load do nothing.
        if (visibleHint && !dataLoaded) {
            checkNetworkAndLoad();
            registerLoadMore();
        }
    }

    /***
     * <p> 检查网络，如果存在就刷新数据 </p>
     */
    private void checkNetworkAndLoad() {
        if (NetworkUtil.isNetworkConnected(getContext())) {
            // loadData is posted 100 ms later on the current thread's looper rather than called
            // directly.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, 100);
        } else {
            // Offline, the network-off state with argument 1 is shown and no request is made.
            statusView.setNetOffView(1);
        }
    }


    /***
     * <p> 加载更多 </p>
     */
    private void loadMore() {
        IntegrationDetailTask.loadMoreIntegration(userId, pageIndex, pageSize, "1", new IntegrationDetailTask.OnLoadMoreDetailListener() {
            @Override
            public void onLoadMoreSuccess(DetailIntegrationBean bean) {
                if (bean != null && bean.getCode() == 200) {
                    List<DetailIntegrationBean.DataBean> data = bean.getData();
                    if (data != null && data.size() > 0) {
                        loadMoreFooter.setStatus(IntegrationLoadMoreView.Status.GONE);
                        // Non-empty pages are appended, and the footer status is set to GONE.
                        adapter.appendData(data);
                    } else {
                        // An empty page sets the footer to THE_END.
                        loadMoreFooter.setStatus(IntegrationLoadMoreView.Status.THE_END);
                    }
                } else {
                    // Rolls back the increment from onLoadMore. For example, if page 2 fails,
                    // pageIndex returns to 1, and a retry requests page 2 again.
                    pageIndex--;
                    loadMoreFooter.setStatus(IntegrationLoadMoreView.Status.ERROR);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.log("WalletIncomeFragment", "onDestroyView: ");
        // Flags and counter return to their initial values, so a recreated view loads from page 1
        // only after it becomes visible again.
        viewReady = false;
        dataLoaded = false;
        visibleHint = false;
        pageIndex = 1;
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        if (NetworkUtil.isNetworkConnected(getContext())) {
            // If the footer's canLoadMore is false, no request starts and pageIndex stays put.
            if (!loadMoreFooter.canLoadMore()) {
                return;
            }
            // Skips the request while the adapter is empty, because only pages after the first
            // load through this path.
            if (adapter.getItemCount() > 0) {
                pageIndex++;
                loadMoreFooter.setStatus(IntegrationLoadMoreView.Status.LOADING);
                loadMore();
            }
        } else {
            // Offline, the footer shows ERROR and no page is requested.
            loadMoreFooter.setStatus(IntegrationLoadMoreView.Status.ERROR);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("WalletIncomeFragment", "onResume: " + dataLoaded);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.log("WalletIncomeFragment", "setUserVisibleHint3333: " + getUserVisibleHint());
        // The flag is updated first so checkVisibleAndLoad acts on the current visibility.
        visibleHint = isVisibleToUser;
        checkVisibleAndLoad();
    }

    @Override
    public void onCreateContent(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.wallet_fragment_income, container, false);
        setRootView(rootView);
        Logger.log("WalletIncomeFragment", "onBaseCreateView: ");
        activity = (WalletIntegrationActivity) getActivity();
        // The host must be a WalletIntegrationActivity. The user id read here is used by every
        // request.
        userId = ((WalletIntegrationActivity) getActivity()).getWalletUserId();
        initViews();
        // Marked ready only after initViews, so the check that follows can safely use the views.
        viewReady = true;
        checkVisibleAndLoad();
    }

}
