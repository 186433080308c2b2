/*
 * Builds the income tab in code: a state switcher that starts on its loading view, and a
 * pull-to-refresh wrapper around a vertical list whose adapter starts with an empty row list. The
 * wrapper is only handed to the switcher once showBillData gets at least one row, so before that
 * neither the list nor pull to refresh is on screen. Load-more and refresh requests are forwarded
 * to listeners the owner sets later, and the owner answers them through setBillData and
 * refreshBillData.
 */
package com.elnenor.datingwalletlib.buds.layout.flower_buds_bill;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.buds.adapter.BudsBillIncomeAdapter;
import com.elnenor.datingwalletlib.buds.customview.BudsBillItemDecoration;
import com.elnenor.datingwalletlib.buds.customview.PageStatesSwitchLayout;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_bill.BudsBillIncome;
import com.elnenor.datingwalletlib.common.ui.BaseBillView;
import com.elnenor.datingwalletlib.common.ui.contract.bill.BillDataLoader;
import com.elnenor.datingwalletlib.common.ui.contract.bill.BillDataView;
import com.elnenor.datingwalletlib.integration.IrecyclerView.LoadMoreListener;
import com.elnenor.datingwalletlib.integration.IrecyclerView.RefreshListener;

import java.util.ArrayList;

/**
 * The income tab of the buds bill: loading first, then the income records (or the empty view),
 * a pull to refresh and the next page when the list is scrolled to its end.
 */
public class FlowerBudsBillIncomeContentLayout extends FrameLayout implements
        BillDataView<BudsBillIncome>, BillDataLoader<BudsBillIncome>, BaseBillView {
    private final PageStatesSwitchLayout stateSwitchLayout;
    private final SwipeRefreshLayout refreshLayout;
    private final BudsBillIncomeAdapter adapter;
    /**
     * Both listeners are null until set and are read at event time, so they can be set after
     * construction or replaced.
     */
    private LoadMoreListener loadMoreListener;
    private RefreshListener refreshListener;

    public FlowerBudsBillIncomeContentLayout(Context context) {
        super(context);
        stateSwitchLayout = new PageStatesSwitchLayout(context);
        addView(stateSwitchLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        stateSwitchLayout.showLoading();

        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new BudsBillItemDecoration());
        adapter = new BudsBillIncomeAdapter();
        // Starts empty so the adapter has a list before the first page arrives.
        adapter.setRows(new ArrayList<BudsBillIncome.DataBean.RowsBean>());
        recyclerView.setAdapter(adapter);
        // Scroll events are forwarded unchanged to the adapter, which also holds the load-more
        // listener set below.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                adapter.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                adapter.onScrolled(recyclerView, dx, dy);
            }
        });
        adapter.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A load-more event with no listener set is dropped.
                if (loadMoreListener != null) loadMoreListener.onLoadMore();
            }
        });

        refreshLayout = new SwipeRefreshLayout(context);
        refreshLayout.addView(recyclerView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With a listener the spinner keeps running until refreshBillData stops it;
                // without one nothing would answer, so it is stopped at once.
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    public void setIRecyclerViewLoadMoreData(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setIRecyclerViewRefreshData(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /** The first page: the records, or the empty view when there are none. */
    @Override
    public void showBillData(BudsBillIncome data) {
        // Rows must be present and non-empty; null data, a null inner object, null rows or zero
        // rows all lead to the empty view.
        if (data != null && data.getData() != null && data.getData().getRows() != null && data.getData().getRows().size() != 0) {
            // Swapping the wrapper in also brings the list and pull to refresh on screen.
            stateSwitchLayout.showContent(refreshLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            adapter.setRows((ArrayList<BudsBillIncome.DataBean.RowsBean>) data.getData().getRows());
            adapter.notifyDataSetChanged();
        } else {
            // Inflated without attaching, so the switcher adds it with the given layout params.
            View empty = LayoutInflater.from(getContext()).inflate(R.layout.dwl_bill_empty_layout, stateSwitchLayout, false);
            TextView desc = empty.findViewById(R.id.tv_dwl_bill_empty_desc);
            desc.setText(R.string.buds_bill_empty_str);
            stateSwitchLayout.showContentOrEmpty(empty, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** The next page, appended; an empty page ends the list. */
    @Override
    public void setBillData(BudsBillIncome data) {
        // Null data or a null inner object reaches the adapter as null; a null rows list is passed
        // on as is.
        adapter.appendRows(data != null && data.getData() != null ? (ArrayList<BudsBillIncome.DataBean.RowsBean>) data.getData().getRows() : null);
    }

    /** The answer of a pull to refresh: the spinner stops and the records are replaced. */
    @Override
    public void refreshBillData(BudsBillIncome data) {
        // Stopped first, so a failed or null answer still ends the spinner.
        refreshLayout.setRefreshing(false);
        // With null data the old rows stay; an empty but non-null list replaces them without
        // showing the empty view.
        if (data != null && data.getData() != null && data.getData().getRows() != null) {
            adapter.replaceRows((ArrayList<BudsBillIncome.DataBean.RowsBean>) data.getData().getRows());
        }
    }

    @Override
    public void showLoadingState() {
        // The number is passed through as is to the switcher's net-off view.
        stateSwitchLayout.showNetOff(1);
    }
}
