/*
 * Shows a paged list of detail records for the host activity's wallet user, fetched by
 * IntegrationDetailTask with type argument "2", and loads it lazily. The first page is requested
 * only once the view exists and the fragment is visible. Both setUserVisibleHint and
 * onCreateContent run checkVisibleAndLoad, which reads the viewReady, visibleHint and dataLoaded
 * flags before calling checkNetworkAndLoad and then loadData. Later pages come from scrolling: the
 * list calls onLoadMore, which raises pageIndex and calls loadMore to append rows. A
 * PageStatusView inside the FrameLayout shows offline, empty or failure states and is removed once
 * rows arrive.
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
 * <p> 文件描述：积分明细-支出 </p>
 */
public class WalletDefrayFragment extends WalletIntegrationBaseFragment implements LoadMoreListener {

    private View rootView;
    private IRecyclerView recyclerView;
    private WalletIntegrationActivity activity;
    private IntegrationLoadMoreView loadMoreFooter;
    private DetailIntegrationAdapterSticky adapter;
    private List<DetailIntegrationBean.DataBean> dataList;
    private String userId;
    /**
     * Page that the next request asks for. It starts at 1 and is raised in onLoadMore before each
     * extra request, then lowered again if that request fails.
     */
    private int pageIndex = 1;
    private int pageSize = 7;
    private PageStatusView statusView;
    private FrameLayout container;
    /**
     * Set only at the end of onCreateContent. setUserVisibleHint can arrive before the view
     * exists, and checkVisibleAndLoad returns early until then.
     */
    private boolean viewReady = false;
    /**
     * Becomes true only when a first page with at least one row arrives. Empty, failed or offline
     * attempts are therefore retried on the next visible pass.
     */
    private boolean dataLoaded = false;
    private boolean visibleHint = false;

    /**
     * 加载数据
     */
    private void loadData() {
        // The listener only reports success. A null bean or any code other than 200 falls through
        // to the load-fail state, and dataLoaded stays false.
        IntegrationDetailTask.getDetailIntegration(userId, pageIndex, pageSize, "2", new IntegrationDetailTask.OnGetDetailIntegrationListener() {
            @Override
            public void onGetDetailSuccess(DetailIntegrationBean bean) {
                if (bean != null && bean.getCode() == 200) {
                    dataList = bean.getData();
                    if (dataList != null && dataList.size() > 0) {
                        dataLoaded = true;
                        container.removeView(statusView);
                        recyclerView.setVisibility(View.VISIBLE);
                        // With pageSize 7, a first page of 7 rows shows the load-more footer
                        // because more may follow. A page of 5 hides it.
                        if (dataList.size() >= pageSize) {
                            loadMoreFooter.setVisibility(View.VISIBLE);
                        } else {
                            //接口数据长度小于页条目
                            loadMoreFooter.setVisibility(View.GONE);
                        }
                        // replaceData sets the adapter's contents to this first page instead of
                        // appending to them.
                        adapter.replaceData(dataList);
                    } else {
                        statusView.setEmptyView("\u65e0\u652f\u51fa\u79ef\u5206\u8bb0\u5f55");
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
        loadMoreFooter = (IntegrationLoadMoreView) recyclerView.getLoadMoreFooterView();
        // The adapter starts without data and is filled later by replaceData and appendData.
        adapter = new DetailIntegrationAdapterSticky(activity, null);
        recyclerView.setIAdapter(adapter);
    }

    /***
     * <p> 视图 </p>
     */
    private void initViews() {
        recyclerView = (IRecyclerView) rootView.findViewById(R.id.defray_IRecyclerView);
        container = (FrameLayout) rootView.findViewById(R.id.fl_defray_fragment);
        statusView = new PageStatusView(getContext());
        container.addView(statusView);
        initRecyclerView();
    }


    /**
     * 根据 所有条件来 检查是否要执行懒加载数据
     */
    private void checkVisibleAndLoad() {
        Logger.log("WalletDefrayFragment", "setUserVisibleHint2222: " + visibleHint);
        if (!viewReady) {
            return;
        }
        // Loads only while visible and while no rows have loaded yet. Becoming visible again after
        // a successful load does not fetch again.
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
            // new Handler() uses the calling thread's looper, so loadData runs on that thread 100
            // ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, 100);
        } else {
            statusView.setNetOffView(1);
        }
    }

    /***
     * <p> 加载更多 </p>
     */
    private void loadMore() {
        IntegrationDetailTask.loadMoreIntegration(userId, pageIndex, pageSize, "2", new IntegrationDetailTask.OnLoadMoreDetailListener() {
            @Override
            public void onLoadMoreSuccess(DetailIntegrationBean bean) {
                if (bean != null && bean.getCode() == 200) {
                    List<DetailIntegrationBean.DataBean> data = bean.getData();
                    if (data != null && data.size() > 0) {
                        loadMoreFooter.setStatus(IntegrationLoadMoreView.Status.GONE);
                        adapter.appendData(data);
                    } else {
                        loadMoreFooter.setStatus(IntegrationLoadMoreView.Status.THE_END);
                    }
                } else {
                    // Undoes the increment from onLoadMore. For example, a failed request for page
                    // 3 puts pageIndex back to 2, so the next onLoadMore asks for page 3 again.
                    pageIndex--;
                    loadMoreFooter.setStatus(IntegrationLoadMoreView.Status.ERROR);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.log("WalletDefrayFragment", "onDestroyView: ");
        // Clearing the flags and the counter makes a recreated view start from page 1. Because
        // visibleHint is cleared too, it waits for the next setUserVisibleHint(true) before it
        // loads.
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
            if (!loadMoreFooter.canLoadMore()) {
                return;
            }
            // Only pages after the first are fetched here. An empty adapter means no first page
            // yet, so the call changes nothing.
            if (adapter.getItemCount() > 0) {
                pageIndex++;
                loadMoreFooter.setStatus(IntegrationLoadMoreView.Status.LOADING);
                loadMore();
            }
        } else {
            // Offline, no request is made, pageIndex is unchanged and the footer shows ERROR.
            loadMoreFooter.setStatus(IntegrationLoadMoreView.Status.ERROR);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("WalletDefrayFragment", "onResume: " + dataLoaded);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.log("WalletDefrayFragment", "setUserVisibleHint3333: " + getUserVisibleHint());
        // The hint is stored before the check so checkVisibleAndLoad sees the new value.
        visibleHint = isVisibleToUser;
        checkVisibleAndLoad();
    }

    @Override
    public void onCreateContent(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.wallet_fragment_defray, container, false);
        setRootView(rootView);
        activity = (WalletIntegrationActivity) getActivity();
        userId = ((WalletIntegrationActivity) getActivity()).getWalletUserId();
        initViews();
        // viewReady is set after initViews, so checkVisibleAndLoad never touches views that have
        // not been built.
        viewReady = true;
        checkVisibleAndLoad();
    }


}
