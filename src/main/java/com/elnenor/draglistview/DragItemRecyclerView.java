/*
 * Runs one drag at a time over the list. startDrag records the item's id and position, hides its
 * cell and starts the drag item; each onDragging moves the drag item, moves the entry to the cell
 * under the finger and may scroll near an edge; onDragEnded flies the drag item back before
 * finishDrag clears the state. Coordinates arrive in the parent's space.
 */
package com.elnenor.draglistview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The list of a DragListView. While an item is dragged its cell stays hidden, the drag item
 * follows the finger, and the item moves to the place of whatever cell the finger is over.
 */
public class DragItemRecyclerView extends RecyclerView
{
	/**
	 * Positions are adapter positions; onDragging reports the entry's current place after any
	 * move.
	 */
	interface DragItemListener
	{
		void onDragStarted(int itemPosition, float x, float y);

		void onDragging(int itemPosition, float x, float y);

		void onDragEnded(int newItemPosition);
	}

	/**
	 * Asked once at start for the picked position and on each move for every candidate target;
	 * false refuses that start or that move.
	 */
	interface DragItemCallback
	{
		boolean canDragItemAtPosition(int dragPosition);

		boolean canDropItemAtPosition(int dropPosition);
	}

	/**
	 * Pixels scrolled per onDragging call while the finger is in an edge band, so scrolling
	 * happens only as move events arrive.
	 */
	private static final int AUTO_SCROLL_STEP = 20;

	private DragItemAdapter mAdapter;
	private FlyAnimator mDragItem;
	private DragItemListener mListener;
	private DragItemCallback mDragCallback;
	private boolean mDragging;
	private long mDragItemId = NO_ID;
	private int mDragItemPosition = NO_POSITION;
	private boolean mCanDragHorizontally;
	private boolean mAutoScrollEnabled = true;

	public DragItemRecyclerView(@NonNull Context context)
	{
		super(context);
	}

	public void setAutoScrollEnabled(boolean enabled)
	{
		mAutoScrollEnabled = enabled;
	}

	void setCanDragHorizontally(boolean canDragHorizontally)
	{
		mCanDragHorizontally = canDragHorizontally;
	}

	void setDragItem(FlyAnimator dragItem)
	{
		mDragItem = dragItem;
	}

	void setDragItemListener(DragItemListener listener)
	{
		mListener = listener;
	}

	void setDragItemCallback(DragItemCallback callback)
	{
		mDragCallback = callback;
	}

	boolean isDragging()
	{
		return mDragging;
	}

	@Override
	public void setAdapter(Adapter adapter)
	{
		super.setAdapter(adapter);
		// An adapter that is not a DragItemAdapter throws ClassCastException here; null passes and
		// leaves every drag start refused.
		mAdapter = (DragItemAdapter)adapter;
	}

	/**
	 * Starts dragging the item shown by itemView from the touch point (x, y), given in the parent's
	 * coordinates. Refused while dragging, for an unknown item or where the callback says no.
	 */
	boolean startDrag(View itemView, long itemId, float x, float y)
	{
		if(mDragging || mAdapter == null)
		{
			return false;
		}
		int position = mAdapter.getPositionForItemId(itemId);
		if(position == NO_POSITION || (mDragCallback != null && !mDragCallback.canDragItemAtPosition(position)))
		{
			return false;
		}
		mDragging = true;
		mDragItemId = itemId;
		mDragItemPosition = position;
		if(mDragItem != null)
		{
			mDragItem.animateFrom(this, itemView, x, y);
		}
		// Bindings during the drag read this id and keep the dragged cell invisible as cells are
		// rebound after moves; the next line hides the cell on screen now.
		mAdapter.setDragItemId(itemId);
		itemView.setVisibility(View.INVISIBLE);
		if(mListener != null)
		{
			mListener.onDragStarted(position, x, y);
		}
		return true;
	}

	/**
	 * The finger is at (x, y) in the parent's coordinates.
	 */
	void onDragging(float x, float y)
	{
		if(!mDragging)
		{
			return;
		}
		if(mDragItem != null)
		{
			mDragItem.setPosition(mCanDragHorizontally ? x : mDragItem.getCurrentX(), y);
		}
		// Example: list at top 100 in the parent and finger at y 350, so the child is looked up at
		// local y 250.
		View under = findChildViewUnder(x - getLeft(), y - getTop());
		int target = under != null ? getChildAdapterPosition(under) : NO_POSITION;
		if(target != NO_POSITION && target != mDragItemPosition && (mDragCallback == null || mDragCallback.canDropItemAtPosition(target)))
		{
			mAdapter.moveItem(mDragItemPosition, target);
			mDragItemPosition = target;
		}
		if(mAutoScrollEnabled)
		{
			autoScroll(x - getLeft(), y - getTop());
		}
		if(mListener != null)
		{
			mListener.onDragging(mDragItemPosition, x, y);
		}
	}

	private void autoScroll(float x, float y)
	{
		// The edge band is an eighth of the drag axis, at least 1; for height 800 it is 100, so y
		// under 100 scrolls up 20 and y over 700 scrolls down 20.
		int edge = Math.max(1, (mCanDragHorizontally ? getWidth() : getHeight()) / 8);
		if(mCanDragHorizontally)
		{
			if(x < edge && canScrollHorizontally(-1))
			{
				scrollBy(-AUTO_SCROLL_STEP, 0);
			}
			else if(x > getWidth() - edge && canScrollHorizontally(1))
			{
				scrollBy(AUTO_SCROLL_STEP, 0);
			}
		}
		else
		{
			if(y < edge && canScrollVertically(-1))
			{
				scrollBy(0, -AUTO_SCROLL_STEP);
			}
			else if(y > getHeight() - edge && canScrollVertically(1))
			{
				scrollBy(0, AUTO_SCROLL_STEP);
			}
		}
	}

	/**
	 * The drag item flies to the item's cell, which then shows again.
	 */
	void onDragEnded()
	{
		if(!mDragging)
		{
			return;
		}
		final ViewHolder holder = findViewHolderForItemId(mDragItemId);
		// A null holder means no attached cell has the id; then the state is cleared at once
		// without the fly back.
		if(holder == null || mDragItem == null)
		{
			finishDrag(holder);
			return;
		}
		mDragItem.animateTo(this, holder.itemView, new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				finishDrag(holder);
			}
		});
	}

	private void finishDrag(ViewHolder holder)
	{
		if(!mDragging)
		{
			return;
		}
		mDragging = false;
		if(holder != null)
		{
			holder.itemView.setVisibility(View.VISIBLE);
		}
		if(mDragItem != null)
		{
			mDragItem.hide();
		}
		mAdapter.setDragItemId(NO_ID);
		mDragItemId = NO_ID;
		// Saved before the reset so the listener gets the final place, not NO_POSITION.
		int position = mDragItemPosition;
		mDragItemPosition = NO_POSITION;
		if(mListener != null)
		{
			mListener.onDragEnded(position);
		}
	}
}
