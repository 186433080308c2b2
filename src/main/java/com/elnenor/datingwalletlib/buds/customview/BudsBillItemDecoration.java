/*
 * Item decoration that adds a top offset of dimension y32 above the item at adapter position 0 and
 * leaves every other item's offsets untouched.
 */
package com.elnenor.datingwalletlib.buds.customview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.datingwalletlib.R;

public class BudsBillItemDecoration extends RecyclerView.ItemDecoration
{
    /**
     * Taken from the first parent seen and reused afterwards. The cast requires the RecyclerView
     * to use a LinearLayoutManager or a subclass of it.
     */
    private LinearLayoutManager layoutManager;

    public BudsBillItemDecoration()
    {
        super();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        if (parent != null)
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
