/*
 * Wraps an LRecyclerView from the jdsjlzx library in a vertical LinearLayout and adds a
 * ReflashView pull-down header, a loading footer and a parallax shift of item images.
 * Pull-to-refresh and load-more set the refreshing or loading flag and then call the single
 * RefreshListener, so setRefreshCB must run before either can fire. Callers end them with
 * finishRefresh or finishLoadMore and clear the flags with setRefreshIng and setLoading.
 * setAdapter must run before setHeadView or finishRefresh, because both use the wrapper adapter it
 * creates.
 */
package com.elnenor.strategy.widget;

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
import com.elnenor.utils.ScreenAdapter;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecylerViewV2 extends LinearLayout {

    /**
     * Half of the screen height left after subtracting the adapted 132 and 546 sizes, computed
     * once at class load from whatever height ShareData holds then. For example, a 1920 px screen
     * with sizes of 132 and 546 gives (1920 − 132 − 546) / 2 = 621.
     */
    public static int topOffset = (int) ((ShareData.m_screenHeight - ScreenAdapter.adaptWidth1080(132) - ScreenAdapter.adaptWidth1080(546)) / 2f);

    /**
     * Screen height minus the adapted 132 size: 1788 with the same numbers, which makes
     * contentHeight 1788 − 621 = 1167.
     */
    public static int availableHeight = (ShareData.m_screenHeight - ScreenAdapter.adaptWidth1080(132));
    public static int contentHeight = availableHeight - topOffset;

    static {
        ScreenAdapter.adaptWidth1080(132);
        ScreenAdapter.adaptWidth1080(546);
    }

    private LRecyclerView recyclerView;

    private RefreshListener refreshListener;

    private LRecyclerViewAdapter wrapperAdapter;

    private ActivityLoadingFooter footView;

    /**
     * Share of an item's distance from topOffset that becomes extra image margin: 0.09 turns a 200
     * px distance into 18 px.
     */
    private float parallaxFactor = 0.09f;

    private int visibleItemCount;

    /**
     * Set true when a pull triggers a refresh and cleared only through setRefreshIng; loading
     * works the same way for load-more with setLoading.
     */
    private Boolean refreshing;
    private boolean loading;

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only vertical movement reapplies parallax; a purely horizontal scroll leaves image
            // margins as they were.
            if (parallaxEnabled && dy != 0) {
                applyParallax(recyclerView);
            }
        }
    };

    private boolean parallaxEnabled = true;

    /**
     * 构造方法
     *
     * @param context 上下文环境
     */
    public RecylerViewV2(Context context) {
        super(context);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        int touchSlop = configuration.getScaledTouchSlop();
        // The integer division happens before 0.5 is added, so 1788 / 546 gives 3, adding 0.5
        // gives 3.5, and the cast truncates that to 3. The drawing-order callback uses this count
        // to decide when to reapply parallax.
        visibleItemCount = (int) (availableHeight / ScreenAdapter.adaptWidth1080(546) + 0.5f);
        List<Integer> captureView = new ArrayList<>();
        refreshing = false;
        loading = false;

        initView();
    }

    public RecylerViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        int touchSlop = configuration.getScaledTouchSlop();
        visibleItemCount = (int) (availableHeight / ScreenAdapter.adaptWidth1080(546) + 0.5f);
        List<Integer> captureView = new ArrayList<>();
        refreshing = false;
        loading = false;
        initView();
    }


    public RecylerViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        int touchSlop = configuration.getScaledTouchSlop();
        visibleItemCount = (int) (availableHeight / ScreenAdapter.adaptWidth1080(546) + 0.5f);
        List<Integer> captureView = new ArrayList<>();
        refreshing = false;
        loading = false;
        initView();
    }


    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        OverScroller overScroller = new OverScroller(getContext());
        NestedScrollingParentHelper nestedScrollingParentHelper = new NestedScrollingParentHelper(this);
        recyclerView = new LRecyclerView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(layoutParams);
        // The custom header handles the pull gesture and the spinner; footView is kept in a field
        // so getFootView and setOnNetWorkErrorListener can reach it.
        ReflashView loadingHeader = new ReflashView(getContext());
        recyclerView.setRefreshHeader(loadingHeader);
        footView = new ActivityLoadingFooter(getContext(), 13);
        recyclerView.setLoadMoreFooter(footView);
        addView(recyclerView);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag is set before the listener runs, so isRefreshing already reports true
                // inside onRefresh.
                refreshing = true;
                refreshListener.onRefresh();
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loading = true;
                refreshListener.onLoadMore();
            }
        });
        recyclerView.addOnScrollListener(scrollListener);
        // Runs while the list draws its children and returns drawingPosition unchanged, so drawing
        // order stays the same; it serves only as a per-draw hook that reapplies parallax.
        recyclerView.setChildDrawingOrderCallback(new LRecyclerView.ChildDrawingOrderCallback() {
            @Override
            public int onGetChildDrawingOrder(int childCount, int drawingPosition) {
                // With at most visibleItemCount + 2 items (5 when the count is 3), every call
                // applies parallax; with more items it applies only when 4 or 5 children are
                // attached.
                if (recyclerView.getAdapter().getItemCount() <= (visibleItemCount + 2)) {
                    applyParallax(recyclerView);
                } else if (childCount == visibleItemCount + 1 || childCount == (visibleItemCount + 2)) {
                    applyParallax(recyclerView);
                }
                return drawingPosition;
            }
        });
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }


    public RecyclerView.Adapter getAdapter() {
        return this.wrapperAdapter;
    }

    public ActivityLoadingFooter getFootView() {
        return footView;
    }

    public RecyclerView.Adapter getInnerAdapter() {
        if (this.wrapperAdapter != null) {
            return this.wrapperAdapter.getInnerAdapter();
        }
        return null;
    }

    public LRecyclerViewAdapter getLRecyclerViewAdapter() {
        return this.wrapperAdapter;
    }

    public LRecyclerView getRecylerView() {
        return recyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // Each call builds a new wrapper, so setHeadView must come after this, on the wrapper now
        // in use.
        wrapperAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
    }

    public void setHeadView(View view) {
        wrapperAdapter.addHeaderView(view);
    }


    public void setLayoutManager(LinearLayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setLoading(Boolean loading) {
        this.loading = loading;
    }

    public void setOnNetWorkErrorListener(final OnNetWorkErrorListener listener) {
        // Tapping the footer switches it back to its loading look and then asks the listener to
        // reload.
        footView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                footView.onLoading();
                listener.reload();
            }
        });
    }

    public void setRefreshCB(RefreshListener refreshToLoadListener) {
        this.refreshListener = refreshToLoadListener;
    }

    public void setRefreshIng(Boolean refreshIng) {
        this.refreshing = refreshIng;
    }

    public Boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Ends only the list's refresh display; refreshing stays true until setRefreshIng(false) is
     * called.
     */
    public void finishRefresh(int status) {
        recyclerView.refreshComplete(status);
        wrapperAdapter.notifyDataSetChanged();
    }

    /**
     * 实现方式是，对每个子view计算出一个偏移系数
     */
    public void applyParallax(RecyclerView parent) {
        // Walks only the children attached at the moment, so items off screen keep their last
        // margin until a later pass reaches them.
        int childCount = parent.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View childAt = parent.getChildAt(i);
                if (childAt instanceof ThemeItemView) {
                    ThemeItemView thisView = (ThemeItemView) childAt;
                    // The image must carry FrameLayout params, or this cast throws.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) thisView.coverView.getLayoutParams();
                    int t = thisView.getTop();
                    // For items above topOffset, both inner branches give h = topOffset − t. With
                    // topOffset 621, t = 100 gives h = 521 and a margin of 46.89.
                    if (t < topOffset) {
                        int h;
                        if (t < 0) {
                            h = -t + topOffset;
                        } else {
                            h = topOffset - t;
                        }
                        float margin = ((float) h * parallaxFactor);
                        // The base is minus half of (screen width − adapted 546), which is −267
                        // when that difference is 534. Items above topOffset add their margin to
                        // it, so (int)(−267 + 46.89) = −220 and the image sits lower.
                        layoutParams.topMargin = (int) (-(ShareData.m_screenWidth - ScreenAdapter.adaptWidth1080(546)) / 2f + margin);
                    } else {
                        // Items at or below topOffset subtract instead: t = 821 gives 200 × 0.09 =
                        // 18, so topMargin is −285 and the image is pulled up.
                        float margin = ((float) (t - topOffset) * parallaxFactor);
                        layoutParams.topMargin = (int) (-(ShareData.m_screenWidth - ScreenAdapter.adaptWidth1080(546)) / 2f - margin);
                    }
                    thisView.coverView.setLayoutParams(layoutParams);
                } else if (childAt instanceof com.elnenor.resourceShop.ThemeItemView) {
                    com.elnenor.resourceShop.ThemeItemView thisView = (com.elnenor.resourceShop.ThemeItemView) childAt;
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) thisView.thumbImage.getLayoutParams();
                    int t = thisView.getTop();
                    if (t < topOffset) {
                        int h;
                        if (t < 0) {
                            h = -t + topOffset;
                        } else {
                            h = topOffset - t;
                        }
                        float margin = ((float) h * parallaxFactor);
                        layoutParams.topMargin = (int) (-(ShareData.m_screenWidth - ScreenAdapter.adaptWidth1080(546)) / 2f + margin);
                    } else {
                        float margin = ((float) (t - topOffset) * parallaxFactor);
                        layoutParams.topMargin = (int) (-(ShareData.m_screenWidth - ScreenAdapter.adaptWidth1080(546)) / 2f - margin);
                    }
                    thisView.thumbImage.setLayoutParams(layoutParams);
                } else if (childAt instanceof ActivityItemView) {
                    ActivityItemView thisView = (ActivityItemView) childAt;
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) thisView.imageView.getLayoutParams();
                    int t = thisView.getTop();
                    if (t < topOffset) {
                        int h;
                        if (t < 0) {
                            h = -t + topOffset;
                        } else {
                            h = topOffset - t;
                        }
                        float margin = ((float) h * parallaxFactor);
                        layoutParams.topMargin = (int) (-(ShareData.m_screenWidth - ScreenAdapter.adaptWidth1080(546)) / 2f + margin);
                    } else {
                        float margin = ((float) (t - topOffset) * parallaxFactor);
                        layoutParams.topMargin = (int) (-(ShareData.m_screenWidth - ScreenAdapter.adaptWidth1080(546)) / 2f - margin);
                    }
                    thisView.imageView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        recyclerView.addItemDecoration(itemDecoration);
    }

    public void setFooterHint(String loading, String noData, String loadFailure) {
        recyclerView.setFooterViewHint(loading, noData, loadFailure);
    }

    public Boolean isLoading() {
        return loading;
    }

    /**
     * Ends load-more through the same refreshComplete call that finishRefresh uses, but also works
     * when no adapter is set; loading stays true until setLoading(false).
     */
    public void finishLoadMore(int status) {
        recyclerView.refreshComplete(status);
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    public interface RefreshListener {
        void onRefresh();

        void onLoadMore();
    }
}
