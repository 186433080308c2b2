package com.elnenor.datingwalletlib.common.view.listener.recycler;

import android.view.MotionEvent;

/** Sees every touch a list dispatches, before the list handles it. */
public interface TouchDispatchListener {
    void dispatchTouchEvent(MotionEvent ev);
}
