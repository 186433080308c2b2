/*
 * Shows albums in a RecyclerView, each as an AlbumItem with cover, name and count, and highlights
 * the row at selectedPosition. setAlbums replaces the data and the selection together, while
 * setSelectedPosition moves only the highlight by rebinding the old and new rows. One shared touch
 * listener is attached to every row on bind. On a click it turns the view back into an adapter
 * position and Album and passes them to the registered OnAlbumItemClickListener.
 */
package com.elnenor.videoalbumlibs.album;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.paging.model.Album;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder>
{
	/**
	 * The adapter's own list: setAlbums copies the caller's entries into it, so later changes to
	 * the caller's list are not seen until setAlbums runs again.
	 */
	@NonNull
	private final List<Album> albums = new ArrayList<>();

	private OnAlbumItemClickListener listener;

	/**
	 * Row drawn in the highlight colors; when it is negative, setSelectedPosition skips refreshing
	 * the old row.
	 */
	private int selectedPosition;

	public AlbumAdapter(int selectedPosition)
	{
		super();
		this.selectedPosition = selectedPosition;
	}

	/**
	 * Returns null for positions out of range, such as -1 from a view no longer bound to a row, so
	 * callers skip the row instead of throwing.
	 */
	@Nullable
	private Album getItem(int position)
	{
		if(position >= 0 && position < albums.size())
		{
			return albums.get(position);
		}
		return null;
	}

	@Override
	public int getItemCount()
	{
		return albums.size();
	}

	public void setOnAlbumItemClickListener(OnAlbumItemClickListener listener)
	{
		this.listener = listener;
	}

	public void setSelectedPosition(int position)
	{
		if(selectedPosition >= 0)
		{
			//刷新旧的position
			notifyItemChanged(selectedPosition);
		}
		// Both the old and the new row are notified so each is rebound and bind repaints its
		// colors; the new position is not range-checked here.
		selectedPosition = position;
		//刷新新的position
		notifyItemChanged(selectedPosition);

	}

	@NonNull
	@Override
	public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		AlbumItem item = new AlbumItem(parent.getContext());
		item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return new AlbumViewHolder(item);
	}

	/**
	 * A null list leaves the adapter empty; the selection needs no separate notify because
	 * notifyDataSetChanged rebinds every row.
	 */
	public void setAlbums(List<Album> albums, int position)
	{
		this.albums.clear();
		if(albums != null)
		{
			this.albums.addAll(albums);
		}
		selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position)
	{
		// Set on every bind because rows are recycled; one instance serves all rows since the
		// position is looked up at click time.
		holder.itemView.setOnTouchListener(itemTouchListener);
		Album item = getItem(position);
		if(item != null)
		{
			holder.bind(item, position);
		}
	}

	private AnimClickListener itemTouchListener = new AnimClickListener()
	{
		@Override
		public void onAnimationClick(View v)
		{
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			if(lp instanceof RecyclerView.LayoutParams)
			{
				// The position is read when the click fires rather than captured at bind, so it
				// stays correct after items move, and getItem drops stale ones.
				int position = ((RecyclerView.LayoutParams)lp).getViewAdapterPosition();
				Album album = getItem(position);
				if(AlbumAdapter.this.listener != null && album != null)
				{
					AlbumAdapter.this.listener.onItemClick(v, position, album);
				}
			}
		}
	};

	/**
	 * Inner rather than static so bind can compare against the adapter's current selectedPosition.
	 */
	class AlbumViewHolder extends RecyclerView.ViewHolder
	{

		@NonNull
		private AlbumItem albumItem;

		AlbumViewHolder(@NonNull AlbumItem itemView)
		{
			super(itemView);
			albumItem = itemView;
		}

		void bind(@NonNull Album album, int position)
		{
			String cover = album.coverPath;
			// Glide is asked to load only when a cover path is present.
			if(!TextUtils.isEmpty(cover))
			{
				Glide.with(albumItem.getContext())
						.load(cover)
						.into(albumItem.thumbnail);
			}
			albumItem.titleText.setText(album.displayName);
			albumItem.subtitleText.setText(String.valueOf(album.count));

			// Both branches are needed because bind runs for recycled rows, and a row that was
			// selected earlier must get the normal color back.
			if(position == selectedPosition)
			{
				//选择图集
				albumItem.titleText.setTextColor(0xffffffff);
				albumItem.subtitleText.setTextColor(0xffffffff);
			}
			else
			{
				albumItem.titleText.setTextColor(0xff666666);
				albumItem.subtitleText.setTextColor(0xff666666);
			}
		}
	}

	public interface OnAlbumItemClickListener
	{
		void onItemClick(@NonNull View itemView, int position, @NonNull Album item);
	}
}
