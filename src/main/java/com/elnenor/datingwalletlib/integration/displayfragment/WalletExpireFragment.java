/*
 * Lists detail records of type argument "3" for the wallet user read from the host
 * WalletIntegrationActivity, one page of pageSize rows at a time. Loading is deferred:
 * onCreateContent builds the views and marks them ready, setUserVisibleHint records visibility,
 * and each calls checkVisibleAndLoad. That method starts the first-page request through
 * checkNetworkAndLoad and registers this fragment for load-more callbacks. onLoadMore and loadMore
 * then fetch and append further pages while keeping pageIndex in step with the request outcome. A
 * PageStatusView covers the list area until rows arrive, and onDestroyView resets the shared flags
 * and page counter.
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
 * <p> 文件描述：积分明细-过期 </p>
 */
public class WalletExpireFragment extends WalletIntegrationBaseFragment implements LoadMoreListener {

    private View rootView;
    private IRecyclerView recyclerView;
    private WalletIntegrationActivity activity;
    private IntegrationLoadMoreView loadMoreFooter;
    private DetailIntegrationAdapterSticky adapter;
    private List<DetailIntegrationBean.DataBean> dataList;
    private String userId;

    /**
     * Next page to request. onLoadMore increments it before loadMore runs, and loadMore decrements
     * it when the response is not a success.
     */
    private int pageIndex = 1;
    /**
     * Rows per request. It also serves as the threshold for showing the footer after the first
     * page.
     */
    private int pageSize = 7;
    private PageStatusView statusView;
    private FrameLayout container;
    private boolean viewReady = false;
    /**
     * Stays false until a non-empty first page arrives. This lets checkVisibleAndLoad retry after
     * empty, failed or offline results.
     */
    private boolean dataLoaded = false;
    private boolean visibleHint = false;

    /**
     * 加载数据
     */
    private void loadData() {
        // Fetches pageIndex, normally 1 here, with type argument "3". Only a non-null bean with
        // code 200 counts as success.
        IntegrationDetailTask.getDetailIntegration(userId, pageIndex, pageSize, "3", new IntegrationDetailTask.OnGetDetailIntegrationListener() {
            @Override
            public void onGetDetailSuccess(DetailIntegrationBean bean) {
                if (bean != null && bean.getCode() == 200) {
                    dataList = bean.getData();
                    if (dataList != null && dataList.size() > 0) {
                        dataLoaded = true;
                        // With rows present, the status overlay is taken out of the container and
                        // the list is shown.
                        container.removeView(statusView);
                        recyclerView.setVisibility(View.VISIBLE);
                        if (dataList.size() >= pageSize) {
                            loadMoreFooter.setVisibility(View.VISIBLE);
                        } else {
                            //接口数据长度小于页条目
                            loadMoreFooter.setVisibility(View.GONE);
                        }
                        adapter.replaceData(dataList);
                    } else {
                        // A null or empty list shows the status view's empty message, hides the
                        // list and footer, and leaves dataLoaded false.
                        statusView.setEmptyView("\u65e0\u8fc7\u671f\u79ef\u5206\u8bb0\u5f55");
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
        // Called from checkVisibleAndLoad on every first-load attempt, right after the request is
        // scheduled.
        recyclerView.setOnLoadMoreListener(this);
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The footer belongs to the IRecyclerView. loadData sets its visibility, and the load-more
        // paths set its status.
        loadMoreFooter = (IntegrationLoadMoreView) recyclerView.getLoadMoreFooterView();
        adapter = new DetailIntegrationAdapterSticky(activity, null);
        recyclerView.setIAdapter(adapter);
    }

    /***
     * <p> 视图 </p>
     */
    private void initViews() {
        recyclerView = (IRecyclerView) rootView.findViewById(R.id.expire_IRecyclerView);
        container = (FrameLayout) rootView.findViewById(R.id.fl_expire_fragment);
        statusView = new PageStatusView(getContext());
        // The status view is added on top at once, so the area is not blank while the first
        // request is pending.
        container.addView(statusView);
        initRecyclerView();
    }


    /**
     * 根据 所有条件来 检查是否要执行懒加载数据
     */
    private void checkVisibleAndLoad() {
        Logger.log("WalletExpireFragment", "setUserVisibleHint2222: " + visibleHint);
        if (!viewReady) {
            return;
        }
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
            // The delayed runnable runs loadData 100 ms later on the looper of the thread that
            // posted it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, 100);
        } else {
            // Without a network, no request is sent and the network-off state with argument 1 is
            // shown instead.
            statusView.setNetOffView(1);
        }
    }

    /***
     * <p> 加载更多 </p>
     */
    private void loadMore() {
        IntegrationDetailTask.loadMoreIntegration(userId, pageIndex, pageSize, "3", new IntegrationDetailTask.OnLoadMoreDetailListener() {
            @Override
            public void onLoadMoreSuccess(DetailIntegrationBean bean) {
                if (bean != null && bean.getCode() == 200) {
                    List<DetailIntegrationBean.DataBean> data = bean.getData();
                    if (data != null && data.size() > 0) {
                        // A non-empty page sets the footer status to GONE and appends the rows
                        // after the rows already shown.
                        loadMoreFooter.setStatus(IntegrationLoadMoreView.Status.GONE);
                        adapter.appendData(data);
                    } else {
                        // An empty page marks the footer THE_END and keeps pageIndex as it is.
                        loadMoreFooter.setStatus(IntegrationLoadMoreView.Status.THE_END);
                    }
                } else {
                    pageIndex--;
                    loadMoreFooter.setStatus(IntegrationLoadMoreView.Status.ERROR);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.log("WalletExpireFragment", "onDestroyView: ");
        // Resetting here makes a rebuilt view load page 1 again. Because visibleHint is cleared,
        // that load waits for the next setUserVisibleHint(true).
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
            // When the footer's canLoadMore reports false, the call returns without changing
            // pageIndex.
            if (!loadMoreFooter.canLoadMore()) {
                return;
            }
            // The adapter must already hold rows from the first page. For example, with 7 rows and
            // pageIndex 1, this asks for page 2.
            if (adapter.getItemCount() > 0) {
                pageIndex++;
                loadMoreFooter.setStatus(IntegrationLoadMoreView.Status.LOADING);
                loadMore();
            }
        } else {
            loadMoreFooter.setStatus(IntegrationLoadMoreView.Status.ERROR);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.log("WalletExpireFragment", "setUserVisibleHint3333: " + getUserVisibleHint());
        // The hint must be stored before checkVisibleAndLoad reads it. If the view is not ready
        // yet, the check in onCreateContent covers the load.
        visibleHint = isVisibleToUser;
        checkVisibleAndLoad();
    }

    @Override
    public void onCreateContent(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.wallet_fragment_expire, container, false);
        setRootView(rootView);
        activity = (WalletIntegrationActivity) getActivity();
        // The cast requires a WalletIntegrationActivity host. It supplies the user id that every
        // request in this fragment uses.
        userId = ((WalletIntegrationActivity) getActivity()).getWalletUserId();
        initViews();
        viewReady = true;
        checkVisibleAndLoad();
    }

}
