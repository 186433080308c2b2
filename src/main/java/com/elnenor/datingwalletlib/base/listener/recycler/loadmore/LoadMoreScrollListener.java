package com.elnenor.datingwalletlib.base.listener.recycler.loadmore;

import android.view.View;

import com.elnenor.datingwalletlib.integration.IrecyclerView.LoadMoreListener;

/** A bill list adapter that sees the list's touches and asks its LoadMoreListener for the next page. */
public interface LoadMoreScrollListener extends View.OnTouchListener {
    void setLoadMoreListener(LoadMoreListener listener);
}
