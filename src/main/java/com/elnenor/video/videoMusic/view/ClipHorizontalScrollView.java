/*
 * Reports scroll state for a horizontal scroller. Touch down or move reports TOUCH_SCROLL and
 * cancels any pending check; lifting or cancelling the touch starts scrollCheckTask. That task
 * polls scrollX every 50 ms, reporting FLING while it changes and IDLE once it holds still. The
 * handler is created in the constructor, bound to that thread's looper.
 */
package com.elnenor.video.videoMusic.view;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ClipHorizontalScrollView extends HorizontalScrollView {

    private int lastScrollX = 0;
    private ScrollType scrollType = ScrollType.IDLE;
    private Handler scrollHandler;
    private ScrollViewListener scrollListener;

    public ClipHorizontalScrollView(Context context) {
        super(context);

        scrollHandler = new Handler();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                scrollType = ScrollType.TOUCH_SCROLL;
                if(scrollListener != null){
                    scrollListener.onScrollChanged(scrollType,getScrollX());
                }
                scrollHandler.removeCallbacks(scrollCheckTask);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                scrollHandler.post(scrollCheckTask);
                break;
            default:
                break;
        }
        // The superclass still performs the scrolling; this method only observes the touch.
        return super.onTouchEvent(ev);
    }

    /**
     * Example: released at scrollX 300 with lastScrollX 120, it reports FLING and saves 300; if
     * the next poll still reads 300, it reports IDLE and stops polling.
     */
    private Runnable scrollCheckTask = new Runnable() {
        @Override
        public void run() {
            // 计算间隔50ms后滚动位置是否发生变化（检测是否停止惯性滑动）
            if (getScrollX() == lastScrollX) {
                // 滚动位置没变化，认为已经停止
                scrollType = ScrollType.IDLE;
                if(scrollListener != null){
                    scrollListener.onScrollChanged(scrollType,getScrollX());
                }
                scrollHandler.removeCallbacks(this);
            } else {
                // 滚动位置有变化，认为在惯性滚动中
                scrollType = ScrollType.FLING;
                if(scrollListener != null){
                    scrollListener.onScrollChanged(scrollType,getScrollX());
                }
                // Saves the position for the next poll 50 ms later, a few frames on, as a fling
                // moves only once a frame. Polling stops once two polls in a row see the same
                // scrollX.
                lastScrollX = getScrollX();
                scrollHandler.postDelayed(this, 50);
            }
        }
    };

    /**
     * 设置滚动监听接口
     */
    public interface ScrollViewListener {

        void onScrollChanged(ScrollType scrollType, int scrollX);
    }

    /**
     * 滚动状态（触摸中 惯性滚动中 停止）
     */
    public enum ScrollType {
        IDLE,
        TOUCH_SCROLL,
        FLING
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        this.scrollListener = listener;
    }
}
