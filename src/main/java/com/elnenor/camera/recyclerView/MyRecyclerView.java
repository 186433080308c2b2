/*
 * A RecyclerView, horizontal by default, that wires itself up in both constructors. init sets the
 * layout manager, spacing decoration and a custom animator, creates its own MyRecyclerViewAdapter,
 * then attaches an ItemTouchHelper driven by ItemDragHelperCallback. The adapter must exist before
 * the callback, because the callback wraps thisAdapter. Touches on position 0 and on the adapter's
 * mViewLinePostion item are intercepted. moveToPosition chooses how to scroll by where the target
 * sits relative to the visible items.
 */
package com.elnenor.camera.recyclerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.tianutils.ShareData;

public class MyRecyclerView extends RecyclerView {
    private Context mContext;
    private LayoutManager mLayoutManager;
    public ItemDragHelperCallback callback;
    public MyRecyclerViewAdapter thisAdapter;

    public MyRecyclerView(Context context, LayoutManager layoutManager) {
        super(context);
        mContext = context;
        mLayoutManager = layoutManager;
        init();
    }
    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // By now the super constructor may already have built a layout manager from XML
        // attributes; otherwise a horizontal LinearLayoutManager is used.
        mLayoutManager = getLayoutManager() != null ? getLayoutManager()
                : new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        init();
    }
    //初始化
    public void init()
    {
        initLayoutManager();
        mAaddItemDecoration();
        mSetItemAnimator();
        initAdapter();
        mAddItemDragHelperCallback();
    }
    public void initLayoutManager()
    {
        setLayoutManager(mLayoutManager);
    }

    public void mSetItemAnimator()
    {
        // Adds appear instantly, removes and moves take 600 ms, and changes take 250 ms.
        ItemAnimator mItemAnimator = new MyRecyclerViewItemAnimator();
        mItemAnimator.setAddDuration(0);
        mItemAnimator.setRemoveDuration(600);
        mItemAnimator.setMoveDuration(600);
        mItemAnimator.setChangeDuration(250);
        setItemAnimator(mItemAnimator);
    }

    public void mAaddItemDecoration()
    {
        // onDraw is emptied, so the decoration only adds spacing and draws nothing.
        addItemDecoration(new DividerItemDecoration(mContext) {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, State state) {

            }
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                int position = itemPosition;
                //左右
                int left = 0;
                int top = 0;
                int right = 0;
                int bottom = 0;
                int rcy_WH = ShareData.PxToDpi_xxhdpi(24);
                parent.getAdapter().getItemCount();
                // Item 0 gets no offset; every later item gets a right gap of rcy_WH.
                if (position == 0) right =left;
                else {
                    left = 0;
                    right = rcy_WH;
                }


                outRect.set(left, top, right, bottom);
            }
        });
    }

    public void initAdapter()
    {
        thisAdapter = new MyRecyclerViewAdapter(mContext);
        setAdapter(thisAdapter);
    }
    /**
     * The covariant return gives callers the concrete adapter without a cast.
     */
    @Override
    public MyRecyclerViewAdapter getAdapter()
    {
        return thisAdapter;
    }

    public void mAddItemDragHelperCallback() {
        callback = new ItemDragHelperCallback(thisAdapter);
        callback.setOptions(false, false);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(this);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        View view = findChildViewUnder(e.getX(), e.getY());
        if (view != null) {
            ViewHolder viewHolder = getChildViewHolder(view);
            // Returning true routes the rest of the gesture to this view, so the child at position
            // 0 or at mViewLinePostion never gets the touch.
            if(viewHolder.getAdapterPosition()==0|| thisAdapter.mViewLinePostion == viewHolder.getAdapterPosition())return true;
        }
        return super.onInterceptTouchEvent(e);
    }
    /**
     * 移动到指定position
     */
    public void moveToPosition(int n, boolean isToCenter) {
        if (getLayoutManager() instanceof LinearLayoutManager) {
            if (getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) getLayoutManager();
                int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
                // A target at or before the first visible item is left to smoothScrollToPosition.
                if (n <= firstItem) {
                    smoothScrollToPosition(n);
                } else if (n <= lastItem) {
                    // The target's left edge, measured from this view's left edge, is the distance
                    // that scrolls it flush left.
                    int top = getChildAt(n - firstItem).getLeft(); //获取目标View左侧距离recyclerView左侧的像素值
                    if(isToCenter){
                        // Centering shifts by half the screen minus half an item. With left 600,
                        // screen 1080 and width 200 this gives 600 - 540 + 100 = 160.
                        top = (int)(top - ShareData.m_screenRealWidth/2f+getChildAt(1).getWidth()/2f);
                    }
                    smoothScrollBy(top, 0);
                } else {
                    // Past the last visible item, the offset is estimated from the item width,
                    // counted from the first visible item.
                    // With width 200, screen 1080, first item 0 and n 10 it is 200*11 - 540 + 100 = 1760.
                    int top = (int)(getChildAt(1).getWidth()*(n - firstItem + 1) - ShareData.m_screenRealWidth/2f+getChildAt(1).getWidth()/2f);
                    smoothScrollBy(top, 0);
                }
            }

        }
    }
}
