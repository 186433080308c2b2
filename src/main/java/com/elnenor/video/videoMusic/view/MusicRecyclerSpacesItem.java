/*
 * Sets item offsets for a grid. The first item gets edgeSpacing on its left and all others get
 * innerSpacing; the last item gets edgeSpacing on its right; and items after position count minus
 * spanCount get a 158-unit bottom gap.
 */
package com.elnenor.video.videoMusic.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.utils.ScreenAdapter;

public class MusicRecyclerSpacesItem extends RecyclerView.ItemDecoration{

    /**
     * 间隔大小
     */
    private int edgeSpacing; // 左右边距
    private int innerSpacing; // 内部间距
    private int spanCount; // 列数

    public MusicRecyclerSpacesItem(int edgeSpacing, int innerSpacing, int spanCount) {
        this.edgeSpacing = edgeSpacing;
        this.innerSpacing = innerSpacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 设置左边距
        if (parent.getChildPosition(view) == 0) {
            outRect.left = edgeSpacing;
        } else {
            outRect.left = innerSpacing;
        }

        // 设置右边距
        if (parent.getChildPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.right = edgeSpacing;
        }

        // 设置底部间距
        if (parent.getChildPosition(view) > parent.getAdapter().getItemCount() - spanCount) {
            // The comparison is strict: with 10 items and a spanCount of 3, only positions 8 and 9
            // get the gap.
            outRect.bottom = ScreenAdapter.adaptWidth1920(158);
        }
    }

}
