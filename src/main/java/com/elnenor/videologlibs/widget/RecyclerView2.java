/*
 * Wraps an LRecyclerView in a vertical LinearLayout and adds a pull-down RefreshView header, an
 * ActivityLoadingFooter and a parallax effect on ThemeItemView children. Pull and end-of-list
 * events set the refreshing or loading flag and go to one RefreshCallback; callers clear the flags
 * with the setters. Parallax runs from both the scroll listener and the child drawing order
 * callback. It moves each item's cover view vertically by that item's distance from topOffset.
 * setAdapter wraps the caller's adapter and must come before setHeadView and finishLoadMore.
 */
package com.elnenor.videologlibs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.RelativeLayout;

import androidx.core.view.NestedScrollingParentHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videologlibs.utils.DimenUtils;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView2 extends LinearLayout {
    private LRecyclerView recyclerView;
    private RefreshCallback refreshCallback;
    private int touchSlop;
    private int threshold;//the child count number which will apply parallax
    /**
     * Static, so it is computed once when the class loads, from the ShareData screen height at
     * that moment, and shared by every instance. An item whose top equals this value leaves its
     * cover at the base margin.
     */
    public static int topOffset = (int) ((ShareData.m_screenHeight - DimenUtils.scaleWidth1080(132) - DimenUtils.scaleWidth1080(546)) / 2f);
    public static int availableHeight = ShareData.m_screenHeight - DimenUtils.scaleWidth1080(132);
    private ActivityLoadingFooter footView;
    private Boolean refreshing;
    private boolean loading;
    private OverScroller overScroller;
    private NestedScrollingParentHelper parentHelper;
    private LRecyclerViewAdapter adapter;
    /**
     * Each pixel of distance from topOffset moves the cover by 0.09 pixels.
     */
    private float parallaxRatio = 0.09f;

    public interface RefreshCallback {
        void onRefresh();

        void onLoadMore();
    }

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only vertical movement triggers a recalculation.
            if (parallaxEnabled && dy != 0) {
                applyParallax(recyclerView);
            }
        }
    };
    private boolean parallaxEnabled = true;

    private List<View> parallaxedViews = new ArrayList<>();

    public RecyclerView2(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Both operands are ints, so this is the whole number of items that fit; for example, 1800
        // available over 546 gives 3.
        threshold = (int) ((availableHeight / DimenUtils.scaleWidth1080(546)) + 0.5f);
        refreshing = false;
        loading = false;
        initView();
    }

    public RecyclerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        threshold = (int) ((availableHeight / DimenUtils.scaleWidth1080(546)) + 0.5f);
        refreshing = false;
        loading = false;
        initView();
    }

    public RecyclerView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        threshold = (int) ((availableHeight / DimenUtils.scaleWidth1080(546)) + 0.5f);
        refreshing = false;
        loading = false;
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        overScroller = new OverScroller(getContext());
        parentHelper = new NestedScrollingParentHelper(this);
        recyclerView = new LRecyclerView(getContext());
        LinearLayout.LayoutParams recyclerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(recyclerParam);
        recyclerView.setRefreshHeader(new RefreshView(getContext()));
        footView = new ActivityLoadingFooter(getContext(), RelativeLayout.CENTER_IN_PARENT);
        recyclerView.setLoadMoreFooter(footView);
        addView(recyclerView);
        // Both listeners call refreshCallback directly, so setRefreshCB must run before the user
        // can pull or reach the end of the list.
        recyclerView.setOnRefreshListener(() -> {
            refreshing = true;
            refreshCallback.onRefresh();
        });
        recyclerView.setOnLoadMoreListener(() -> {
            loading = true;
            refreshCallback.onLoadMore();
        });
        recyclerView.addOnScrollListener(scrollListener);
        //设置 下标的位置
        recyclerView.setChildDrawingOrderCallback((childCount, index) -> {
            if (recyclerView.getAdapter().getItemCount() <= threshold + 2) {
                applyParallax(recyclerView);
            } else {
                if (childCount == threshold + 1 || childCount == (threshold + 2)) {
                    applyParallax(recyclerView);
                }
            }
            return index;
        });
    }


    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    public LRecyclerViewAdapter getAdapter() {
        return adapter;
    }

    public ActivityLoadingFooter getFootView() {
        return footView;
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return (adapter != null) ? adapter.getInnerAdapter() : null;
    }

    public LRecyclerViewAdapter getLRecyclerViewAdapter() {
        return adapter;
    }

    public LRecyclerView getRecylerView() {
        return recyclerView;
    }

    /**
     * Each call wraps the given adapter in a new LRecyclerViewAdapter, so headers added to an
     * earlier wrapper are not carried over.
     */
    public void setAdapter(RecyclerView.Adapter mAdapter) {
        adapter = new LRecyclerViewAdapter(mAdapter);
        recyclerView.setAdapter(adapter);
    }

    public void setHeadView(View footView) {
        // Needs setAdapter first, since the header goes into the current wrapper.
        adapter.addHeaderView(footView);
    }

    public void setLayoutManager(LinearLayoutManager linearLayoutManager) {
        this.recyclerView.setLayoutManager(linearLayoutManager);
    }

    public void setLoading(Boolean loading) {
        this.loading = loading;
    }

    public void setOnNetWorkErrorListener(OnNetWorkErrorListener listener) {
        // Replaces any click listener on the footer. A click moves the footer to Loading, and that
        // branch of setState clears the click listener, so this fires once and must be set again
        // for the next error.
        this.footView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                footView.onLoading();
                listener.reload();
            }
        });
    }

    public void setRefreshCB(RefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    public void setRefreshIng(Boolean refreshing) {
        this.refreshing = refreshing;
    }

    public Boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Neither finish method clears the loading or refreshing flags; callers use setLoading and
     * setRefreshIng. Unlike finishRefresh, this method does not check that an adapter is set.
     */
    public void finishLoadMore(int state) {
        recyclerView.refreshComplete(state);
        adapter.notifyDataSetChanged();
    }


    /**
     * Both branches reduce to topMargin = base + (topOffset − top) × 0.09, where base is minus
     * half of (screen width − 546 scaled units). With topOffset 300, a top of 100 adds 18 pixels
     * and a top of 500 subtracts 18, so covers above the reference shift down and those below
     * shift up. Children other than ThemeItemView are left alone, and the cover view must carry
     * FrameLayout params.
     */
    public void applyParallax(RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View childAt = recyclerView.getChildAt(i);
                int offset;
                if (childAt instanceof ThemeItemView) {
                    ThemeItemView itemView = (ThemeItemView) childAt;
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) itemView.coverView.getLayoutParams();
                    int top = itemView.getTop();
                    if (top < topOffset) {
                        offset = top;
                        if (offset < 0) {
                            offset = topOffset + (-offset);
                        } else {
                            offset = topOffset - offset;
                        }
                        layoutParams.topMargin = (int) (-(ShareData.m_screenWidth - DimenUtils.scaleWidth1080(546)) / 2f + offset * parallaxRatio);
                    } else {
                        offset = top - topOffset;
                        layoutParams.topMargin = (int) (-(ShareData.m_screenWidth - DimenUtils.scaleWidth1080(546)) / 2f - offset * parallaxRatio);
                    }
                    itemView.coverView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        recyclerView.addItemDecoration(itemDecoration);
    }

    public Boolean isLoading() {
        return loading;
    }

    /**
     * Checks for a null adapter, so it can run before setAdapter.
     */
    public void finishRefresh(int state) {
        recyclerView.refreshComplete(state);
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
}
