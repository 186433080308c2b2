/*
 * Shows withdraw bill rows in a RecyclerView with its own pull-to-refresh header, and switches a
 * PageStatesSwitchLayout between loading, no-network, empty and content views. It starts in
 * loading. showBillData either shows an empty view or hands headerContainer (header stacked with
 * the list) to the state layout. Pulling works through top margins. Touches on the list build up
 * finger travel. Once the list is at its top and the pull passes 5dp, the header and list margins
 * follow the finger at 1/1.5 of it. On release, the view either starts a refresh or animates back.
 * refreshBillData later collapses the header after a delay. setBillData appends rows from
 * load-more, which the adapter reports and this view forwards to its listener.
 */
package com.elnenor.datingwalletlib.buds.layout.flower_buds_earnings_bill;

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
import com.elnenor.datingwalletlib.buds.adapter.BudsToRMBBillWithdrawAdapter;
import com.elnenor.datingwalletlib.buds.customview.BaseRecyclerView;
import com.elnenor.datingwalletlib.buds.customview.BudsToRMBBillItemDecoration;
import com.elnenor.datingwalletlib.buds.customview.PageStatesSwitchLayout;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_earnings_bill.BudsEarningsBillList;
import com.elnenor.datingwalletlib.frame.ThemeStyler;
import com.elnenor.datingwalletlib.frame.dimen.DensityUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 收益明细-提现 内容区
 */
public class FlowerBudsEarningsBillWithdrawContentLayout extends FrameLayout implements BillDataView<BudsEarningsBillList>, BillDataLoader<BudsEarningsBillList>, BaseBillView {

    //====================================属性=================================================
    //下拉刷新
    private RefreshListener refreshListener;

    //上拉加载
    private LoadMoreListener loadMoreListener;

    /**
     * 适配器
     */
    private BudsToRMBBillWithdrawAdapter adapter;

    /**
     * recyclerView内部的布局(LinearLayoutManager)
     */
    private LinearLayoutManager layoutManager;

    /**
     * 内容区===rows
     */
    private ArrayList<BudsEarningsBillList.DataBean.RowsBean> rows;

    /**
     * recyclerView当前的滑动状态
     */
    private int scrollState;

    //============控件==========
    // recyclerView
    private BaseRecyclerView recyclerView;

    // 下拉刷新的头部
    private View header;

    // 缺省页
    private PageStatesSwitchLayout pageStates;

    /**
     * header与recyclerView的容器
     */
    private FrameLayout headerContainer;
    /**
     * Captured in onMeasure and then mutated in place by dragging and animation; the header's
     * margin starts at -headerHeight, which hides it.
     */
    private FrameLayout.LayoutParams headerParams;
    /**
     * The list's top margin, which pushes the rows down by the same offset the header is revealed.
     */
    private FrameLayout.LayoutParams listParams;

    /**
     * Set while a header animation runs, and also kept after the release-to-refresh animation.
     * While set, every touch on the list is consumed.
     */
    private boolean scrollLocked;
    /**
     * Set on the first pull and never cleared, so from then on onMeasure stops resetting the
     * header margin and re-reading the height.
     */
    private boolean pullTriggered;
    /**
     * Cleared on each ACTION_DOWN, so a pull has to re-cross the 5dp threshold with every new
     * gesture.
     */
    private boolean pullActive;
    /**
     * Finger travel summed from raw Y deltas. It is reset on press and again when a pull starts,
     * so the header offset counts only from that moment.
     */
    public float pullDistance;
    /**
     * Raw screen Y of the previous event. Raw coordinates stay steady while the list itself moves
     * down under the finger.
     */
    private float lastRawY;
    /**
     * Marks that a pull moved past its start, so RecyclerView's stored touch Y has to be corrected
     * when the pull returns to zero.
     */
    private boolean needsTouchRestore;

    /**
     * Measured header height in pixels; the distance the header is hidden above and later animated
     * back.
     */
    private int headerHeight;

