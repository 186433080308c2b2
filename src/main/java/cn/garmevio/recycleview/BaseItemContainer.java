package cn.garmevio.recycleview;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * A cell that wraps its item; drags act on the wrapped item.
 */
public class BaseItemContainer extends FrameLayout
{
	public BaseItem mGroupItem;

	public BaseItemContainer(@NonNull Context context, BaseItem item)
	{
		super(context);
		mGroupItem = item;
		addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
}
