/*
 * RecyclerView adapter that shows ThemeItemInfo entries as ThemeItemView rows and reports taps
 * through an OnItemClickListener. Sizes are worked out once in the constructor from the screen
 * width and xxhdpi-scaled values, then copied into each new view before buildLayout. Binding
 * stores the position as the view's tag; the one shared click handler reads it back to find the
 * item. Binding also loads the theme thumbnail with Glide, from either a String or an Integer
 * resource id.
 */
package com.elnenor.videologlibs.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videologlibs.widget.ThemeItemView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class ThemeListAdapter extends RecyclerView.Adapter<ThemeListAdapter.ViewHolder> implements View.OnClickListener
{
	public interface OnItemClickListener
	{
		public void onItemClick(View view, ThemeItemInfo customThemeData, int position);
	}

	public class ViewHolder extends RecyclerView.ViewHolder
	{
		public ViewHolder(View itemView)
		{
			super(itemView);
		}
	}

	/**
	 * Owned by the adapter; setItems copies the elements in rather than keeping the caller's list.
	 */
	private ArrayList<ThemeItemInfo> items;
	private OnItemClickListener itemClickListener;

	private Context context;

	private int screenWidth;
	private int itemWidth;
	private int itemHeight;
	private int itemMargin;
	private int thumbHeight;

	public ThemeListAdapter(Context context)
	{
		this.context = context;
		this.items = new ArrayList<>();
		this.screenWidth = ShareData.m_screenWidth;
		this.itemWidth = this.screenWidth;
		// itemHeight and itemMargin both get the same scaled value of 80.
		this.itemHeight = this.itemMargin = ShareData.PxToDpi_xxhdpi(80);//80
		this.thumbHeight = ShareData.PxToDpi_xxhdpi(570-24);
	}

	@Override
	public int getItemCount()
	{
		return items.size();
	}

	/**
	 * Each element is cast to ThemeItemInfo, so the list may hold only those. A null list leaves
	 * the adapter empty.
	 */
	public void setItems(ArrayList<?> data)
	{
		items.clear();
		if(data != null)
		{
			for(int i = 0, len = data.size(); i < len; i++)
			{
				items.add((ThemeItemInfo)data.get(i));
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// The tag is the Integer set in onBindViewHolder. The bounds check drops clicks whose
		// position is no longer in items, for example after clear.
		int position = (int)(v.getTag());
		if(itemClickListener != null && position >= 0 && position < items.size())
		{
			ThemeItemInfo data = items.get(position);
			itemClickListener.onItemClick(v, data, position);
		}
	}

	@NonNull
	@Override
	public ThemeListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		// viewType is ignored, so every row is built with the same dimensions.
		View view = new ThemeItemView(context);
		((ThemeItemView) view).coverWidth = screenWidth;
		((ThemeItemView) view).coverHeight = itemWidth;
		((ThemeItemView) view).overlayWidth = screenWidth;
		((ThemeItemView) view).overlayHeight = thumbHeight;
		((ThemeItemView) view).layoutWidth = itemHeight;
		((ThemeItemView) view).layoutHeight = itemMargin;
		((ThemeItemView) view).buildLayout();
		ThemeListAdapter.ViewHolder viewHolder = new ThemeListAdapter.ViewHolder(view);
		return viewHolder;
	}

	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void clear()
	{
		items.clear();
		// Removing the listener means any later clicks are ignored by onClick.
		itemClickListener = null;
	}

	@Override
	public void onBindViewHolder(@NonNull ThemeListAdapter.ViewHolder holder, int position)
	{
		// The code assumes m_themeRes is non-null for every bound item.
		ThemeItemInfo data = items.get(position);
		ThemeItemView viewHolder = (ThemeItemView)(holder.itemView);
		// Views are recycled, so the position tag is rewritten on every bind to keep onClick
		// pointing at the current item.
		viewHolder.setTag(position);
		viewHolder.bind(data);
		holder.itemView.setOnClickListener(this);

		// A thumbnail of any other type starts no Glide load.
		if(data.m_themeRes.getThumb() instanceof String)
		{
			DrawableTransitionOptions transitionOptions = new DrawableTransitionOptions();
			// Skips the memory cache, keeps the decoded resource on disk, and asks for high
			// priority.
			RequestOptions requestOptions = new RequestOptions().skipMemoryCache(true).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
			Glide.with(viewHolder.coverView.getContext()).load((String)(data.m_themeRes.getThumb())).transition(transitionOptions.crossFade()).apply(requestOptions).into(viewHolder.coverView);
		}
		else if(data.m_themeRes.getThumb() instanceof Integer)
		{
			DrawableTransitionOptions transitionOptions = new DrawableTransitionOptions();
			RequestOptions requestOptions = new RequestOptions().skipMemoryCache(true).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
			Glide.with(viewHolder.coverView.getContext()).load((int)(data.m_themeRes.getThumb())).transition(transitionOptions.crossFade()).apply(requestOptions).into(viewHolder.coverView);
		}
	}
}
