package com.elnenor.datingwalletlib.base.listener.recycler.loadmore;

import androidx.recyclerview.widget.RecyclerView;

/** The scroll events of the list a bill adapter is shown in. */
public interface ScrollListener {
    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);
}
