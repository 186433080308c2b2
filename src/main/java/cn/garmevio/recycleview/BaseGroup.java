package cn.garmevio.recycleview;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * A cell of a BaseExAdapter list that opens to show its sub items.
 */
public abstract class BaseGroup extends BaseItem
{
	public BaseGroup(@NonNull Context context)
	{
		super(context);
	}

	public BaseGroup(@NonNull Context context, AbsConfig config)
	{
		super(context, config);
	}

	public abstract void onOpen();

	public abstract void onClose();
}
