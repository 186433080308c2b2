/*
 * Shows a scrollable list of spent-bud bill rows with a pull-to-refresh header, inside a
 * page-state switcher that starts on its loading view. A container holding the header and a
 * recycler view is built at construction but attached only when showBillData gets non-empty rows;
 * otherwise an empty view is shown. Touches on the recycler pass first through a dispatch hook
 * that resets drag state on down, then through the touch listener, which shifts both children's
 * top margins while the list is at its top. Releasing past the full header height calls the
 * refresh listener and keeps the header open until refreshBillData collapses it.
 */
package com.elnenor.datingwalletlib.buds.layout.flower_buds_bill;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.common.ui.BaseBillView;
import com.elnenor.datingwalletlib.common.listener.ViewClickListener;
import com.elnenor.datingwalletlib.common.ui.contract.bill.BillDataLoader;
import com.elnenor.datingwalletlib.common.ui.contract.bill.BillDataView;
import com.elnenor.datingwalletlib.integration.IrecyclerView.LoadMoreListener;
import com.elnenor.datingwalletlib.integration.IrecyclerView.RefreshListener;
import com.elnenor.datingwalletlib.common.view.listener.recycler.TouchDispatchListener;
import com.elnenor.datingwalletlib.buds.adapter.BudsBillSpentAdapter;
import com.elnenor.datingwalletlib.buds.customview.BaseRecyclerView;
import com.elnenor.datingwalletlib.buds.customview.BudsBillItemDecoration;
import com.elnenor.datingwalletlib.buds.customview.PageStatesSwitchLayout;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_bill.BudsBillOutput;
import com.elnenor.datingwalletlib.frame.ThemeStyler;
import com.elnenor.datingwalletlib.frame.dimen.DensityUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class FlowerBudsBillSpentContentLayout extends FrameLayout implements
        BillDataView<BudsBillOutput>,BillDataLoader<BudsBillOutput>,
        BaseBillView {

    private BaseRecyclerView recyclerView;
    private View header;
    private FrameLayout container;
    private BudsBillSpentAdapter adapter;

    // 下拉拖拽状态
    public float pullDistance;
    /**
     * Raw screen Y of the previous event; raw coordinates are used because the recycler itself
     * moves down while dragging, which would skew view-relative Y.
     */
    private float lastTouchY;
    /**
     * dragging holds from the moment a pull passes the 5 dp threshold until the next down;
     * pullTriggered is never cleared once set and stops onMeasure from re-hiding the header, so
     * layout passes during a drag keep the margins written here.
     */
    private boolean dragging, pullTriggered;
    /**
     * Last scroll state reported by the recycler's scroll listener, handed to handlePull.
     */
    private int scrollState;

    // 动画进行中时拦截触摸
    private boolean animating;

    // 下拉头部布局参数
    private FrameLayout.LayoutParams headerParams;

    /**
     * Captured in onMeasure and edited in place alongside headerParams, so header and list always
     * move by the same amount.
     */
    private FrameLayout.LayoutParams recyclerParams;
    /**
     * Measured header height in pixels; the header rests at topMargin -headerHeight, fully out of
     * view above the list.
     */
    private int headerHeight;

    private LinearLayoutManager layoutManager;
    /**
     * Posts layout requests from animation updates; uiHandler below runs the delayed collapse, and
     * both target the main looper.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private PageStatesSwitchLayout stateSwitchLayout;

    private final Handler uiHandler;

    /**
     * Set while a pull has moved the list, so restoreLastTouchY realigns the recycler's touch
     * anchor once, when the pull returns to zero.
     */
    private boolean needsTouchYReset;
    private RefreshListener refreshListener;

    /**
     * Read at call time by the adapter's load-more hook, so it can be set any time after
     * construction.
     */
    public void setIRecyclerViewLoadMoreData(LoadMoreListener adapterLoadMoreData) {
        this.loadMoreListener = adapterLoadMoreData;
    }

    /**
     * Called when the header was dragged fully into view; the header then stays open and touches
     * are swallowed until refreshBillData runs its collapse.
     */
    public void setIRecyclerViewRefreshData(RefreshListener iRecyclerViewRefreshData) {
        this.refreshListener = iRecyclerViewRefreshData;
    }

    private LoadMoreListener loadMoreListener;

    public FlowerBudsBillSpentContentLayout(Context context) {
        this(context, null);
    }

    public FlowerBudsBillSpentContentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Shows the loading state first; initViews then builds the header and list container, which
     * stays detached until showBillData swaps it in.
     */
    public FlowerBudsBillSpentContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        stateSwitchLayout =new PageStatesSwitchLayout(context);
        addView(stateSwitchLayout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        stateSwitchLayout.showLoading();
        initViews(context);
        uiHandler = new Handler(Looper.getMainLooper());

    }

    /**
     * Returns whether the recycler's own handling is skipped for this event. MOVE adds raw-Y
     * travel to pullDistance and lets handlePull decide; UP settles the header; other actions
     * return false.
     */
    private boolean handleTouch(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 不处理，交给 dispatchTouchEvent 预判断
                return true;
            case MotionEvent.ACTION_MOVE:
                float newY = e.getRawY();
                pullDistance += newY - lastTouchY;
                lastTouchY = newY;
                // 正常处理下拉滚动 相关逻辑
                return handlePull(scrollState,e);
            case MotionEvent.ACTION_UP:
                onPullReleased();
                break;
        }
        return false;
    }

    /**
     * A header topMargin of 0 or more means the pull reached at least the full header height. With
     * headerHeight 150, dy 160 gives margin 10, so it animates by 10 to margin 0 and refreshes; dy
     * 60 gives margin -90, so it animates by 60 back to -150 and the list back to 0.
     */
    private void onPullReleased() {
        if (headerParams.topMargin >= 0) {
            animateHeader(headerParams.topMargin,true);
            if(refreshListener!=null){
                refreshListener.onRefresh();
            }
        }
        else{
            animateHeader(headerParams.topMargin+headerHeight, false);
        }
    }

    /**
     * Slides header and list up by toTop pixels over 200 ms from their current margins. A zero
     * distance returns at once and leaves animating unchanged. When refresh is true, animating
     * stays true at the end, so touches remain blocked until a later non-refresh animation
     * finishes.
     */
    private void animateHeader(final int toTop, final boolean refresh) {
        if(toTop==0)return;
        final int from=headerParams.topMargin;
        final int from1=recyclerParams.topMargin;
        // ofFloat(1f) only supplies a timeline; the offsets come from getAnimatedFraction, which
        // runs from 0 to 1.
        ValueAnimator animator = ValueAnimator.ofFloat(1f).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                headerParams.topMargin = (int) (from - toTop * fraction);
                recyclerParams.topMargin = (int) (from1 - toTop * fraction);
                // Margins are edited in place, so a layout request is needed for them to take
                // effect; it is posted to the main looper.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.requestLayout();
                    }
                });
                if (fraction < 1) {
                    animating = true;
                } else {
                    if(!refresh)animating = false;
                }
            }
        });
        animator.start();
    }

    /**
     * Acts only while the first item is completely visible, meaning the list is at its top. After
     * 5 dp of downward travel it starts a drag and zeroes pullDistance, so the header starts from
     * its hidden spot instead of jumping by the threshold. With damping 1.5, 90 px of finger
     * travel gives dy 60, putting the header at -headerHeight+60 and the list 60 px down;
     * returning true consumes the move.
     */
    private boolean handlePull(int scrollState, MotionEvent event) {
        // 记录过度滚动距离并应用阻尼系数
        int last = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (last == 0) {
            if (pullDistance > DensityUtil.dpToPx(5.0f, getContext()) && !dragging) {
                pullTriggered = true;
                dragging = true;
                pullDistance = 0;
            }
            if (dragging) {
                int dy = (int) (pullDistance / 1.5f);
                if (dy < 0) dy = 0;
                headerParams.topMargin = -headerHeight + dy;
                recyclerParams.topMargin = dy;
                recyclerView.requestLayout();
                // Once the finger returns to or above the drag start, dy clamps to 0 and moves go
                // back to the recycler's own scrolling.
                if (dy == 0) {
                    // Reset to initial when fully released
                    restoreLastTouchY(event);
                    return false;
                } else {
                    needsTouchYReset = true;
                    return true;
                }
            } else return false;
        } else {
            return false;
        }

    }

    /**
     * Signal to restore RecyclerView's internal last touch Y coordinate.
     */
    private void restoreLastTouchY(MotionEvent event) {
        if (needsTouchYReset) {
            // Writes the current view Y, rounded, into RecyclerView's private mLastTouchY so its
            // next move delta is measured from here rather than from where the pull began.
            // Reflection failures are only printed, and the flag clears either way.
            try {
                Field lastTouchYField = RecyclerView.class.getDeclaredField("mLastTouchY");
                lastTouchYField.setAccessible(true);
                int lastTouchY = (int) (event.getY() + 0.5f);
                lastTouchYField.set(recyclerView, lastTouchY);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            needsTouchYReset = false;
        }
    }

    /**
     * 初始化列表的滚动、触摸与点击监听
     */
    private void setupListeners() {
        // Must run after setRecyclerViewSettings, which installs the layout manager and creates
        // the adapter these listeners use.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                adapter.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                adapter.onScrolled(recyclerView, dx, dy);
            }
        });
        // Every event reaches the adapter first; while a header animation runs, the event is
        // consumed so dragging cannot change the margins mid-animation.
        recyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                adapter.onTouch(v, event);
                if (animating) {
                    return true;
                } else {
                    return handleTouch(event);
                }
            }
        });
        // Runs on the recycler's dispatch, ahead of the touch listener, so each gesture starts
        // with zero pull and a fresh raw-Y anchor.
        recyclerView.setIRecyclerViewOnDispatchTouchEvent(new TouchDispatchListener() {
            @Override
            public void dispatchTouchEvent(MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 重置拖拽标志
                        pullDistance = 0;
                        lastTouchY = e.getRawY();
                        dragging = false;
                        // 完全透传给后续的 onTouch 处理
                        break;
                }
            }
        });
        // Returning false leaves fling handling to the recycler's default behaviour.
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                return false;
            }
        });
        adapter.setIViewOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(int pos) {

            }
        });
    }

    /**
     * Until the first pull, each measure pass reads the header's measured height and parks the
     * header just above the container; after that, margins set by dragging and animation are left
     * alone.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!pullTriggered) {
            headerParams = (LayoutParams) header.getLayoutParams();
            headerHeight = header.getMeasuredHeight();
            headerParams.topMargin=-headerHeight;
            header.setLayoutParams(headerParams);
            recyclerParams = (LayoutParams) recyclerView.getLayoutParams();
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Starts the adapter on an empty row list; its load-more trigger is forwarded to
     * loadMoreListener when one is set.
     */
    private void setRecyclerViewSettings(Context context) {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollHorizontally() {
                return super.canScrollHorizontally();
            }

            @Override
            public boolean canScrollVertically() {
                return super.canScrollVertically();
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new BudsBillSpentAdapter();
        recyclerView.setAdapter(adapter);
        ArrayList<BudsBillOutput.DataBean.RowsBean> rows = new ArrayList<>();
        adapter.setRows(rows);
        final BudsBillItemDecoration itemDecoration = new BudsBillItemDecoration();
        recyclerView.addItemDecoration(itemDecoration);
        adapter.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (loadMoreListener != null) loadMoreListener.onLoadMore();
            }
        });
    }

    /**
     * Appends a page of rows; getRows must return an ArrayList or the cast throws. Null output or
     * null data still reaches appendRows, as null.
     */
    public void setBillData(BudsBillOutput o){
        if(o!=null&&o.getData()!=null){
            adapter.appendRows((ArrayList<BudsBillOutput.DataBean.RowsBean>)o.getData().getRows());
        }else{
            adapter.appendRows(null);
        }
    }

    /**
     * Collapses the open header after the duration_200 resource delay whether or not rows arrive,
     * moving header and list up by headerHeight and clearing animating. Rows replace the list only
     * when non-null.
     */
    public void refreshBillData(BudsBillOutput o){
        // 延迟后执行收起动画
        if (uiHandler != null) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateHeader(headerHeight, false);
                }
            }, getContext().getResources().getInteger(R.integer.duration_200));
        }
        if(o!=null&&o.getData()!=null&& o.getData().getRows()!=null){
            ArrayList<BudsBillOutput.DataBean.RowsBean> rows =  (ArrayList<BudsBillOutput.DataBean.RowsBean>)o.getData().getRows();
            adapter.replaceRows(rows);
        }
    }

    /**
     * The header is added before the recycler, so it sits beneath the list in the container. Order
     * matters: the header must exist for showRefreshAnimation, and the adapter must exist before
     * setupListeners.
     */
    private void initViews(Context context) {
        container =new FrameLayout(context);
        header = LayoutInflater.from(context).inflate(R.layout.dwl_pull_to_refresh_header, container, false);
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(header);
        showRefreshAnimation();
        recyclerView = new BaseRecyclerView(getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(recyclerView);
        setupEmptyHook();
        setRecyclerViewSettings(context);
        setupListeners();
    }

    private void showRefreshAnimation() {
        RelativeLayout relativeLayout = (RelativeLayout) header.findViewById(R.id.beauty_loading_bg_bill);
        //设置背景样式
        ThemeStyler.setBeautyLoadingBackground(relativeLayout);

        // The image's drawable must be an AnimationDrawable or the cast throws; the frame
        // animation is started once here.
        ImageView imageView = (ImageView) header.findViewById(R.id.iv_refreshing_drawable_animation);
        if (imageView != null) {
            //设置图片等样式
            ThemeStyler.setLoadingImage(imageView);
            AnimationDrawable drawable = (AnimationDrawable) imageView.getDrawable();
            if (drawable != null) {
                drawable.start();
            }
        }
    }


    private void setupEmptyHook() {
    }

    /**
     * Non-empty rows swap in the list container and replace the adapter's rows; null or empty rows
     * show the empty layout with the spent-bill empty text instead.
     */
    @Override
    public void showBillData(BudsBillOutput o) {
        if(o!=null&& o.getData()!=null&& o.getData().getRows()!=null&& o.getData().getRows().size()!=0){
            stateSwitchLayout.showContent(container,new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            ArrayList<BudsBillOutput.DataBean.RowsBean> rows =  (ArrayList<BudsBillOutput.DataBean.RowsBean>)o.getData().getRows();
            adapter.setRows(rows);
            adapter.notifyDataSetChanged();
            return;
        }else{
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dwl_bill_empty_layout, stateSwitchLayout, false);
            View v=view.findViewById(R.id.ll_dwl_empty);
            if(v!=null){
                LinearLayout emptyLayout=(LinearLayout)v;
                adjustEmptyLayout(emptyLayout);
            }
            TextView tv_dwl_bill_empty_desc=(TextView)view.findViewById(R.id.tv_dwl_bill_empty_desc);
            tv_dwl_bill_empty_desc.setText(getContext().getResources().getString(R.string.buds_bill_empty_str));
            stateSwitchLayout.showContentOrEmpty(view,new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            return;
        }
    }

    private void adjustEmptyLayout(LinearLayout emptyLayout){
        if(emptyLayout==null){
            return;
        }
        // The cast requires the empty view's parent in that layout to be a LinearLayout; the
        // margin is set in pixels, not dp.
        LinearLayout.LayoutParams layoutParams=((LinearLayout.LayoutParams)emptyLayout.getLayoutParams());
        layoutParams.topMargin=-74;
        emptyLayout.setLayoutParams(layoutParams);
    }

    /**
     * Switches the state layout with showNetOff(1), not showLoading.
     */
    public void showLoadingState() {
         stateSwitchLayout.showNetOff(1);
    }

}
