/*
 * Shows a pull-to-refresh list of flower-bud earnings income rows inside a page-state switcher
 * that starts in its loading state. A header view sits hidden above a RecyclerView, both inside
 * headerContainer, by a negative top margin equal to its height. Touches on the list add up a
 * vertical drag while the first item is fully visible. The drag shifts both margins, and on
 * release the code either rests the header in view and calls the refresh listener, or slides it
 * away. Callers then pass data to showBillData for the first page, setBillData to append and
 * refreshBillData to replace rows and hide the header.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.common.ui.BaseBillView;
import com.elnenor.datingwalletlib.common.listener.ViewClickListener;
import com.elnenor.datingwalletlib.common.ui.contract.bill.BillDataView;
import com.elnenor.datingwalletlib.common.ui.contract.bill.BillDataLoader;
import com.elnenor.datingwalletlib.integration.IrecyclerView.LoadMoreListener;
import com.elnenor.datingwalletlib.common.view.listener.recycler.TouchDispatchListener;
import com.elnenor.datingwalletlib.integration.IrecyclerView.RefreshListener;
import com.elnenor.datingwalletlib.buds.adapter.BudsLeafBillIncomeAdapter;
import com.elnenor.datingwalletlib.buds.customview.BaseRecyclerView;
import com.elnenor.datingwalletlib.buds.customview.BudsToRMBBillItemDecoration;
import com.elnenor.datingwalletlib.buds.customview.PageStatesSwitchLayout;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_earnings_bill.BudsEarningsBillList;
import com.elnenor.datingwalletlib.frame.ThemeStyler;
import com.elnenor.datingwalletlib.frame.dimen.DensityUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class FlowerBudsEarningsBillIncomeContentLayout extends FrameLayout implements BillDataView<BudsEarningsBillList>, BillDataLoader<BudsEarningsBillList>, BaseBillView {
    /**
     * Cached layout params that pulls and animations change in place; onMeasure reads them, so a
     * drag before the first measure would meet nulls.
     */
    private FrameLayout.LayoutParams   headerParams, recyclerParams;
    /**
     * Measured header height in pixels, used as the hidden offset and as the slide distance after
     * a refresh.
     */
    private int                        headerHeight;
    /**
     * dragStarted marks a pull past the 5dp threshold in this gesture; touchIntercepted swallows
     * list touches while the header animates or rests for a refresh; refreshTriggered stops
     * onMeasure resetting margins, and the shown code only ever sets it to true; restoreTouchY
     * marks that the pull has consumed moves.
     */
    private boolean                    dragStarted, touchIntercepted, refreshTriggered, restoreTouchY;
    /**
     * Raw screen Y of the last handled event, so deltas stay right while the list itself is being
     * shifted.
     */
    private float                      lastTouchY;
    private int                        scrollState;
    private FrameLayout                headerContainer;
    private View                       headerView;
    private BaseRecyclerView           recyclerView;
    private LinearLayoutManager        layoutManager;
    // 加载更多
    private LoadMoreListener           loadMoreListener;
    // 刷新
    private RefreshListener            refreshListener;
    /**
     * Running finger travel in pixels since ACTION_DOWN, or since the pull began; downward is
     * positive.
     */
    public  float                      dragOffset;
    private Handler                    handler;
    private Handler                    mainHandler = new Handler (Looper.getMainLooper ());
    /**
     * Field initializers run after the super constructor, so getContext is already valid here.
     */
    private PageStatesSwitchLayout     pageStates  = new PageStatesSwitchLayout (getContext ());
    private BudsLeafBillIncomeAdapter adapter;
    private ArrayList<BudsEarningsBillList.DataBean.RowsBean> rows;

    public FlowerBudsEarningsBillIncomeContentLayout (Context context) {
        this (context, null);
    }

    public FlowerBudsEarningsBillIncomeContentLayout (Context context, AttributeSet attrs) {
        this (context, attrs, - 1);
    }

    /**
     * The loading state is shown before the content views are built; headerContainer is only
     * attached when showBillData has rows.
     */
    public FlowerBudsEarningsBillIncomeContentLayout (Context context, AttributeSet attrs, int defStyleAttr) {
        super (context, attrs, defStyleAttr);
        addView (pageStates, new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        pageStates.showLoading ();
        initViews (context);
        handler = new Handler (Looper.getMainLooper ());
    }

    /**
     * Until a pull first starts, each measure hides the header again by its own height, e.g. a
     * 150px header gets topMargin -150. The casts hold because FrameLayout.addView swaps the plain
     * ViewGroup.LayoutParams set in initViews for FrameLayout.LayoutParams.
     */
    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure (widthMeasureSpec, heightMeasureSpec);
        if (! refreshTriggered) {
            headerParams = (FrameLayout.LayoutParams) headerView.getLayoutParams ();
            headerHeight = headerView.getMeasuredHeight ();
            headerParams.topMargin = - headerHeight;
            headerView.setLayoutParams (headerParams);
            recyclerParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams ();
        }
    }

    /**
     * Needs setRecyclerViewSettings to have run first, since it reads the layout manager and the
     * adapter.
     */
    private void bindListeners () {
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager ();
        recyclerView.addOnScrollListener (new RecyclerView.OnScrollListener () {
            @Override
            public void onScrollStateChanged (@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged (recyclerView, newState);
                adapter.onScrollStateChanged (recyclerView, newState);
                // Kept so the current scroll state can be handed to handlePullMove.
                scrollState = newState;
            }

            @Override
            public void onScrolled (@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled (recyclerView, dx, dy);
                adapter.onScrolled (recyclerView, dx, dy);
            }
        });
        recyclerView.setOnTouchListener (new OnTouchListener () {
            @Override
            public boolean onTouch (View v, MotionEvent event) {
                // The adapter sees every event, even those swallowed below.
                adapter.onTouch (v, event);
                // While the header animates or waits for a refresh, every touch is consumed so the
                // list neither scrolls nor starts a new pull.
                if (touchIntercepted) {
                    return true;
                }
                return handleTouch (event);
            }
        });
        recyclerView.setIRecyclerViewOnDispatchTouchEvent (new TouchDispatchListener () {
            @Override
            public void dispatchTouchEvent (MotionEvent ev) {
                // Resets the per-gesture state at each press, so deltas start from the press point
                // and a new pull needs the threshold again.
                if (ev.getAction () == MotionEvent.ACTION_DOWN) {
                    dragOffset = 0;
                    lastTouchY = ev.getRawY ();
                    dragStarted = false;
                }
            }
        });
        recyclerView.setOnFlingListener (new RecyclerView.OnFlingListener () {
            @Override
            public boolean onFling (int velocityX, int velocityY) {
                // Returning false leaves fling handling to the RecyclerView.
                return false;
            }
        });
        adapter.setIViewOnClickListener (new ViewClickListener () {
            @Override
            public void onViewClick (int position) {

            }
        });
    }

    /**
     * DOWN returns true so the listener keeps getting this gesture's events. A true result from
     * MOVE consumes the event and stops the list from scrolling under the pull. Any other action
     * falls through to false.
     */
    private boolean handleTouch (MotionEvent ev) {
        int action = ev.getAction ();
        float rawY;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                rawY = ev.getRawY ();
                dragOffset += rawY - lastTouchY;
                lastTouchY = rawY;
                return handlePullMove (scrollState, ev);
            case MotionEvent.ACTION_UP:
                onPullReleased ();
                return false;
        }
        return false;
    }

    /**
     * Pulled past the header's full height, e.g. header 150px and offset 200: header topMargin is
     * 50 and list topMargin 200. Animating by 50 leaves the header at 0 and the list at 150, then
     * refresh runs. At offset 90 the header sits at -60, and animating by 90 puts it back to -150
     * and the list to 0. With no pull the distance is 0 and nothing moves.
     */
    private void onPullReleased () {
        if (headerParams.topMargin >= 0) {
            animateHeader (headerParams.topMargin, true);
            if (refreshListener != null) {
                refreshListener.onRefresh ();
            }
        } else {
            animateHeader (headerParams.topMargin + headerHeight, false);
        }
    }

    /**
     * Writes RecyclerView's private mLastTouchY by reflection, so its own scrolling resumes from
     * the finger's current spot once the pull is undone. Otherwise it would jump by the moves the
     * pull consumed. Adding 0.5 before the int cast rounds the local Y to the nearest pixel. The
     * flag is cleared even if the reflection throws.
     */
    private void restoreLastTouchY (MotionEvent ev) {
        if (restoreTouchY) {
            try {
                Field mLastTouchY = RecyclerView.class.getDeclaredField ("mLastTouchY");
                mLastTouchY.setAccessible (true);
                int currentY = (int) (ev.getY () + 0.5f);
                mLastTouchY.set (recyclerView, currentY);
            } catch (NoSuchFieldException e) {
                e.printStackTrace ();
            } catch (IllegalAccessException e) {
                e.printStackTrace ();
            }
            restoreTouchY = false;
        }
    }

    private void setRecyclerViewSettings (Context context) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager (context) {
            @Override
            public boolean canScrollHorizontally () {
                return super.canScrollHorizontally ();
            }

            @Override
            public boolean canScrollVertically () {
                return super.canScrollVertically ();
            }
        };
        recyclerView.setLayoutManager (linearLayoutManager);
        adapter = new BudsLeafBillIncomeAdapter (getContext ());
        recyclerView.setAdapter (adapter);
        // The adapter starts with an empty list until data arrives.
        rows = new ArrayList<> ();
        adapter.setRows (rows);
        recyclerView.addItemDecoration (new BudsToRMBBillItemDecoration ());
        // Forwards the adapter's load-more request only if an outer listener has been set, so that
        // listener may be set at any time.
        adapter.setLoadMoreListener (new LoadMoreListener () {
            @Override
            public void onLoadMore () {
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore ();
                }
            }
        });
    }

    private void initViews (Context context) {
        headerContainer = new FrameLayout (context);
        headerView = LayoutInflater.from (context).inflate (R.layout.dwl_pull_to_refresh_header, headerContainer, false);
        headerView.setLayoutParams (new ViewGroup.LayoutParams (
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        // Header is added first, so the list draws over it; the list's top margin is what uncovers
        // the header.
        headerContainer.addView (headerView);
        showRefreshAnimation ();
        recyclerView = new BaseRecyclerView (getContext ());
        recyclerView.setLayoutParams (new ViewGroup.LayoutParams (
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        headerContainer.addView (recyclerView);
        initPlaceholder ();
        setRecyclerViewSettings (context);
        bindListeners ();
    }

    private void initPlaceholder () {
    }

    /**
     * Only acts while item 0 is fully visible. A pull starts once the finger has gone more than
     * 5dp down. dragOffset is then zeroed, so the header follows from that point. Travel is
     * divided by 1.5, e.g. 150px of finger travel shifts both views by 100px.
     */
    private boolean handlePullMove (int scrollState, MotionEvent ev) {
        int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition ();
        if (firstVisiblePosition == 0) {
            if (dragOffset > DensityUtil.dpToPx (5.0f, getContext ()) && ! dragStarted) {
                // 开始下拉
                refreshTriggered = true;
                dragStarted = true;
                dragOffset = 0;
            }
            if (dragStarted) {
                // 执行下拉操作
                int offset = (int) (dragOffset / 1.5f);
                // Pushing back above the start clamps at 0, so the header never goes higher than
                // its hidden spot.
                if (offset < 0) {
                    offset = 0;
                }
                headerParams.topMargin = - headerHeight + offset;
                recyclerParams.topMargin = offset;
                recyclerView.requestLayout ();
                // Back at the top, the event goes to the list again after its touch Y is restored.
                if (offset == 0) {
                    restoreLastTouchY (ev);
                    return false;
                }
                restoreTouchY = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Moves both margins up by dragDistance scaled by the animated fraction, starting from their
     * current values, over the duration_200 resource. While the fraction is below 1, touches are
     * swallowed. A finish with isRefreshed true keeps touches swallowed until refreshBillData
     * slides the header away. A distance of 0 returns at once.
     */
    private void animateHeader (final int dragDistance, final boolean isRefreshed) {
        if (dragDistance == 0) {
            return;
        }
        final int startOffset = headerParams.topMargin;
        final int recyclerOffset = recyclerParams.topMargin;
        ValueAnimator duration = ValueAnimator.ofFloat (1.0f).setDuration (getResources ().getInteger (R.integer.duration_200));
        duration.addUpdateListener (new ValueAnimator.AnimatorUpdateListener () {
            @Override
            public void onAnimationUpdate (ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction ();
                headerParams.topMargin = (int) (startOffset - dragDistance * fraction);
                recyclerParams.topMargin = (int) (recyclerOffset - dragDistance * fraction);
                // Layout is requested on the main thread for each frame so the new margins take
                // effect.
                mainHandler.post (new Runnable () {
                    @Override
                    public void run () {
                        recyclerView.requestLayout ();
                    }
                });
                if (fraction < 1.0) {
                    touchIntercepted = true;
                } else if (! isRefreshed) {
                    touchIntercepted = false;
                }
            }
        });
        duration.start ();
    }

    @Override
    protected void onLayout (boolean changed, int left, int top, int right, int bottom) {
        super.onLayout (changed, left, top, right, bottom);
    }

    /**
     * Themes the header's background and loading image and starts its frame animation if the image
     * holds one.
     */
    private void showRefreshAnimation () {
        ThemeStyler.setBeautyLoadingBackground ((RelativeLayout) headerView.findViewById (R.id.beauty_loading_bg_bill));
        ImageView imageView = (ImageView) headerView.findViewById (R.id.iv_refreshing_drawable_animation);
        if (imageView != null) {
            ThemeStyler.setLoadingImage (imageView);
            AnimationDrawable drawable = (AnimationDrawable) imageView.getDrawable ();
            if (drawable != null) {
                drawable.start ();
            }
        }
    }

    /**
     * Only a non-null body with at least one row shows headerContainer as the content; null data,
     * a null body, null rows or an empty list all show the empty layout with the earnings-empty
     * text.
     */
    @Override
    public void showBillData (BudsEarningsBillList data) {
        if (data != null && data.getData () != null && data.getData ().getRows () != null && data.getData ().getRows ().size () != 0) {
            pageStates.showContent (headerContainer, new FrameLayout.LayoutParams (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            adapter.setRows ((ArrayList<BudsEarningsBillList.DataBean.RowsBean>) data.getData ().getRows ());
            adapter.notifyDataSetChanged ();
        } else {
            View emptyLayout = LayoutInflater.from (getContext ()).inflate (R.layout.dwl_bill_empty_layout, pageStates, false);
            LinearLayout mLlEmpty = emptyLayout.findViewById (R.id.ll_dwl_empty);
            setEmptyLayoutMargin (mLlEmpty);
            TextView mTvEmptyDesc = emptyLayout.findViewById (R.id.tv_dwl_bill_empty_desc);
            mTvEmptyDesc.setText (R.string.buds_earning_bill_empty_str);
            pageStates.showContentOrEmpty (emptyLayout, new FrameLayout.LayoutParams (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Lifts the empty message by 42 pixels; the value is raw pixels, not dp.
     */
    private void setEmptyLayoutMargin (LinearLayout emptyLayout) {
        if (emptyLayout != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) emptyLayout.getLayoutParams ();
            params.topMargin = -42;
            emptyLayout.setLayoutParams (params);
        }
    }

    @Override
    public void showLoadingState () {
        // Hands 0 to the page-state switcher's showNetOff.
        pageStates.showNetOff (0);
    }


    /**
     * Appends a further page. Null data or a null body passes null to appendRows, and the adapter
     * decides what that means.
     */
    @Override
    public void setBillData (BudsEarningsBillList data) {
        if (data != null && data.getData () != null) {
            adapter.appendRows ((ArrayList<BudsEarningsBillList.DataBean.RowsBean>) data.getData ().getRows ());
        } else {
            adapter.appendRows (null);
        }
    }

    /**
     * The header slides away after a duration_200 delay, from its resting spot at 0 back to
     * -headerHeight, which also clears touchIntercepted at the end. Rows are replaced at once, and
     * only when rows are present; null data still hides the header.
     */
    @Override
    public void refreshBillData (BudsEarningsBillList data) {
        handler.postDelayed (new Runnable () {
            @Override
            public void run () {
                animateHeader (headerHeight, false);
            }
        }, getResources ().getInteger (R.integer.duration_200));
        if (data != null && data.getData() != null && data.getData ().getRows ()!=null) {
            adapter.replaceRows ((ArrayList<BudsEarningsBillList.DataBean.RowsBean>) data.getData ().getRows ());
        }
    }

    /**
     * Called when the adapter asks for the next page; the result is expected back through
     * setBillData.
     */
    public void setIRecyclerViewLoadMoreData (LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Called when a pull is released past the header's full height; refreshBillData is expected to
     * follow to hide the header again.
     */
    public void setIRecyclerViewRefreshData (RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

}