    // 刷新状态
    private final Handler handler;
    /**
     * Used to post requestLayout from each animation frame onto the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    //=============================构造===================================================
    public FlowerBudsEarningsBillWithdrawContentLayout(Context context) {
        // Delegates with null attrs into the three-argument constructor.
        this(context, null);
    }

    public FlowerBudsEarningsBillWithdrawContentLayout(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr.
        this(context, attrs, -1);
    }

    public FlowerBudsEarningsBillWithdrawContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        // The state layout is the only direct child added here; headerContainer reaches the screen
        // only through showBillData.
        pageStates = new PageStatesSwitchLayout(getContext());//初始化缺省图
        addView(pageStates, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));//默认占屏
        // Loading stays visible until showBillData or showLoadingState switches it.
        pageStates.showLoading();//显示loading图

        //===初始化界面====
        initViews(context); //在initViews中做recyclerView的初始化

        // Assigned after initViews, and used only by refreshBillData to post the delayed collapse.
        handler = new Handler(Looper.getMainLooper());// 刷新状态

    }


    //================================================ init views, bind listener=======================================

    /**
     * 设置RecyclerView的一些属性
     *
     * @param context
     */
    private void setRecyclerViewSettings(Context context) {

        // 1.创建recyclerView的布局管理器
        layoutManager = new LinearLayoutManager(context) {
            // Both overrides only return the superclass answer, so scrolling is unchanged from a
            // plain LinearLayoutManager.
            @Override
            public boolean canScrollHorizontally() {
                return super.canScrollHorizontally();
            }

            @Override
            public boolean canScrollVertically() {
                return super.canScrollVertically();
            }
        };

        recyclerView.setLayoutManager(layoutManager);

        //2.适配器
        adapter = new BudsToRMBBillWithdrawAdapter(getContext());
        // The adapter is attached before its rows and listener are set.
        recyclerView.setAdapter(adapter);

        //3.内容list
        rows = new ArrayList<>();//rows数据
        // Starts the adapter on an empty list without a redraw; showBillData later swaps in real
        // rows.
        adapter.setRowsWithoutRefresh(rows);//rows设置给适配器

        // Draws a divider between bill rows.
        recyclerView.addItemDecoration(new BudsToRMBBillItemDecoration());//添加条目divider

        // The adapter's load-more is relayed to whichever listener is set at that moment; with
        // none set it does nothing.
        adapter.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Header and list layout params are re-read on every measure until the first pull, and
        // each pass resets the header margin to -headerHeight.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //获取header的高，设置header的初始topMargin

        if (!pullTriggered) {
            //获取header的布局参数
            headerParams = (FrameLayout.LayoutParams) header.getLayoutParams();

            //获取header的高
            headerHeight = header.getMeasuredHeight();
            // Hides the header exactly above the top edge; for example, a 60px header gets
            // topMargin -60.
            headerParams.topMargin = -headerHeight;
            header.setLayoutParams(headerParams);

            //获取recyclerView的布局参数
            listParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();

        }


    }

