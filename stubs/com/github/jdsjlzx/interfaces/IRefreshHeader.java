/*
 * Stand-in for LRecyclerView (com.github.jdsjlzx), which no registry serves: the pull-to-refresh
 * header that a list shows above its first row. The list calls onMove while a pull goes on,
 * onRelease when the finger lifts (true: a refresh starts) and refreshComplete when it ends.
 */
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface IRefreshHeader {
    void onReset();

    void onPrepare();

    void onRefreshing();

    /** offSet: this move's distance (down is positive); sumOffSet: the distance since the touch began. */
    void onMove(float offSet, float sumOffSet);

    boolean onRelease();

    void refreshComplete();

    View getHeaderView();

    int getVisibleHeight();

    default int getVisibleWidth() {
        return getHeaderView().getWidth();
    }
}
