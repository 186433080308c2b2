/*
 * Item decoration that gives the first adapter item its own top gap and every other item a shared
 * gap.
 */
package com.elnenor.videologlibs.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerSpacesFirstIemdivider extends RecyclerView.ItemDecoration {

    private int firstTopSpace = 0;
    private int topSpace = 0;

    public RecyclerSpacesFirstIemdivider(int firstTopSpace, int topSpace) {
        this.firstTopSpace = firstTopSpace;
        this.topSpace = topSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A child with no adapter position gets -1, so it falls into the else branch and receives
        // topSpace.
        int itemPos = parent.getChildAdapterPosition(view);
        if (itemPos == 0) {
            outRect.top = firstTopSpace;
        } else {
            outRect.top = topSpace;
        }
    }
}
