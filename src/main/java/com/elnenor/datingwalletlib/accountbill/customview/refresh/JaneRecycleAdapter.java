package com.elnenor.datingwalletlib.accountbill.customview.refresh;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter of a list inside a JanefreshLayout: the page tells it whether more rows can be loaded
 * below the last one.
 */
public abstract class JaneRecycleAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    public abstract void setHasMore(boolean hasMore);
}
