/*
 * Hosts a horizontal RecyclerView for filter-style items and binds it to a caller-supplied
 * adapter, whose config supplies the paddings and item spacing. The constructor builds the whole
 * list at once. setUILock lets callers block every touch on the list without detaching it.
 */
package com.elnenor.camera.recyclerView;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.recycleview.AbsConfig;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.ListItemDecoration;

public class FilterBaseView extends FrameLayout
{
	protected int parentTopPadding;
	protected int parentBottomPadding;

	protected RecyclerView recyclerView;
	protected LinearLayoutManager layoutManager;
	protected AbsAdapter adapter;

	/**
	 * When true, onInterceptTouchEvent claims every event, so the RecyclerView never receives
	 * touches.
	 */
	private boolean uiLock = false;

	public FilterBaseView(@NonNull Context context, @NonNull AbsAdapter adapter)
	{
		super(context);
		this.adapter = adapter;
		initView(context);
	}

	private void initView(Context context)
	{
		AbsConfig config = adapter.m_config;
		parentBottomPadding = config.def_parent_bottom_padding;
		parentTopPadding = config.def_parent_top_padding;

		//recycler view
		layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
		recyclerView = new RecyclerView(context);
		recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		recyclerView.setHorizontalScrollBarEnabled(false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new ListItemDecoration(adapter.m_config.def_item_l, 1));
		recyclerView.setPadding(adapter.m_config.def_parent_left_padding, parentBottomPadding, adapter.m_config.def_parent_right_padding, parentTopPadding);
		// Lets items scroll into the padded area instead of being clipped at the padding edge.
		recyclerView.setClipToPadding(false);
		recyclerView.setAdapter(adapter);
		// Runs after setAdapter, passing the adapter the same list instance it is now bound to.
		adapter.setRecyclerView(recyclerView);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		addView(recyclerView, params);
	}

	public RecyclerView getRecyclerView()
	{
		return recyclerView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// Intercepting hands the gesture to this layout and sends the RecyclerView a cancel, so
		// neither scrolling nor item taps happen while locked.
		if(uiLock)
		{
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	public void setUILock(boolean uiLock)
	{
		this.uiLock = uiLock;
	}
}
