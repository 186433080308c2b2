package com.elnenor.specialActivity.weight;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Even gaps of space px around the cells of the two-column staggered list; full-span rows (the
 * head and the footer) get none.
 */
public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public RecyclerViewItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            if (params.isFullSpan()) {
                return;
            }
            outRect.left = params.getSpanIndex() == 0 ? space : space / 2;
            outRect.right = params.getSpanIndex() == 0 ? space / 2 : space;
            outRect.bottom = space;
        }
    }
}
