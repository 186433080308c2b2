/*
 * Wraps an LRecyclerView with a refresh header, a load-more footer and a wrapping adapter, and
 * moves the image inside certain row types to give a parallax effect while scrolling.
 * Pull-to-refresh and load-more set the refreshing or loading flag and then call the
 * RefreshCallback. The caller clears these flags with setRefreshIng or setLoading and ends a
 * refresh with finishRefresh. setAdapter must come before setHeadView or finishRefresh, since both
 * use the wrapper it creates. Parallax runs from the scroll listener on vertical movement and from
 * the child drawing-order callback.
 */
package com.elnenor.new_strategy.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import androidx.core.view.NestedScrollingParentHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.home.customview.ActivityItemView;
import com.elnenor.specialActivity.weight.ActivityLoadingFooter;
import com.elnenor.strategy.widget.ReflashView;
import com.elnenor.strategy.widget.ThemeItemView;
import com.elnenor.utils.ScreenAdapter;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class StrategyRecylerView extends LinearLayout {
    //视差
    private float parallaxRatio = 0.09f;
    /**
     * Static, so it is computed once when the class loads from ShareData's screen height at that
     * moment, minus 132 units.
     */
    public static int sScreenBodyHeight = ShareData.m_screenHeight - ScreenAdapter.adaptWidth1080(132);
    /**
     * The body height over 351 units. The drawing-order callback uses it to decide when to apply
     * parallax.
     */
    private int centerIndex = (int) ((ShareData.m_screenHeight - ScreenAdapter.adaptWidth1080(132)) / ScreenAdapter.adaptWidth1080(351) + 0.5f);
    /**
     * The top at which a 351-unit span sits centred in the body; for example, a 1800 px body and a
     * 351 px span give (1800 - 351) / 2 = 724.
     */
    public static int sCenterOffset = (int) (((float) ShareData.m_screenHeight - ScreenAdapter.adaptWidth1080(132) - ScreenAdapter.adaptWidth1080(351)) / 2);
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter wrapAdapter;
    private ActivityLoadingFooter footView;
    private Boolean refreshing = false;
    private boolean loading = false;
    private RefreshCallback refreshCallback;
    /**
     * Public so callers can reuse it. Parallax runs only while enabled and when the vertical delta
     * is non-zero, so horizontal-only scrolls skip it.
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (parallaxEnabled && dy != 0) {
                applyParallax(recyclerView);
            }
        }
    };
    private boolean parallaxEnabled = true;

    public StrategyRecylerView(Context context) {
        super(context);
        ViewConfiguration mViewConfiguration = ViewConfiguration.get(getContext());
        int mTouchSlop = mViewConfiguration.getScaledTouchSlop();
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        final List<RecyclerView.ViewHolder> playingVHs = new ArrayList<>();
        OverScroller scroller = new OverScroller(getContext());
        NestedScrollingParentHelper parentHelper = new NestedScrollingParentHelper(this);
        recyclerView = new LRecyclerView(getContext());
        LayoutParams recyclerview_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(recyclerview_params);
        ReflashView headerView=new ReflashView(getContext());

        recyclerView.setRefreshHeader(headerView);

        footView = new ActivityLoadingFooter(getContext(), 13);
        recyclerView.setLoadMoreFooter(footView);
        addView(recyclerView);
        // refreshCallback is called without a null check, so setRefreshCB must run before the user
        // can pull to refresh or reach the footer.
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                refreshCallback.onRefresh();
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loading = true;
                refreshCallback.onLoadMore();
            }
        });
        recyclerView.addOnScrollListener(scrollListener);
        // Returns iteration unchanged, so the drawing order stays the default; the callback is
        // used only as a per-draw hook. With at most centerIndex + 2 items, parallax runs on every
        // call. With more, it runs only when the visible child count is centerIndex + 1 or + 2.
        recyclerView.setChildDrawingOrderCallback(new RecyclerView.ChildDrawingOrderCallback() {
            @Override
            public int onGetChildDrawingOrder(int childCount, int iteration) {
                if (recyclerView.getAdapter().getItemCount() <= centerIndex + 2) {
                    applyParallax(recyclerView);
                } else {
                    if (childCount == centerIndex + 1 || childCount == centerIndex + 2) {
                        applyParallax(recyclerView);
                    }
                }
                return iteration;
            }
        });
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        recyclerView.addOnScrollListener(onScrollListener);
    }

    /**
     * Returns the LRecyclerViewAdapter wrapper, not the adapter passed to setAdapter, and null
     * before setAdapter.
     */
    public RecyclerView.Adapter getAdapter() {
        return wrapAdapter;
    }

    public ActivityLoadingFooter getFootView() {
        return footView;
    }

    public RecyclerView.Adapter getInnerAdapter() {
        if (wrapAdapter != null)
            return wrapAdapter.getInnerAdapter();
        return null;
    }

    public LRecyclerViewAdapter getLRecyclerViewAdapter() {
        return wrapAdapter;
    }


    public LRecyclerView getRecylerView() {
        return recyclerView;
    }

    /**
     * Each call builds a new wrapper around the given adapter. setHeadView, finishRefresh and
     * finishRefreshNotify dereference it, so they need this called first.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        wrapAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(wrapAdapter);
    }

    public void setHeadView(View headView) {
        wrapAdapter.addHeaderView(headView);
    }

    public void setLayoutManager(LinearLayoutManager linearLayoutManager) {
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        recyclerView.setLoadMoreEnabled(enabled);
    }

    public void setLoading(Boolean loading) {
        this.loading = loading;
    }

    /**
     * Replaces any earlier click handler on the footer. A tap switches the footer to its loading
     * state before calling reload.
     */
    public void setOnNetWorkErrorListener(final OnNetWorkErrorListener listener) {
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                footView.onLoading();
                listener.reload();
            }
        });
    }


    public void setRefreshCB(RefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }



    public void setRefreshIng(Boolean refreshIng) {
        refreshing = refreshIng;
    }

    public Boolean getRefreshing() {
        return refreshing;
    }

    public interface RefreshCallback {
        void onRefresh();

        void onLoadMore();
    }


    /**
     * Completes the refresh with the given code, then notifies the whole wrapper, so headers and
     * footer rebind too.
     */
    public void finishRefreshNotify(int code) {
        recyclerView.refreshComplete(code);
        wrapAdapter.notifyDataSetChanged();
    }

    /**
     * For each laid-out child of the three item types, sets its image's top margin to base +
     * (sCenterOffset - top) * ratio, where base = -(screenWidth - 351 units) / 2; both branches
     * reduce to this. With a 1080 px width, 351 px units and sCenterOffset 724, a top of 224 gives
     * -364.5 + 45 = -319.5, which is truncated to -319. Other child types, such as header and
     * footer, are skipped.
     */
    public void applyParallax(RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = recyclerView.getChildAt(i);

                if (child instanceof ThemeItemView) {
                    ThemeItemView itemView = (ThemeItemView) child;
                    // The cast needs the image's parent to be a FrameLayout; any other params type
                    // throws ClassCastException.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) itemView.coverView.getLayoutParams();
                    int childTop = itemView.getTop();
                    if (childTop < sCenterOffset) {
                        if (childTop < 0) {
                            // Both branches compute sCenterOffset - childTop, so a child above the
                            // offset always gets a positive distance.
                            childTop = sCenterOffset + -childTop;
                        } else {
                            childTop = sCenterOffset - childTop;
                        }
                        params.topMargin = (int) (-(((float) ShareData.m_screenWidth - ScreenAdapter.adaptWidth1080(351)) / 2) + childTop * parallaxRatio);
                    } else {
                        params.topMargin = (int) (-(((float) ShareData.m_screenWidth - ScreenAdapter.adaptWidth1080(351)) / 2) - (childTop - sCenterOffset) * parallaxRatio);
                    }
                    itemView.coverView.setLayoutParams(params);
                } else if (child instanceof com.elnenor.resourceShop.ThemeItemView) {
                    com.elnenor.resourceShop.ThemeItemView itemView = (com.elnenor.resourceShop.ThemeItemView) child;
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) itemView.thumbImage.getLayoutParams();
                    int childTop = itemView.getTop();
                    if (childTop < sCenterOffset) {
                        if (childTop < 0) {
                            childTop = sCenterOffset + -childTop;
                        } else {
                            childTop = sCenterOffset - childTop;
                        }
                        params.topMargin = (int) (-(((float) ShareData.m_screenWidth - ScreenAdapter.adaptWidth1080(351)) / 2) + childTop * parallaxRatio);
                    } else {
                        params.topMargin = (int) (-(((float) ShareData.m_screenWidth - ScreenAdapter.adaptWidth1080(351)) / 2) - (childTop - sCenterOffset) * parallaxRatio);
                    }
                    itemView.thumbImage.setLayoutParams(params);
                } else if (child instanceof ActivityItemView) {
                    ActivityItemView itemView = (ActivityItemView) child;
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) itemView.imageView.getLayoutParams();
                    int childTop = itemView.getTop();
                    if (childTop < sCenterOffset) {
                        if (childTop < 0) {
                            childTop = sCenterOffset + -childTop;
                        } else {
                            childTop = sCenterOffset - childTop;
                        }
                        params.topMargin = (int) (-(((float) ShareData.m_screenWidth - ScreenAdapter.adaptWidth1080(351)) / 2) + childTop * parallaxRatio);
                    } else {
                        params.topMargin = (int) (-(((float) ShareData.m_screenWidth - ScreenAdapter.adaptWidth1080(351)) / 2) - (childTop - sCenterOffset) * parallaxRatio);
                    }
                    itemView.imageView.setLayoutParams(params);
                }
            }

        }
    }

    /**
     * Same setup as the one-argument constructor, so XML-inflated instances get the same header,
     * footer and listeners.
     */
    public StrategyRecylerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration mViewConfiguration = ViewConfiguration.get(getContext());
        int mTouchSlop = mViewConfiguration.getScaledTouchSlop();
        initView();
    }

    public StrategyRecylerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration mViewConfiguration = ViewConfiguration.get(getContext());
        int mTouchSlop = mViewConfiguration.getScaledTouchSlop();
        initView();
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        recyclerView.addItemDecoration(itemDecoration);
    }

    public Boolean getLoading() {
        return loading;
    }

    /**
     * Does the same as finishRefreshNotify: completes the refresh with the code, then notifies the
     * wrapper.
     */
    public void finishRefresh(int code) {
        recyclerView.refreshComplete(code);
        wrapAdapter.notifyDataSetChanged();
    }

}
