/*
 * Gives every RecyclerView item, the last one included, a right offset of 46 converted by
 * DensityUtils.toPx, and leaves the other sides at zero.
 */
package com.elnenor.beautymusiclibs.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymusiclibs.utils.DensityUtils;

public class TabItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.right = DensityUtils.toPx(46);
    }
}
