/*
 * Sets each item's left and right offsets from its adapter position: the first item gets edge on
 * the left, every other item gets space, and the last also gets edge on the right.
 */
package com.elnenor.setting.CustomView;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a horizontal list: space between items, edge before the first and after the last.
 */
public class RecyclerSpacesItem extends RecyclerView.ItemDecoration {
    private final int space;
    private final int edge;

    public RecyclerSpacesItem(int space, int edge) {
        this.space = space;
        this.edge = edge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A view being removed can report -1, which is not 0 and so takes the space case.
        int position = parent.getChildAdapterPosition(view);
        outRect.left = position == 0 ? edge : space;
        // Only the last item sets a right offset; the others keep 0, so exactly one space sits
        // between neighbours.
        if (parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1) {
            outRect.right = edge;
        }
    }
}
