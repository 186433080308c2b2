/*
 * Item decoration for a RecyclerView: it sets one top gap above the first row, another top gap
 * above every later row, and an extra bottom gap under the last row.
 */
package com.elnenor.resourceShop.customView;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyClerSpacesFirstMidLoastDivider extends RecyclerView.ItemDecoration {
        private int firstItemTop = 0;
        private int otherItemTop = 0;
        private int lastItemBottom = 0;

    public RecyClerSpacesFirstMidLoastDivider(int firstItemTop, int otherItemTop, int lastItemBottom) {
        this.firstItemTop = firstItemTop;
        this.otherItemTop = otherItemTop;
        this.lastItemBottom = lastItemBottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildPosition(view) == 0) {
            outRect.top = firstItemTop;
        } else {
            outRect.top = otherItemTop;

        }
        // The bottom gap applies only when an adapter is set and the view sits at its last
        // position. With a single item, that item gets both firstItemTop and lastItemBottom.
        if (parent.getAdapter() != null && parent.getChildPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = lastItemBottom;
        }
    }
}
