/*
 * Hosts the list of coupons taken from the response's invalid list, shown under the expired coupon
 * type, and reacts to CouponCallback events sent from outside. onViewCreated finds the views and
 * builds the adapter. Because of that, every callback that touches adapter, recyclerView or the
 * layout wrapper needs onViewCreated to have run first. onCouponsLoaded picks the empty or the
 * list state and attaches the adapter. onComplete and onCancelled switch the visible rows into and
 * out of selection mode by moving their child views directly.
 */
package com.elnenor.datingwalletlib.coupon.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.coupon.CouponLinearLayoutManager;
import com.elnenor.datingwalletlib.coupon.CouponRVItemDecoration;
import com.elnenor.datingwalletlib.coupon.LayoutManager.CouponLayoutManager;
import com.elnenor.datingwalletlib.coupon.RVAdapter.CouponRVAdapterEmpired;
import com.elnenor.datingwalletlib.coupon.callback.CouponCallback;
import com.elnenor.datingwalletlib.coupon.callback.CouponManager;
import com.elnenor.datingwalletlib.coupon.javabean.response.JBCoupons;
import com.elnenor.datingwalletlib.coupon.views.CouponRecyclerView;

import java.util.List;

public class CouponExpiredFragment extends Fragment implements CouponCallback {

    private View rootView;
    private CouponLayoutManager layoutManager;
    private CouponRecyclerView recyclerView;
    private CouponRVAdapterEmpired adapter;
    /**
     * Passed to the adapter with each data load; it stays null unless setTitle runs before
     * onCouponsLoaded.
     */
    private String title;

    public CouponExpiredFragment() {

    }

    /**
     * The values are stored in the arguments Bundle, so they survive when the system recreates the
     * fragment through the empty constructor.
     */
    public static CouponExpiredFragment newInstance(int someInt, String someTitle) {
        CouponExpiredFragment fragmentFirst = new CouponExpiredFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        args.putString("someTitle", someTitle);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments().getInt("someInt", 0);
        getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view itself. rootView is
        // kept for the lookups in onViewCreated and onRetry.
        rootView = inflater.inflate(R.layout.mh_wallet_coupon_fragment_expired, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is a view from the layout that switches between the empty, header, list and error
        // states; it is not the RecyclerView's layout manager.
        layoutManager = rootView.findViewById(R.id.coupon_layout_expired);
        recyclerView = rootView.findViewById(R.id.recycler_view_coupon_slide_mh);
        CouponLinearLayoutManager linearLayoutManager = new CouponLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new CouponRVItemDecoration());
        // The adapter is only built here; it is attached to the RecyclerView in onCouponsLoaded,
        // and only when the list has entries.
        adapter = new CouponRVAdapterEmpired(this, layoutManager);
        // Skips the toggle notification when the manager or its toggle callback is absent.
        if (CouponManager.getInstance() != null && CouponManager.getInstance().getToggleCallback() != null) { //外部aty未创建时跳过
            CouponManager.getInstance().getToggleCallback().onThirdToggled(true);
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // editMode is turned on in both branches; the flag only decides whether every item is
        // selected or cleared.
        adapter.editMode = true;
        if (isLoading) {
            adapter.setAllSelected(true);
        } else {
            adapter.setAllSelected(false);
        }
    }

    @Override
    public void onCouponsLoaded(JBCoupons coupons) {
        // A null response, data or list is handled the same way as a list of size 0: both show the
        // empty view.
        if (coupons != null && coupons.getData() != null && coupons.getData().getInvalidList() != null) {
            List<JBCoupons.DataBean.InvalidListBean> data = coupons.getData().getInvalidList();
            if (data.size() == 0) {
                layoutManager.showEmptyView(CouponLayoutManager.CouponType.expired); //显示empty页面
            } else {
                layoutManager.showHeaderView(CouponLayoutManager.CouponType.expired);
                if (adapter != null && recyclerView != null) {
                    // The data is set before the adapter is attached, so the first layout pass
                    // already sees the new list.
                    adapter.setData(data, title);
                    recyclerView.setAdapter(adapter);
                }
            }
        } else {
            layoutManager.showEmptyView(CouponLayoutManager.CouponType.expired);
        }
    }

    @Override
    public void onEmpty() {
        layoutManager.showList();
    }

    @Override
    public void onLoadMore() {
        // Removes whatever the adapter currently has marked as selected.
        adapter.deleteSelected();
    }

    @Override
    public void onCancelled() {
        // recyclerView is null until onViewCreated, and so is adapter, so an early call does
        // nothing.
        if (recyclerView == null)
            return;
        recyclerView.slideEnabled = true;
        adapter.editMode = false;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // 可视的第一个view
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        // 可视的最后一个view
        int lastItemPosition = layoutManager.findLastVisibleItemPosition();
        // Only rows between the first and last visible positions are moved. A position with no
        // bound holder is skipped.
        while (firstItemPosition <= lastItemPosition) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(firstItemPosition);
            if (holder != null && holder.itemView != null) {
                View selectLeft = holder.itemView.findViewById(R.id.item_select_left);
                View contentCoupon = holder.itemView.findViewById(R.id.item_content_coupon);
                View deleteCoupon = holder.itemView.findViewById(R.id.item_delete_coupon);
                // Example with select width 40 and content width 300: select spans -40 to 0,
                // content starts at 0 and delete starts at 300, so the select pane is pushed off
                // to the left.
                selectLeft.setLeft(-selectLeft.getMeasuredWidth());
                selectLeft.setRight(0);
                contentCoupon.setLeft(0);
                deleteCoupon.setLeft(contentCoupon.getMeasuredWidth());
            }
            firstItemPosition += 1;
        }
    }

    @Override
    public void onComplete() {
        if (recyclerView == null)
            return;
        recyclerView.slideEnabled = false;
        adapter.editMode = true;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // 可视的第一个view
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        // 可视的最后一个view
        int lastItemPosition = layoutManager.findLastVisibleItemPosition();
        while (firstItemPosition <= lastItemPosition) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(firstItemPosition);
            if (holder != null && holder.itemView != null) {
                View selectLeft = holder.itemView.findViewById(R.id.item_select_left);
                View contentCoupon = holder.itemView.findViewById(R.id.item_content_coupon);
                View deleteCoupon = holder.itemView.findViewById(R.id.item_delete_coupon);
                // With the same widths of 40 and 300: select spans 0 to 40, content starts at 40
                // and delete starts at 340, so every pane shifts right by the select width.
                selectLeft.setLeft(0);
                selectLeft.setRight(selectLeft.getMeasuredWidth());
                contentCoupon.setLeft(selectLeft.getMeasuredWidth());
                deleteCoupon.setLeft(selectLeft.getMeasuredWidth() + contentCoupon.getMeasuredWidth());
            }
            firstItemPosition += 1;
        }
    }

    @Override
    public void onRetry() {
        // Looks up the state view again when it is still null; this needs rootView, which
        // onCreateView sets.
        if (layoutManager == null)
            layoutManager = rootView.findViewById(R.id.coupon_layout_expired);
        if (layoutManager != null)
            layoutManager.showErrorView();
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
