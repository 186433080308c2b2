/*
 * Shows a user's used coupons in a slidable list and serves as the CouponCallback for that list's
 * adapter and the coupon screen around it. onCreateView inflates the layout. onViewCreated finds
 * the state view (CouponLayoutManager) and the CouponRecyclerView, then builds a
 * CouponRVAdapterUsed from this fragment and that state view. onCouponsLoaded either shows the
 * empty view or hands the used list and the stored userId to the adapter, so setUserId must run
 * before loading. onComplete and onCancelled turn edit mode on and off by moving the child views
 * of visible rows; onLoadingChanged selects or clears all rows, and onLoadMore deletes the
 * selected ones.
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
import com.elnenor.datingwalletlib.coupon.RVAdapter.CouponRVAdapterUsed;
import com.elnenor.datingwalletlib.coupon.callback.CouponCallback;
import com.elnenor.datingwalletlib.coupon.callback.CouponManager;
import com.elnenor.datingwalletlib.coupon.javabean.response.JBCoupons;
import com.elnenor.datingwalletlib.coupon.views.CouponRecyclerView;
import com.elnenor.datingwalletlib.frame.util.log.Logger;

import java.util.List;

public class CouponUsedFragment extends Fragment implements CouponCallback {

    private CouponRecyclerView recyclerView;
    private View rootView;
    /**
     * Not a RecyclerView layout manager: it is a view found by id that switches among the list,
     * empty, header and error states. The locals with the same name in onComplete and onCancelled
     * shadow it.
     */
    private CouponLayoutManager layoutManager;
    private CouponRVAdapterUsed adapter;

    /**
     * Null until setUserId runs; passed to the adapter on each non-empty load.
     */
    private String userId;

    /**
     * Both values go into the arguments bundle, so the fragment gets them back when the system
     * recreates it.
     */
    public static CouponUsedFragment newInstance(int someInt, String someTitle) {
        CouponUsedFragment myFragment = new CouponUsedFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        args.putString("someTitle", someTitle);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public void onCancelled() {
        // Before onViewCreated the recycler view is null, so this does nothing. The cast below
        // holds because onViewCreated installs a CouponLinearLayoutManager.
        if (recyclerView != null) {
            recyclerView.slideEnabled = true;
            adapter.editMode = false;
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();

            // Slide the visible items back so the selection column is hidden
            for (int i = first; i <= last; i++) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    View itemView = holder.itemView;
                    if (itemView != null) {
                        View leftView = itemView.findViewById(R.id.item_select_left);
                        View contentView = holder.itemView.findViewById(R.id.item_content_coupon);
                        View rightView = holder.itemView.findViewById(R.id.item_delete_coupon);
                        leftView.setLeft(-leftView.getMeasuredWidth());
                        leftView.setRight(0);
                        contentView.setLeft(0);
                        rightView.setLeft(contentView.getMeasuredWidth());
                    }
                }
            }
        }
    }

    @Override
    public void onRetry() {
        if (layoutManager == null) {
            // Falls back to a lookup in rootView, so this works after onCreateView even if
            // onViewCreated has not yet set the field. rootView itself must exist.
            layoutManager = rootView.findViewById(R.id.coupon_layout_used);
        }
        if (layoutManager != null) {
            layoutManager.showErrorView();
        }
    }

    @Override
    public void onEmpty() {
        // Needs onViewCreated to have run, because the field is only assigned there.
        layoutManager.showList();
    }

    @Override
    public void onLoadMore() {
        // The adapter is only created in onViewCreated, so this must not be called earlier.
        adapter.deleteSelectedCoupons();
    }

    @Override
    public void onComplete() {
        if (recyclerView != null) {
            recyclerView.slideEnabled = false;
            adapter.editMode = true;
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();

            // Slide the visible items so the selection column is shown
            for (int i = first; i <= last; i++) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    View itemView = holder.itemView;
                    if (itemView != null) {
                        View leftView = itemView.findViewById(R.id.item_select_left);
                        View contentView = holder.itemView.findViewById(R.id.item_content_coupon);
                        View rightView = holder.itemView.findViewById(R.id.item_delete_coupon);
                        leftView.setLeft(0);
                        leftView.setRight(leftView.getMeasuredWidth());
                        contentView.setLeft(leftView.getMeasuredWidth());
                        rightView.setLeft(leftView.getMeasuredWidth() + contentView.getMeasuredWidth());
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only for a fragment built through newInstance; for any other
        // fragment these calls would throw.
        getArguments().getInt("someInt", 0);
        getArguments().getString("someTitle");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mh_wallet_coupon_fragment_used, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layoutManager = rootView.findViewById(R.id.coupon_layout_used);
        recyclerView = rootView.findViewById(R.id.recycler_view_coupon_slide_mh);
        // 设置布局管理者
        LinearLayoutManager manager1 = new CouponLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager1);
        CouponRVItemDecoration itemDecoration = new CouponRVItemDecoration();
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new CouponRVAdapterUsed(this,layoutManager);
        // The manager and its toggle callback may both be absent. When both exist, the callback is
        // told true once the view is ready.
        if (CouponManager.getInstance() != null) {
            if (CouponManager.getInstance().getToggleCallback() != null){
                CouponManager.getInstance().getToggleCallback().onSecondToggled(true);
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean enabled) {
        // Edit mode is switched on in both cases, before all rows are selected or cleared.
        adapter.editMode = true;
        if (enabled) {
            adapter.setAllSelected(true);
        } else {
            adapter.setAllSelected(false);
        }
    }

    @Override
    public void onCouponsLoaded(JBCoupons coupons) {
        // A null response, missing data and a missing used list all lead to the same empty view as
        // an empty list.
        if (coupons == null) {
            layoutManager.showEmptyView(CouponLayoutManager.CouponType.used);
            return;
        }
        if (coupons.getData() == null) {
            layoutManager.showEmptyView(CouponLayoutManager.CouponType.used);
            return;
        }
        if (coupons.getData().getUsedList() == null) {
            layoutManager.showEmptyView(CouponLayoutManager.CouponType.used);
            return;
        }
        List<JBCoupons.DataBean.UsedListBean> objects = coupons.getData().getUsedList();
        if (objects.size() == 0) {
            layoutManager.showEmptyView(CouponLayoutManager.CouponType.used);
        } else {
            // With three used coupons, for example, the header shows, the adapter gets the list
            // and userId, and the adapter is attached. This is the only place the adapter is set,
            // so the list has none before the first non-empty load.
            layoutManager.showHeaderView(CouponLayoutManager.CouponType.used);
            if (adapter != null && recyclerView != null) {
                adapter.setData(objects,userId);
                recyclerView.setAdapter(adapter);
            }
        }
    }

    public void setUserId(String userId) {
        // The value is only kept for the next onCouponsLoaded call.
        this.userId = userId;
        Logger.log("22222222", "deleteCoupons: jsonString = : userid " + userId);
    }
}
