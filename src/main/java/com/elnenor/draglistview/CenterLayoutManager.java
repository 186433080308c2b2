/*
 * Linear layout manager whose smooth scroll moves the target item until its centre meets the
 * centre of the list.
 */
package com.elnenor.draglistview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager
{
	public CenterLayoutManager(Context context)
	{
		super(context);
	}
	
	@Override
	public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position)
	{
		super.smoothScrollToPosition(recyclerView, state, position);
		RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
		smoothScroller.setTargetPosition(position);
		startSmoothScroll(smoothScroller);
	}
	
	private static class CenterSmoothScroller extends LinearSmoothScroller
	{
		
		CenterSmoothScroller(Context context)
		{
			super(context);
		}
		
		//控制居中的核心代码
		@Override
		public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference)
		{
			// Box centre minus item centre, ignoring snapPreference: box 0..1000 with item
			// 100..300 gives 500 - 200 = 300, and item 800..900 gives 500 - 850 = -350.
			return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
		}
	}
}
