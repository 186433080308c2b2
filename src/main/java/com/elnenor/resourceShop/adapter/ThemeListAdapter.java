/*
 * Shows ThemeUnlockInfo items in a RecyclerView, each as a ThemeItemView sized from the screen
 * width, and reports taps. setData replaces the list, onBindViewHolder stores each item's position
 * in its view's tag, and the shared onClick reads that tag back to find the item for the listener;
 * release drops both the list and the listener.
 */
package com.elnenor.resourceShop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ShareData;

import com.bumptech.glide.Glide;
import com.elnenor.resourceShop.ThemeItemView;
import com.elnenor.resourceShop.ThemeUnlockInfo;

import java.util.ArrayList;

/**
 * The shop's list of themes: one ThemeItemView card a theme, showing its cover, name and unlock
 * state; a tap gives the theme to the listener.
 */
public class ThemeListAdapter extends RecyclerView.Adapter<ThemeListAdapter.ViewHolder> implements View.OnClickListener
{
	public interface OnItemClickListener
	{
		void onItemClick(View view, ThemeUnlockInfo info, int position);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder
	{
		public ViewHolder(View itemView)
		{
			super(itemView);
		}
	}

	private Context context;
	/**
	 * Filled by copying from setData's argument, so later changes to the caller's list do not
	 * reach the adapter.
	 */
	private final ArrayList<ThemeUnlockInfo> items = new ArrayList<>();
	private OnItemClickListener itemClickListener;

	public ThemeListAdapter(Context context)
	{
		this.context = context;
	}

	/** Only the list changes; the caller tells the view. */
	public void setData(ArrayList<ThemeUnlockInfo> data)
	{
		items.clear();
		if(data != null) items.addAll(data);
	}

	public void setOnItemClickListener(OnItemClickListener listener)
	{
		itemClickListener = listener;
	}

	public void release()
	{
		items.clear();
		itemClickListener = null;
	}

	@Override
	public int getItemCount()
	{
		return items.size();
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		// Every card is built the same way: a square thumb as wide as the screen and an overlay
		// 546 xxhdpi pixels high, scaled for this device, all assigned before initViews.
		ThemeItemView view = new ThemeItemView(context);
		view.thumbWidth = ShareData.m_screenWidth;
		view.thumbHeight = ShareData.m_screenWidth;
		view.overlayWidth = ShareData.m_screenWidth;
		view.overlayHeight = ShareData.PxToDpi_xxhdpi(546);
		view.initViews();
		view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position)
	{
		ThemeUnlockInfo info = items.get(position);
		ThemeItemView view = (ThemeItemView)holder.itemView;
		// The tag holds the bound position that onClick uses to find the item; rebinding a
		// recycled view overwrites it.
		view.setTag(position);
		view.setOnClickListener(this);
		view.updateState(info, 0);
		// The cover is preferred and the icon is the fallback; with neither, or with no theme, no
		// image load is started.
		Object cover = info.theme != null ? (info.theme.m_cover != null ? info.theme.m_cover : info.theme.m_icon) : null;
		if(cover != null)
		{
			Glide.with(context).load(cover).into(view.thumbImage);
		}
	}

	@Override
	public void onClick(View v)
	{
		int position = (int)v.getTag();
		// The range check drops a tap whose tag points past the list, such as after setData shrank
		// it before the views were rebound.
		if(itemClickListener != null && position >= 0 && position < items.size())
		{
			itemClickListener.onItemClick(v, items.get(position), position);
		}
	}
}
