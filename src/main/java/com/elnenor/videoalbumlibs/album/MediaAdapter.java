/*
 * Binds Media items, fetched through the inherited getItem, into AlbumCell views and forwards taps
 * to an OnMediaItemClickListener. Every row shares one animated touch listener. It resolves the
 * tapped row's adapter position at click time and hands back the cell, the position and the Media.
 */
package com.elnenor.videoalbumlibs.album;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.paging.AbsMediaAdapter;
import cn.garmevio.paging.model.Media;

/**
 * Des: 媒体adapter
 */

class MediaAdapter extends AbsMediaAdapter<MediaAdapter.MediaViewHolder>
{
	private OnMediaItemClickListener listener;

	public void setOnItemClickListener(OnMediaItemClickListener listener)
	{
		this.listener = listener;
	}

	@NonNull
	@Override
	public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		// Item views are always AlbumCell, which the cast in the click handler relies on.
		AlbumCell albumCell = new AlbumCell(parent.getContext());
		return new MediaViewHolder(albumCell);
	}

	@Override
	public void onBindViewHolder(@NonNull MediaViewHolder holder, int position)
	{
		// Set again on each bind since rows are recycled; one shared instance is enough because
		// the position comes from the view's layout params.
		holder.itemView.setOnTouchListener(touchListener);
		Media item = getItem(position);
		holder.bind(item);
	}

	static class MediaViewHolder extends RecyclerView.ViewHolder
	{
		private AlbumCell cell;

		MediaViewHolder(@NonNull AlbumCell itemView)
		{
			super(itemView);
			cell = itemView;
		}

		void bind(@NonNull Media item)
		{
			cell.setMedia(item);
		}
	}

	/**
	 * 监听TouchListener
	 */
	private AnimClickListener touchListener = new AnimClickListener()
	{
		@Override
		public void onAnimationClick(View v)
		{
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			if(lp instanceof RecyclerView.LayoutParams)
			{
				int position = ((RecyclerView.LayoutParams)lp).getViewAdapterPosition();
				// A negative position comes from a view that is no longer bound to a row and is
				// ignored.
				if(position < 0)
					return;
				Media media = getItem(position);
				if(MediaAdapter.this.listener != null && media != null && canOpenMedia(v.getContext(), media))
				{
					MediaAdapter.this.listener.onItemClick((AlbumCell)v, position, media);
				}
			}
		}
	};

	/**
	 * 检查媒体是否可以打开,目前总是返回true
	 */
	private boolean canOpenMedia(@NonNull Context context, @NonNull Media media)
	{
		if(media.isVideo())
		{
			return true;
		}
		return true;
	}

	public interface OnMediaItemClickListener
	{
		void onItemClick(@NonNull AlbumCell itemView, int position, @NonNull Media item);
	}
}
