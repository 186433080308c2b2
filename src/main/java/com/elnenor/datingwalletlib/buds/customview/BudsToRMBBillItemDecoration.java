/*
 * Item decoration that gives only the item at adapter position 0 a top offset of dimension y32.
 * All other items keep zero offsets.
 */
package com.elnenor.datingwalletlib.buds.customview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.datingwalletlib.R;

public class BudsToRMBBillItemDecoration extends RecyclerView.ItemDecoration
{
    /**
     * Cached from the first parent passed in, so one instance belongs to a single RecyclerView
     * that uses a LinearLayoutManager.
     */
    private LinearLayoutManager layoutManager;
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        if(parent != null)
        {
            if (layoutManager == null)
                layoutManager = (LinearLayoutManager) parent.getLayoutManager();

            //第一项顶部留出间距
            int pos = layoutManager.getPosition(view);
            if (pos == 0)
                outRect.top = (int) parent.getResources().getDimension(R.dimen.y32);
        }
    }
}
