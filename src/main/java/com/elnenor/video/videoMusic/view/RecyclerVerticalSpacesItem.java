/*
 * Gives a vertical RecyclerView list edgeSpacing above the first item and below the last, and
 * itemSpacing below every other item.
 */
package com.elnenor.video.videoMusic.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerVerticalSpacesItem extends RecyclerView.ItemDecoration {

    private int edgeSpacing = 0;
    private int itemSpacing = 0;
    public RecyclerVerticalSpacesItem(int edgeSpacing, int itemSpacing) {
        this.edgeSpacing = edgeSpacing;
        this.itemSpacing = itemSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildPosition(view) == 0) {
            outRect.top = edgeSpacing;
        }
        outRect.bottom = itemSpacing;
        // Checked after the default so the last item's bottom gap becomes edgeSpacing; a single
        // item gets edgeSpacing above and below.
        if (parent.getChildPosition(view) == parent.getAdapter().getItemCount() -1) {
            outRect.bottom = edgeSpacing;
        }
    }
}
