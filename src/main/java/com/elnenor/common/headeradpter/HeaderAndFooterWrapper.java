/*
 * Puts a list of header views ahead of an inner adapter's items in one RecyclerView adapter.
 * Positions below the header count belong to headers, each with its own view type of 100000 plus
 * its index, and later positions are shifted down by the header count before they reach the inner
 * adapter. Only the inner adapter's whole-set change notice is passed on.
 */
package com.elnenor.common.headeradpter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Wraps an adapter and shows header views above its items; the inner adapter sees its own
 * positions.
 */
public class HeaderAndFooterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/**
	 * Header types start here. An inner type at or above this value falls to a header only when it
	 * is within the header count.
	 */
	private static final int TYPE_HEADER_BASE = 100000;

	@SuppressWarnings("rawtypes")
	private final RecyclerView.Adapter mInner;
	private final ArrayList<View> mHeaders = new ArrayList<>();

	@SuppressWarnings("rawtypes")
	public HeaderAndFooterWrapper(RecyclerView.Adapter inner)
	{
		mInner = inner;
		mInner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver()
		{
			@Override
			public void onChanged()
			{
				notifyDataSetChanged();
			}
		});
	}

	public void addHeaderView(View view)
	{
		// Null and already-added views are skipped, so each header appears once. No change is
		// notified, so a header added while the list is shown needs a refresh from the caller.
		if(view != null && !mHeaders.contains(view)) mHeaders.add(view);
	}

	public void clearHeaderViews()
	{
		mHeaders.clear();
	}

	@Override
	public int getItemViewType(int position)
	{
		// With 2 headers, position 1 gives type 100001, and position 5 asks the inner adapter for
		// its position 3.
		if(position < mHeaders.size()) return TYPE_HEADER_BASE + position;
		return mInner.getItemViewType(position - mHeaders.size());
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		if(viewType >= TYPE_HEADER_BASE && viewType - TYPE_HEADER_BASE < mHeaders.size())
		{
			View header = mHeaders.get(viewType - TYPE_HEADER_BASE);
			// A view has one parent, so a header still held by an earlier holder's parent is
			// detached first.
			if(header.getParent() instanceof ViewGroup) ((ViewGroup)header.getParent()).removeView(header);
			return ViewHolder.create(parent.getContext(), header);
		}
		return mInner.onCreateViewHolder(parent, viewType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
	{
		// Header holders have nothing to bind, and their views show as they are.
		if(position < mHeaders.size()) return;
		mInner.onBindViewHolder(holder, position - mHeaders.size());
	}

	@Override
	public int getItemCount()
	{
		return mHeaders.size() + mInner.getItemCount();
	}
}