    /**
     * 上拉加载更多-业务逻辑
     *
     * @param loadMoreListener
     */
    public void setIRecyclerViewLoadMoreData(LoadMoreListener loadMoreListener) {
        // Called when the adapter reports load-more.
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * 下拉刷新--业务逻辑
     *
     * @param refreshListener
     */
    public void setIRecyclerViewRefreshData(RefreshListener refreshListener) {
        // Called from releasePull when the header has been pulled fully into view.
        this.refreshListener = refreshListener;
    }

    private void initListeners() {

        // Reads back the manager set in setRecyclerViewSettings, so both methods refer to the same
        // instance.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            /**
             * 回调接口参数（newState的意义）
             * 带有三个滑动状态标识结果
             * int SCROLL_STATE_DRAGGING 0x01 RecyclerView 滑动中
             * int SCROLL_STATE_IDLE     0x00 RecyclerView 停止滑动
             * int SCROLL_STATE_SETTLING 0x02 RecyclerView 惯性滑动
             */
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The adapter gets each state change before the state is recorded here for
                // handlePullMove.
                adapter.onScrollStateChanged(recyclerView, newState);

                //通过变量记录当前的滑动状态
                scrollState = newState;

            }

            /**
             * 此方法功能描述
             *  当 recyclerView 正在滑动时会调用此方法
             *  返回功能  dx,dy是一次移动的距离
             *
             */
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scroll deltas are passed straight to the adapter.
                adapter.onScrolled(recyclerView, dx, dy);
            }

        });

        // 1.设置RecyclerView的touch监听；2.adapter的touch监听
        recyclerView.setOnTouchListener(new OnTouchListener() {
            // Returning true from this listener consumes the event, so RecyclerView's own
            // onTouchEvent does not see it.
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                //1.adapter的touch监听
                adapter.onTouch(v, event);

                //2.下拉刷新
                if (scrollLocked) {
                    // The adapter has already seen the event, but the list does not move while a
                    // header animation runs.
                    return true;                    // 动画进行中不响应触摸
                }
                // Otherwise the list handles the touch only when handleTouch returns false.
                return handleTouch(event);
            }
        });

        // This dispatch hook sees ACTION_DOWN before the touch listener, so the pull bookkeeping
        // is cleared before handleTouch runs.
        recyclerView.setIRecyclerViewOnDispatchTouchEvent(new TouchDispatchListener() {
            @Override
            public void dispatchTouchEvent(MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {

                    pullDistance = 0;                   // 按下时初始化下拉距离
                    // Anchors the first MOVE delta to the press point.
                    lastRawY = ev.getRawY();            // 记录初始手指绝对坐标
                    pullActive = false;                 // 尚未进入主动下拉状态
                }

            }
        });

        // Returning false leaves fling handling to the RecyclerView.
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                return false;
            }
        });
        ///////////////////////////////adapter/////////////////////////////////////////////////

        adapter.setIViewOnClickListener(new ViewClickListener() {
            // Adapter clicks are accepted and ignored here.
            @Override
            public void onViewClick(int id) {
            }
        });
    }

    /**
     * 内容布局
     *
     * @param context
     */
    private void initViews(Context context) {

        // Holds the header and the list as overlapping FrameLayout children, so margins alone
        // decide how far each is shifted.
        headerContainer = new FrameLayout(context);

        //header布局
        header = LayoutInflater.from(context).inflate(R.layout.dwl_pull_to_refresh_header, headerContainer, false);
        // Full width and its own height, which onMeasure reads as headerHeight.
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerContainer.addView(header);

        //-------------刷新动画------------------
        startRefreshAnimation();

        // recyclerView
        recyclerView = new BaseRecyclerView(getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        headerContainer.addView(recyclerView);

        // Currently does nothing.
        onSetupComplete();

        //---设置recyclerView的属性---（内容区域）
        setRecyclerViewSettings(context);

        //---bind listener----(内容区域)
        initListeners();


    }

    private void onSetupComplete() {

    }

    /**
     * The loading animation is started once at build time and keeps running whether or not the
     * header is visible.
     */
    private void startRefreshAnimation() {
        //动画背景
        RelativeLayout animImage = header.findViewById(R.id.beauty_loading_bg_bill);
        ThemeStyler.setBeautyLoadingBackground(animImage);
        ImageView imageView = header.findViewById(R.id.iv_refreshing_drawable_animation);
        if (imageView != null) {
            ThemeStyler.setLoadingImage(imageView);
            // The cast assumes the themed image is an AnimationDrawable; a null drawable is
            // skipped.
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
            if (animationDrawable != null) {
                animationDrawable.start();
            }
        }
    }

    //=========================================数据业务逻辑回调给Fragment-----具体业务逻辑-----xxx()=================================
    public void setBillData(BudsEarningsBillList budsEarningsBillListRes) {
        // Appends a load-more page; a null response or missing data passes null to appendRows.
        if (budsEarningsBillListRes != null && budsEarningsBillListRes.getData() != null) {
            adapter.appendRows((ArrayList<BudsEarningsBillList.DataBean.RowsBean>) budsEarningsBillListRes.getData().getRows());
        } else {
            adapter.appendRows(null);
        }

    }

    public void refreshBillData(BudsEarningsBillList budsEarningsBillListRes) {

        // 延时收起header
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Moves both margins up by headerHeight and unlocks touch. With a 60px header:
                // header 0 goes to -60, and list 60 goes to 0.
                animateHeaderTo(headerHeight, false);
            }
        }, getResources().getInteger(R.integer.duration_200));

        // Rows are replaced only when data and rows are present; otherwise the old rows stay and
        // the header still collapses.
        if (budsEarningsBillListRes != null && budsEarningsBillListRes.getData() != null && budsEarningsBillListRes.getData().getRows() != null) {
            adapter.setRows((ArrayList<BudsEarningsBillList.DataBean.RowsBean>) budsEarningsBillListRes.getData().getRows());
        }
    }

    /**
     * A null response, missing data or an empty row list shows the empty view; anything else
     * attaches the list container.
     */
    public void showBillData(BudsEarningsBillList budsEarningsBillListRes) {

        //=====判断数据有效性=====
        if (budsEarningsBillListRes == null || budsEarningsBillListRes.getData() == null || budsEarningsBillListRes.getData().getRows() == null || budsEarningsBillListRes.getData().getRows().size() == 0) {
            //=====显示空布局======
            View empty = LayoutInflater.from(getContext()).inflate(R.layout.dwl_bill_empty_layout, pageStates, false);//内容视图
            //空布局的摆放位置
            LinearLayout linearLayout = empty.findViewById(R.id.ll_dwl_empty);
            // Shifts the empty layout's inner block up before it is shown.
            adjustEmptyLayout(linearLayout);

            TextView tvEmptyDesc = empty.findViewById(R.id.tv_dwl_bill_empty_desc);
            // Sets the earnings-specific empty message in place of the layout's default text.
            tvEmptyDesc.setText(R.string.buds_earning_bill_empty_str);

            //内容视图，是空布局
            pageStates.showContentOrEmpty(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        } else {

            //显示界面
            pageStates.showContent(headerContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            //=====设置rows给adapter
            adapter.setRowsWithoutRefresh((ArrayList<BudsEarningsBillList.DataBean.RowsBean>) budsEarningsBillListRes.getData().getRows());
            //刷新
            adapter.notifyDataSetChanged();
        }
    }

    private void adjustEmptyLayout(LinearLayout linearLayout) {
        //空布局上移
        if (linearLayout != null) {
            LinearLayout.LayoutParams linearLayoutLp = (android.widget.LinearLayout.LayoutParams) linearLayout.getLayoutParams();
            // Margins are in raw pixels, so this offset is not scaled by screen density.
            linearLayoutLp.topMargin = -42;
            linearLayout.setLayoutParams(linearLayoutLp);
        }
    }

    /**
     * Despite its name, this shows the state layout's no-network view.
     */
    public void showLoadingState() {

        //显示没网的界面
        pageStates.showNetOff(0);

    }

    //=========================================事件=====================================

    /**
     * 当手指抬起时调用此方法
     * 根据header位置触发刷新或回弹
     */
    private void releasePull() {

        // A top margin of 0 or more means the whole header is showing. For example, with
        // headerHeight 60 and a 90px finger-derived offset, the header sits at 30 and the list at
        // 90.
        if (headerParams.topMargin >= 0) {
            // Slides the header back to exactly 0 and keeps touch locked while refreshing. In the
            // example, the header goes from 30 to 0 and the list from 90 to 60.
            animateHeaderTo(headerParams.topMargin, true);

            // 刷新回调
            if (refreshListener != null) {
                // The refresh starts after the snap animation has begun.
                refreshListener.onRefresh();
            }
        } else {
            // A partial pull slides back by its own offset. For example, header -20 with target 40
            // ends at -60 and the list at 0. With no pull at all, the target is 0 and nothing
            // animates.
            animateHeaderTo(headerParams.topMargin + headerHeight, false);
        }

    }

    //==========================================内部功能逻辑======================================================
    /**
     * 下拉刷新---处理触摸事件
     *
     * @param ev
     * @return
     */
    private boolean handleTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Consuming the down means RecyclerView's own touch Y is not set from this press,
                // which restoreTouchY later corrects.
                return true;
            case MotionEvent.ACTION_MOVE:
                float rawY = ev.getRawY();
                // Sums every move since the press or since the pull began; moving up makes it
                // smaller.
                pullDistance += (rawY - lastRawY);  // 积累手指垂直位移
                lastRawY = rawY;                    // 更新上一次绝对位置

                // Whether the move is consumed depends on pull mode; false lets the list scroll
                // normally.
                return handlePullMove(scrollState, ev);

            case MotionEvent.ACTION_UP:
                // Releasing always runs the snap-or-refresh decision, then returns false so the
                // list also gets the up.
                releasePull();
                return false;
        }
        return false;

    }

    /**
     * header与列表位移的属性动画
     *
     * @param target     位移距离
     * @param keepLocked 动画结束后是否保持锁定
     */
    private void animateHeaderTo(final int target, boolean keepLocked) {

        // A zero distance does nothing, including leaving scrollLocked as it was.
        if (target == 0) {
            return;
        }

        final boolean keep = keepLocked;
        // Start margins are captured once, and each frame is computed from them rather than from
        // the previous frame.
        final int startMargin1 = headerParams.topMargin;
        final int startMargin2 = listParams.topMargin;
        final int distance = target;

        // Runs for 200 ms; only the animated fraction from 0 to 1 is used.
        final ValueAnimator animator = ValueAnimator.ofFloat(1f).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fract = animation.getAnimatedFraction();
                float y = fract;
                // Both margins shift up together by distance times the fraction, so header and
                // list stay in step.
                headerParams.topMargin = (int) (startMargin1 - distance * y);
                listParams.topMargin = (int) (startMargin2 - distance * y);
                // The relayout is posted, not called directly, and runs on the main looper after
                // this frame's update.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.requestLayout();
                    }
                });
                // Touch stays blocked until the last frame; at the end it is released unless
                // keepLocked was requested.
                if (fract < 1) { // 动画进行中，不响应触摸
                    scrollLocked = true;
                } else if (!keep) {
                    scrollLocked = false;
                }
            }
        });
        animator.start();

    }

    /**
     * 处理主动下拉刷新滑动逻辑
     *
     * @param state
     * @param ev
     * @return
     */
    private boolean handlePullMove(int state, MotionEvent ev) {
        // The pull starts only when item 0 is fully visible; anywhere else, moves go to the list.
        if (layoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
            return false;                           // 列表未滚至顶部
        }

        // 当未进入主动下拉且向下移动超阈值，则启动下拉逻辑
        if (pullDistance > DensityUtil.dpToPx(5f, getContext()) && !pullActive) {

            pullTriggered = true;               // 标记下拉触发

            pullActive = true;                  // 进入主动模式

            // The travel restarts here, so the header offset is measured from the threshold point,
            // not from the press.
            pullDistance = 0;                   // 重置积累距离

        }

        // 主动下拉模式下同步header与列表位置
        if (pullActive) {
            // The damping makes the header move slower than the finger; for example, 90px of
            // travel gives a 60px offset.
            int offset = (int) (pullDistance / 1.5f);  // 阻尼系数
            // Pushing back up past the start clamps at 0, so the header never goes above its
            // hidden position.
            if (offset < 0) {
                offset = 0;
            }
            // The header is revealed by the same offset that pushes the list down.
            headerParams.topMargin = -headerHeight + offset;
            listParams.topMargin = offset;
            recyclerView.requestLayout();

            // At zero offset the gesture goes back to the list, after its stored touch Y has been
            // corrected.
            if (offset == 0) {
                restoreTouchY(ev);              // 回到原位复位触点记录
                return false;                   // 起点归零，不拦截事件
            }

            needsTouchRestore = true;           // 移动超过起点，之后需要复位
            // Consuming the move stops the list from scrolling while the header follows the
            // finger.
            return true;                        // 拦截移动，接管手势
        }

        return false;                           // 未进入主动模式，交给 RecyclerView
    }

    /**
     * 恢复touch事件到最后一次的Y坐标
     *
     * @param ev
     */
    private void restoreTouchY(MotionEvent ev) {
        // 恢复触点记录修复错位操作
        if (needsTouchRestore) { // 是否需要复位
            try {
                // Writes RecyclerView's private last-touch field so its next move delta starts
                // from here and does not jump. If the field is missing or blocked, the error is
                // only printed.
                Field filed = RecyclerView.class.getDeclaredField("mLastTouchY");   // 反射设置RecyclerView的私有属性
                filed.setAccessible(true);
                // Rounds to the nearest whole pixel, matching the field's int type.
                int mLastTouchY = (int) (ev.getY() + 0.5f);
                filed.set(recyclerView, mLastTouchY);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Cleared whether or not the reflection worked, so the correction is tried once per
            // pull.
            needsTouchRestore = false;
        }
    }

}
