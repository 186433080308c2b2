/*
 * Wraps a DragItemRecyclerView and the drag item's proxy view in one frame, with the proxy added
 * after the list so it draws on top. Touches pass through onInterceptTouchEvent: a handle listener
 * in the adapter marks a cell ready through the callback set in setAdapter, and a move past the
 * touch slop then starts the drag. From then on this view intercepts, so onTouchEvent feeds the
 * moves and the release to the list. The list's listener is turned into from and to positions for
 * the outside listener.
 */
package com.elnenor.draglistview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose items can be dragged to a new place. A cell's handle (its long press, or its touch)
 * makes the cell ready to drag, and the drag starts once the finger moves past the touch slop; a
 * touch that does not move stays a tap on the cell. The drag item (setCustomDragItem) shows the
 * dragged cell under the finger; the listener hears the start, the moves and the end (from, to).
 */
public class DragListView extends FrameLayout
{
	public interface DragListListener
	{
		void onItemDragStarted(int position);

		void onItemDragging(int itemPosition, float x, float y);

		void onItemDragEnded(int fromPosition, int toPosition);
	}

	public interface DragListCallback
	{
		boolean canDragItemAtPosition(int dragPosition);

		boolean canDropItemAtPosition(int dropPosition);
	}

	private final DragItemRecyclerView mRecyclerView;
	private DragListListener mDragListListener;
	private DragListCallback mDragListCallback;
	private FlyAnimator mDragItem;
	/**
	 * The position reported at drag start, kept so onItemDragEnded can give both ends.
	 */
	private int mDragStartPosition;
	private float mTouchX;
	private float mTouchY;
	private float mDownX;
	private float mDownY;
	/**
	 * The cell marked ready by its handle, or null when no drag may start on the next move; it is
	 * cleared on every down, up and cancel.
	 */
	private View mReadyView;
	private long mReadyItemId;
	private final int mTouchSlop;

	public DragListView(@NonNull Context context)
	{
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRecyclerView = new DragItemRecyclerView(context);
		// Keeps a multi-touch gesture from being split among cells, so one cell gets the whole
		// pointer stream.
		mRecyclerView.setMotionEventSplittingEnabled(false);
		mRecyclerView.setDragItemListener(new DragItemRecyclerView.DragItemListener()
		{
			@Override
			public void onDragStarted(int itemPosition, float x, float y)
			{
				// Stops ancestors, such as a scrolling container, from taking the gesture once the
				// drag owns it.
				getParent().requestDisallowInterceptTouchEvent(true);
				mDragStartPosition = itemPosition;
				if(mDragListListener != null)
				{
					mDragListListener.onItemDragStarted(itemPosition);
				}
			}

			@Override
			public void onDragging(int itemPosition, float x, float y)
			{
				if(mDragListListener != null)
				{
					mDragListListener.onItemDragging(itemPosition, x, y);
				}
			}

			@Override
			public void onDragEnded(int newItemPosition)
			{
				if(mDragListListener != null)
				{
					mDragListListener.onItemDragEnded(mDragStartPosition, newItemPosition);
				}
			}
		});
		mRecyclerView.setDragItemCallback(new DragItemRecyclerView.DragItemCallback()
		{
			@Override
			public boolean canDragItemAtPosition(int dragPosition)
			{
				return mDragListCallback == null || mDragListCallback.canDragItemAtPosition(dragPosition);
			}

			@Override
			public boolean canDropItemAtPosition(int dropPosition)
			{
				return mDragListCallback == null || mDragListCallback.canDropItemAtPosition(dropPosition);
			}
		});
		addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setCustomDragItem(new FlyAnimator(context));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		mTouchX = event.getX();
		mTouchY = event.getY();
		switch(event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				// This view's intercept runs before the down reaches the cell, so clearing
				// mReadyView here comes before a handle's touch-down can mark it again.
				mDownX = mTouchX;
				mDownY = mTouchY;
				mReadyView = null;
				break;
			case MotionEvent.ACTION_MOVE:
				// Example with a slop of 8: down at (100, 200), a move to (105, 206) is 7.8 away
				// and waits; a move to (106, 207) is 9.2 away and starts the drag.
				if(mReadyView != null && Math.hypot(mTouchX - mDownX, mTouchY - mDownY) > mTouchSlop)
				{
					mRecyclerView.startDrag(mReadyView, mReadyItemId, mTouchX, mTouchY);
					mReadyView = null;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mReadyView = null;
				break;
		}
		// Once dragging, returning true sends the rest of the gesture to onTouchEvent, and the
		// cell gets a cancel, as usual for an intercepted child.
		return isDragging() || super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(isDragging())
		{
			handleDrag(event);
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void handleDrag(MotionEvent event)
	{
		mTouchX = event.getX();
		mTouchY = event.getY();
		switch(event.getActionMasked())
		{
			case MotionEvent.ACTION_MOVE:
				mRecyclerView.onDragging(mTouchX, mTouchY);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Cancel ends the drag the same way as up, so the item stays at its last place.
				mRecyclerView.onDragEnded();
				break;
		}
	}

	public boolean isDragging()
	{
		return mRecyclerView.isDragging();
	}

	public RecyclerView getRecyclerView()
	{
		return mRecyclerView;
	}

	public DragItemAdapter getAdapter()
	{
		return (DragItemAdapter)mRecyclerView.getAdapter();
	}

	/**
	 * hasFixedItemSize tells the list that items never change its size.
	 */
	public void setAdapter(DragItemAdapter adapter, boolean hasFixedItemSize)
	{
		mRecyclerView.setHasFixedSize(hasFixedItemSize);
		mRecyclerView.setAdapter(adapter);
		if(adapter != null)
		{
			adapter.setDragStartCallback(new DragItemAdapter.DragStartCallback()
			{
				/** Makes the item ready; the drag starts on a move past the touch slop, so nothing starts here. */
				@Override
				public boolean startDrag(View itemView, long itemId)
				{
					mReadyView = itemView;
					mReadyItemId = itemId;
					// Returning false leaves the handle's own long press or touch handling to the
					// holder.
					return false;
				}

				@Override
				public boolean isDragging()
				{
					return mRecyclerView.isDragging();
				}
			});
		}
	}

	public void setLayoutManager(RecyclerView.LayoutManager layout)
	{
		mRecyclerView.setLayoutManager(layout);
	}

	public void setCanDragHorizontally(boolean canDragHorizontally)
	{
		mRecyclerView.setCanDragHorizontally(canDragHorizontally);
	}

	public void setCustomDragItem(FlyAnimator dragItem)
	{
		if(mDragItem != null)
		{
			removeView(mDragItem.getProxyView());
		}
		// A null argument falls back to a new default FlyAnimator, so the list keeps a drag item
		// after this call.
		mDragItem = dragItem != null ? dragItem : new FlyAnimator(getContext());
		addView(mDragItem.getProxyView());
		mRecyclerView.setDragItem(mDragItem);
	}

	public void setDragListListener(DragListListener listener)
	{
		mDragListListener = listener;
	}

	public void setDragListCallback(DragListCallback callback)
	{
		mDragListCallback = callback;
	}
}
