package com.elnenor.videologlibs.ui;

import android.view.View;

/**
 * The camera screen's side of its control bars: one control at a time holds the press
 * (getFocusedViewId is 0 while none does).
 */
public interface ControlCallback {
    void onFocusChange(View view, boolean hasFocus);

    int getFocusedViewId();
}
