/*
 * Stand-in for LRecyclerView (com.github.jdsjlzx): the footer below a list's last row that shows
 * a load-more request's state.
 */
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface ILoadMoreFooter {
    void onReset();

    void onLoading();

    void onComplete();

    void onNoMore();

    View getFootView();
}
