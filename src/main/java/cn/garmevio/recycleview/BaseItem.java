/*
 * The base cell view for these adapters: the adapter binds it with SetData and tells it when it is
 * selected, unselected or clicked, and the drag hooks do nothing unless overridden.
 */
package cn.garmevio.recycleview;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * One cell of an AbsAdapter list.
 */
public abstract class BaseItem extends FrameLayout
{
	public BaseItem(@NonNull Context context)
	{
		super(context);
	}

	/**
	 * This constructor ignores config.
	 */
	public BaseItem(@NonNull Context context, AbsConfig config)
	{
		super(context);
	}

	public abstract void SetData(AbsAdapter.ItemInfo info, int index);

	public abstract void onSelected();

	public abstract void onUnSelected();

	public abstract void onClick();

	public void onDragStart()
	{
	}

	public void onDragEnd()
	{
	}
}
