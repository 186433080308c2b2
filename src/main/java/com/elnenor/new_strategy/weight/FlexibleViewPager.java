/*
 * ViewPager with a pull-past-the-end gesture: once the last page has settled, a leftward drag
 * moves the whole view by half the drag distance and reports it to the listener. Releasing calls
 * finishPull, which may trigger onLoadMore and snaps the view back. onPageScrolled records the
 * bounds to restore and sets atEnd, dispatchTouchEvent drives the drag, and loadingMore makes
 * onInterceptTouchEvent claim events while a pull is in progress.
 */
package com.elnenor.new_strategy.weight;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

public class FlexibleViewPager extends ViewPager {

    /**
     * Captured in onPageScrolled while still empty; finishPull lays the view back out to these
     * bounds.
     */
    private Rect originalBounds = new Rect();
    private OnRefreshListener2 refreshListener;
    private boolean loadingMore;
    int offsetX = 0;
    float downX;
    float moveX;
    private boolean atEnd;

    public FlexibleViewPager(Context context) {
        super(context);
    }

    public void finishPull(int offset) {
        if (refreshListener != null) {
            // Load-more fires only past the touch slop: with a slop of 24, an offset of -30
            // triggers it and an offset of -10 does not.
            if (Math.abs(offset) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                refreshListener.onLoadMore();
            }
            // Cleared on a later main-thread pass, so interception stays on for any events handled
            // before then.
            post(() -> loadingMore = false);
        }
        offsetX = 0;
        layout(originalBounds.left, originalBounds.top, originalBounds.right, originalBounds.bottom);
        requestLayout();
    }

    public interface OnRefreshListener2 {
        void onPull(int offset);
        void onLoadMore();
    }

    public FlexibleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean scrollEnabled = true;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            moveX = ev.getRawX();

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getRawX();
                    break;
                case MotionEvent.ACTION_SCROLL:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    // Only a leftward pull is finished; a release with no leftward offset just
                    // turns interception off.
                    if (atEnd && offsetX < 0) {
                        finishPull(offsetX);
                    } else if (atEnd && this.offsetX >= 0) {
                        loadingMore = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (atEnd) {
                        // The float difference is cast before halving, so a down at 800 and a move
                        // at 599 give -201 / 2 = -100.
                        offsetX = (int) (moveX - downX) / 2;
                        if (offsetX < 0) {
                            layout(originalBounds.left + offsetX, originalBounds.top, originalBounds.right + offsetX,
                                    originalBounds.bottom);
                            if (refreshListener != null) {
                                loadingMore = true;
                                refreshListener.onPull(Math.abs(offsetX));
                                Log.e("FlexibleViewPager", " xMove: " + Math.abs(offsetX));
                                // Consuming the move keeps the pager from also scrolling; without
                                // a listener the view still shifts, but the event falls through to
                                // super.
                                return true;
                            }
                        }
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (loadingMore) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
// 检测是否到最后一页
        if (getAdapter() != null && getAdapter().getCount() != 0) {
            // Settled on the last page: with 5 pages this needs position 4 and both offsets zero,
            // so frames in the middle of a swipe do not count.
            if (
                    position == getAdapter().getCount() - 1
                            && positionOffset == 0
                            && positionOffsetPixels == 0
            ) {
                atEnd = true;
            } else {
                atEnd = false;
            }
        }else {
            atEnd = false;
        }

        if (originalBounds.isEmpty() || originalBounds.top - originalBounds.bottom == 0) {
            originalBounds.set(getLeft(), getTop(), getRight(), getBottom());
        }
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    public void setOnRefreshListener(OnRefreshListener2 listener) {
        this.refreshListener = listener;
    }

    public void setScrollOutSide(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }
}
