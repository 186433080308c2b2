/*
 * Supplies RecyclerView item offsets. When layoutMode is 1 with a two-column staggered grid,
 * right-column items get spacing on the left and every item gets spacing below. Otherwise a
 * nonzero spacing pads all four sides, or the four constructor values are used.
 */
package com.elnenor.camera.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    private int left,top,right,bottom;
    private int layoutMode;

    public SpacesItemDecoration(int left, int top,int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // This branch casts the layout params and manager to staggered-grid types, so it needs a
        // StaggeredGridLayoutManager.
        if(layoutMode == 1){
            StaggeredGridLayoutManager.LayoutParams params =
                    (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            int column = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount(); // 获取列数
            if(column==2) {
                // An odd span index is the second column. Only its left offset separates the
                // columns, so the gap is not doubled.
                if (params.getSpanIndex() % 2 != 0) {  // 只加左侧
                    outRect.left = spacing;
                }
                outRect.bottom = spacing;
            }

        }else {
            // A nonzero spacing overrides all four per-side values.
            if (spacing!=0){
                outRect.left = spacing;
                outRect.right = spacing;
                outRect.bottom = spacing;
                outRect.top = spacing;
            }else {
                outRect.left = left;
                outRect.right = right;
                outRect.bottom = bottom;
                outRect.top = top;
            }
        }
    }

}
