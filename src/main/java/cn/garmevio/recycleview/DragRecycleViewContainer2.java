/*
 * Draws a floating copy of a dragged cell over the list. On drag start it snapshots the cell into
 * mFakeImageView at the cell's place and hides the cell. On each move it shifts the copy so the
 * finger keeps its grab point. On drag end it hides the copy and shows the cell again unless the
 * cell is being deleted. Positions arrive as screen coordinates and are turned into this
 * container's coordinates.
 */
package cn.garmevio.recycleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

/**
 * Hosts a DragRecycleView given by setDragRecycleView and shows a picture of the dragged cell,
 * mFakeImageView, under the finger while the cell itself is hidden. Subclasses decide deletion
 * through canDeleteItem and isInDeleteRect (raw screen coordinates).
 */
public abstract class DragRecycleViewContainer2 extends FrameLayout implements DragRecycleView.IDragCallBack
{
	protected DragRecycleView mDragRecycleView;
	protected ImageView mFakeImageView;
	/**
	 * The distance from the cell's top-left corner to the finger at drag start, in pixels, kept
	 * for every later move.
	 */
	private int mTouchOffsetX;
	private int mTouchOffsetY;

	public DragRecycleViewContainer2(@NonNull Context context)
	{
		super(context);
		// Lets children draw past their own bounds.
		setClipChildren(false);
		mFakeImageView = new ImageView(context);
		mFakeImageView.setVisibility(View.GONE);
		addView(mFakeImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setDragRecycleView(DragRecycleView dragRecycleView)
	{
		mDragRecycleView = dragRecycleView;
		mDragRecycleView.setDragCallBack(this);
	}

	@Override
	public void onDragStart(View itemView, AbsDragAdapter.ItemInfo itemInfo, int x, int y)
	{
		// Bitmap.createBitmap throws on a zero width or height, so a cell that has not been laid
		// out keeps the previous picture.
		if(itemView.getWidth() > 0 && itemView.getHeight() > 0)
		{
			Bitmap bmp = Bitmap.createBitmap(itemView.getWidth(), itemView.getHeight(), Bitmap.Config.ARGB_8888);
			itemView.draw(new Canvas(bmp));
			mFakeImageView.setImageBitmap(bmp);
		}
		mFakeImageView.setLayoutParams(new LayoutParams(itemView.getWidth(), itemView.getHeight()));
		int[] item = new int[2];
		int[] self = new int[2];
		itemView.getLocationOnScreen(item);
		getLocationOnScreen(self);
		// For example, a cell at screen x 100 grabbed at x 130 gives an offset of 30, and a later
		// finger x of 200 puts the copy's left edge at screen x 170.
		mTouchOffsetX = x - item[0];
		mTouchOffsetY = y - item[1];
		mFakeImageView.setX(item[0] - self[0]);
		mFakeImageView.setY(item[1] - self[1]);
		mFakeImageView.setVisibility(View.VISIBLE);
		mFakeImageView.bringToFront();
		itemView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onDragMove(View itemView, AbsDragAdapter.ItemInfo itemInfo, int x, int y)
	{
		int[] self = new int[2];
		getLocationOnScreen(self);
		mFakeImageView.setX(x - self[0] - mTouchOffsetX);
		mFakeImageView.setY(y - self[1] - mTouchOffsetY);
	}

	@Override
	public void onDragEnd(View itemView, AbsDragAdapter.ItemInfo itemInfo, int x, int y)
	{
		mFakeImageView.setVisibility(View.GONE);
		// A cell dropped on the delete area stays invisible rather than reappearing.
		itemView.setVisibility(isDeleteItem(itemInfo, x, y) ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public boolean isDeleteItem(AbsDragAdapter.ItemInfo info, int x, int y)
	{
		return canDeleteItem(info) && isInDeleteRect(x, y);
	}

	public abstract boolean canDeleteItem(AbsDragAdapter.ItemInfo info);

	public abstract boolean isInDeleteRect(int x, int y);
}
