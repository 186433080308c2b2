/*
 * Adds even gaps between the cells of a grid with spanCount columns, and adds top space to every
 * row but the first.
 */
package com.elnenor.videoalbumlibs.album;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class GridSpacingDecoration extends RecyclerView.ItemDecoration
{

	private int spanCount;
	private int spacing;

	public GridSpacingDecoration(int spanCount, int spacing)
	{
		this.spanCount = spanCount;
		this.spacing = spacing;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
	{
		int position = parent.getChildAdapterPosition(view); // item position
		int column = position % spanCount;
		// item column

		outRect.left = column * spacing / spanCount;
		// With spanCount 3 and spacing 30, the columns get left/right insets of 0/20, 10/10 and
		// 20/0: each loses 20, so cells stay equal width and the outer edges get no gap.
		outRect.right = spacing - (column + 1) * spacing / spanCount;
		if(position >= spanCount)
		{
			outRect.top = spacing;
		}
	}
}
