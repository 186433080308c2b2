/*
 * Polls a scrolled View once per frame after the finger lifts, and unlocks the page's slide helper
 * once the scroll offset stops changing. The owning DetailPage2ScrollStopListener holds the shared
 * state: lastScrollY, the message code, and the handler itself. This class reads and writes that
 * state on each message.
 */
package com.elnenor.strategy;

import android.os.Handler;
import android.os.Message;
import android.view.Choreographer;
import android.view.View;

/**
 * 停止滚动检测的处理器
 */
class DetailPage2ScrollCheckHandler extends Handler {
    final DetailPage2ScrollStopListener listener;

    DetailPage2ScrollCheckHandler(DetailPage2ScrollStopListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        View view = (View) msg.obj;
        if (msg.what == listener.scrollCheckWhat) {
            // Stop test: scrollY is the same as at the previous check. The listener starts
            // lastScrollY at 0, so a view still at scrollY 0 on the first check unlocks at once.
            if (listener.lastScrollY == view.getScrollY()) {
                if (listener.page.slideHelper != null) {
                    listener.page.slideHelper.setLocked(false);
                }
                listener.lastScrollY = Integer.MIN_VALUE;
            } else {
                // Still moving: check again after the next frame and store the current offset.
                // Polling ends once two checks one frame apart see the same scrollY.
                final View checkedView = view;
                Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
                    @Override
                    public void doFrame(long frameTimeNanos) {
                        listener.scrollCheckHandler.sendMessage(listener.scrollCheckHandler.obtainMessage(listener.scrollCheckWhat, checkedView));
                    }
                });
                listener.lastScrollY = view.getScrollY();
            }
        }
    }
}
