package com.elnenor.strategy;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 停止滚动检测的处理器
 */
class DetailPageScrollCheckHandler extends Handler {
    final DetailPageScrollStopListener listener;

    DetailPageScrollCheckHandler(DetailPageScrollStopListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        View view = (View) msg.obj;
        if (msg.what == listener.scrollCheckWhat) {
            // The offset is unchanged since the last check, so scrolling has stopped. touchHelper
            // may be null here, so it is guarded.
            if (listener.lastScrollY == view.getScrollY()) {
                if (listener.page.touchHelper != null) {
                    listener.page.touchHelper.setLocked(false);
                }
            } else {
                // Still moving: check again in 5 ms and store the current offset. Polling ends
                // once two checks 5 ms apart see the same scrollY.
                listener.scrollCheckHandler.sendMessageDelayed(listener.scrollCheckHandler.obtainMessage(listener.scrollCheckWhat, view), 5);
                listener.lastScrollY = view.getScrollY();
            }
        }
    }
}
