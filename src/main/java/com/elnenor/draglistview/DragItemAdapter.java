package com.elnenor.draglistview;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a DragListView. Items need stable ids (getItemId): the dragged item is followed by
 * its id while it moves. itemList is the adapter's own list: setItemList copies the caller's list
 * into it.
 */
public abstract class DragItemAdapter<T, VH extends DragItemAdapter.ViewHolder> extends RecyclerView.Adapter<VH>
{
	interface DragStartCallback
	{
		boolean startDrag(View itemView, long itemId);

		boolean isDragging();
	}

	protected List<T> itemList = new ArrayList<>();
	private final boolean mDragOnLongPress;
	private DragStartCallback mDragStartCallback;
	private long mDragItemId = RecyclerView.NO_ID;

	public DragItemAdapter(boolean dragOnLongPress)
	{
		mDragOnLongPress = dragOnLongPress;
	}

	public void setItemList(List<T> list)
	{
		itemList = list != null ? new ArrayList<T>(list) : new ArrayList<T>();
		notifyDataSetChanged();
	}

	public List<T> getItemList()
	{
		return itemList;
	}

	public void moveItem(int fromPosition, int toPosition)
	{
		if(fromPosition < 0 || toPosition < 0 || fromPosition >= itemList.size() || toPosition >= itemList.size())
		{
			return;
		}
		T item = itemList.remove(fromPosition);
		itemList.add(toPosition, item);
		notifyItemMoved(fromPosition, toPosition);
	}

	@Override
	public int getItemCount()
	{
		return itemList.size();
	}

	public int getPositionForItemId(long id)
	{
		for(int i = 0; i < getItemCount(); i++)
		{
			if(getItemId(i) == id)
			{
				return i;
			}
		}
		return RecyclerView.NO_POSITION;
	}

	void setDragStartCallback(DragStartCallback callback)
	{
		mDragStartCallback = callback;
	}

	void setDragItemId(long id)
	{
		mDragItemId = id;
	}

	long getDragItemId()
	{
		return mDragItemId;
	}

	/**
	 * Hides the cell of the dragged item (the drag item stands in for it) and hands the holder
	 * what it needs to start a drag.
	 */
	@Override
	public void onBindViewHolder(@NonNull VH holder, int position)
	{
		holder.mItemId = getItemId(position);
		holder.bind(mDragOnLongPress, mDragStartCallback);
		holder.itemView.setVisibility(mDragItemId == holder.mItemId ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * A cell whose handle view makes it ready to drag (the list starts the drag on a move): on a long
	 * press, or on a touch when the adapter was made with dragOnLongPress false.
	 */
	public static abstract class ViewHolder extends RecyclerView.ViewHolder
	{
		public final View mGrabView;
		public long mItemId;
		private boolean mBound;
		DragStartCallback mDragStartCallback;

		public ViewHolder(@NonNull final View itemView, View handleView)
		{
			super(itemView);
			mGrabView = handleView;
			itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onItemClicked(v);
				}
			});
		}

		/**
		 * Puts the drag start on the handle, once: a long press on it when dragOnLongPress, else a
		 * touch down.
		 */
		void bind(boolean dragOnLongPress, DragStartCallback callback)
		{
			mDragStartCallback = callback;
			if(mBound)
			{
				return;
			}
			mBound = true;
			if(dragOnLongPress)
			{
				mGrabView.setOnLongClickListener(new View.OnLongClickListener()
				{
					@Override
					public boolean onLongClick(View v)
					{
						if(mDragStartCallback != null && mDragStartCallback.startDrag(itemView, mItemId))
						{
							return true;
						}
						return itemView == mGrabView && onItemLongClicked(v);
					}
				});
			}
			else
			{
				mGrabView.setOnTouchListener(new View.OnTouchListener()
				{
					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						if(mDragStartCallback == null)
						{
							return false;
						}
						if(event.getActionMasked() == MotionEvent.ACTION_DOWN && mDragStartCallback.startDrag(itemView, mItemId))
						{
							return true;
						}
						return !mDragStartCallback.isDragging() && itemView == mGrabView && onItemTouch(v, event);
					}
				});
			}
			if(itemView != mGrabView)
			{
				itemView.setOnLongClickListener(new View.OnLongClickListener()
				{
					@Override
					public boolean onLongClick(View v)
					{
						return onItemLongClicked(v);
					}
				});
				itemView.setOnTouchListener(new View.OnTouchListener()
				{
					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						return onItemTouch(v, event);
					}
				});
			}
		}

		public void onItemClicked(View view)
		{
		}

		public boolean onItemLongClicked(View view)
		{
			return false;
		}

		public boolean onItemTouch(View view, MotionEvent event)
		{
			return false;
		}
	}
}
