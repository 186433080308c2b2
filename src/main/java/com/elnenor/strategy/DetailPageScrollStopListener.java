/*
 * Hooks touch events on a view of ManStrategyDetailPage. On ACTION_UP it queues the first scroll
 * check through DetailPageScrollCheckHandler, which shares lastScrollY and scrollCheckWhat with
 * this object.
 */
package com.elnenor.strategy;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * ManStrategyDetailPage的滚动停止监听器
 */
class DetailPageScrollStopListener implements View.OnTouchListener {
    final ManStrategyDetailPage page;

    int lastScrollY;
    int scrollCheckWhat;
    @SuppressLint("HandlerLeak")
    Handler scrollCheckHandler;

    DetailPageScrollStopListener(ManStrategyDetailPage page) {
        this.page = page;

        lastScrollY = 0;
        scrollCheckWhat = -9983761;

        scrollCheckHandler = new DetailPageScrollCheckHandler(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // 抬手后轮询滚动位置，直到停止滚动
                scrollCheckHandler.sendMessageDelayed(scrollCheckHandler.obtainMessage(scrollCheckWhat, view), 5);
                break;
        }
        // True consumes the touch while the touch helper animates.
        return page.touchHelper.isAnimating();
    }
}
