/*
 * Makes and binds the cells of a flat drag list. Every position has the one view type, and each
 * cell comes from initItem, sized by the config. Binding hands the cell its item and index,
 * attaches the shared touch listener and marks the cell selected or not by m_currentSel.
 */
package cn.garmevio.recycleview;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A drag adapter whose cells are all made by initItem, sized def_item_w by def_item_h.
 */
public abstract class BaseAdapter extends AbsDragAdapter
{
	/**
	 * Returned for every position, so the RecyclerView treats all cells as interchangeable and may
	 * recycle any of them for any position.
	 */
	public static final int TYPE_ITEM = 0x10000000;

	public BaseAdapter(AbsConfig config)
	{
		super(config);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder
	{
		public ViewHolder(@NonNull android.view.View itemView)
		{
			super(itemView);
		}
	}

	protected abstract BaseItem initItem(Context context);

	@Override
	public int getItemViewType(int position)
	{
		return TYPE_ITEM;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		BaseItem item = initItem(parent.getContext());
		item.setLayoutParams(new RecyclerView.LayoutParams(m_config.def_item_w, m_config.def_item_h));
		return new ViewHolder(item);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
	{
		BaseItem item = (BaseItem)holder.itemView;
		item.setTag(position);
		item.SetData(GetItemInfoByIndex(position), position);
		item.setOnTouchListener(mOnEventListener);
		// Both branches run so that a recycled cell that was selected before is cleared when it is
		// bound to another position.
		if(m_currentSel == position)
		{
			item.onSelected();
		}
		else
		{
			item.onUnSelected();
		}
	}
}
