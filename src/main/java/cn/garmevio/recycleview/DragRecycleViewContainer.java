/*
 * A FrameLayout that builds a DragRecycleView around the given adapter, makes itself that view's
 * drag callback, and hands the list to subclasses through initUi. Subclasses define the delete
 * zone: an item counts as deleted only when canDeleteItem accepts its info and isInDeleteRect
 * accepts the drop point. At drag end it hides the dragged view for such drops and shows it
 * otherwise.
 */
package cn.garmevio.recycleview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ShareData;

public abstract class DragRecycleViewContainer extends FrameLayout implements DragRecycleView.IDragCallBack
{
	protected DragRecycleView mDragRecycleView;
	protected AbsDragAdapter mAdapter;

	public DragRecycleViewContainer(@NonNull Context context, AbsDragAdapter adapter)
	{
		super(context);
		mAdapter = adapter;
		initView();
	}

	private void initView()
	{
		setClipChildren(false);
		// initView never adds the list as a child, so initUi must place it in the layout.
		mDragRecycleView = new DragRecycleView(getContext(), mAdapter);
		mDragRecycleView.setDragCallBack(this);
		initUi(mDragRecycleView);
	}

	//当拖动开始时的回调，参数为当前被拖动的view
	@Override
	public void onDragStart(View itemView, AbsDragAdapter.ItemInfo itemInfo, int x, int y)
	{

	}

	@Override
	public void onDragMove(View itemView, AbsDragAdapter.ItemInfo itemInfo, int x, int y)
	{

	}

	/**
	 * 拖动结束时的回调，参数为当前被拖动的view
	 */
	@Override
	public void onDragEnd(View itemView, AbsDragAdapter.ItemInfo itemInfo, int x, int y)
	{
		// This is the same test DragRecycleView runs right after this callback to remove the item,
		// so the view is hidden just before deletion.
		if(isDeleteItem(itemInfo, x, y))
		{
			itemView.setVisibility(View.INVISIBLE);
		}
		else
		{
			itemView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean isDeleteItem(AbsDragAdapter.ItemInfo info, int x, int y)
	{
		return canDeleteItem(info) && isInDeleteRect(x, y);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		int height = ShareData.m_screenHeight;
	}

	protected abstract void initUi(RecyclerView recycler);

	public abstract boolean canDeleteItem(AbsDragAdapter.ItemInfo info);

	public abstract boolean isInDeleteRect(int x, int y);
}
