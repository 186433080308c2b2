/*
 * Item decoration that sets vertical spacing by adapter view type. Type 1 gets a y48 top offset,
 * and type 4 gets equal y29 top and bottom offsets. Type 3 and every other type get none.
 */
package com.elnenor.datingwalletlib.buds.customview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.datingwalletlib.R;

public class BudsRechargingItemDecoration extends RecyclerView.ItemDecoration
{

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        if (parent != null)
        {
            // Fetched on every call. The cast needs a LinearLayoutManager, and getItemViewType
            // reads the type the adapter assigned to this view.
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            int viewType = layoutManager.getItemViewType(view);
            //类型 3 不加间距
            if(viewType != 3) {
                if (viewType == 1)
                {
                    outRect.top = (int) parent.getResources().getDimension(R.dimen.y48);
                    return;
                } else if (viewType == 4)
                {
                    int itemSpace = (int) parent.getResources().getDimension(R.dimen.y29);
                    outRect.top = itemSpace;
                    outRect.bottom = itemSpace;
                }
            }
        }

    }
}
