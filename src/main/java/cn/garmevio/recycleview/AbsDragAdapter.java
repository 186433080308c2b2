package cn.garmevio.recycleview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

/**
 * An AbsAdapter whose cells can be dragged to another place, or out of the list to delete them,
 * when it sits in a DragRecycleView. A long press starts the drag.
 */
public abstract class AbsDragAdapter extends AbsAdapter
{
	protected OnDragCallBack m_onDragCallBack;

	public AbsDragAdapter(AbsConfig config)
	{
		super(config);
	}

	public static class ItemInfo extends AbsAdapter.ItemInfo
	{
		protected boolean m_canDrag;
		protected boolean m_canDrop;

		public boolean canDrag()
		{
			return m_canDrag;
		}

		public boolean canDrop()
		{
			return m_canDrop;
		}
	}

	public interface OnDragCallBack
	{
		void onDragStart(ItemInfo item, int fromPosition);

		void onItemMove(ItemInfo item, int fromPosition, int toPosition);

		void onItemDelete(ItemInfo item, int position);

		void onDragEnd(ItemInfo item, int position);
	}

	public void setOnDragCallBack(OnDragCallBack callBack)
	{
		m_onDragCallBack = callBack;
	}

	/**
	 * Drags start from the adapter's long press, not from ItemTouchHelper's.
	 */
	public boolean isLongClickable()
	{
		return false;
	}

	@Override
	protected boolean onLongClick(View v)
	{
		if(m_parent != null)
		{
			RecyclerView.ViewHolder holder = m_parent.findContainingViewHolder(v);
			if(holder != null)
			{
				return onDragStart(holder);
			}
		}
		return false;
	}

	/**
	 * Starts dragging the holder's cell when its item can be dragged.
	 */
	public boolean onDragStart(RecyclerView.ViewHolder viewHolder)
	{
		int position = viewHolder.getAdapterPosition();
		AbsAdapter.ItemInfo info = GetItemInfoByIndex(position);
		if(!(info instanceof ItemInfo) || !((ItemInfo)info).canDrag() || !(m_parent instanceof DragRecycleView))
		{
			return false;
		}
		if(m_onDragCallBack != null)
		{
			m_onDragCallBack.onDragStart((ItemInfo)info, position);
		}
		((DragRecycleView)m_parent).onDragStart(viewHolder);
		return true;
	}

	/**
	 * Moves the dragged item to the target's place; the selection follows the item it was on.
	 */
	public boolean onItemMove(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
	{
		int from = viewHolder.getAdapterPosition();
		int to = target.getAdapterPosition();
		if(from < 0 || to < 0 || from >= m_infoList.size() || to >= m_infoList.size())
		{
			return false;
		}
		if(from < to)
		{
			for(int i = from; i < to; i++)
			{
				Collections.swap(m_infoList, i, i + 1);
			}
		}
		else
		{
			for(int i = from; i > to; i--)
			{
				Collections.swap(m_infoList, i, i - 1);
			}
		}
		if(m_currentSel == from)
		{
			m_currentSel = to;
		}
		else if(from < to && m_currentSel > from && m_currentSel <= to)
		{
			m_currentSel--;
		}
		else if(from > to && m_currentSel >= to && m_currentSel < from)
		{
			m_currentSel++;
		}
		notifyItemMoved(from, to);
		if(m_onDragCallBack != null)
		{
			m_onDragCallBack.onItemMove((ItemInfo)m_infoList.get(to), from, to);
		}
		return true;
	}

	/**
	 * Removes the holder's item, dropped on the delete area, and tells the callback.
	 */
	public void onItemDelete(RecyclerView.ViewHolder holder)
	{
		int position = holder.getAdapterPosition();
		AbsAdapter.ItemInfo info = GetItemInfoByIndex(position);
		if(info == null)
		{
			return;
		}
		DeleteItemByIndex(position);
		if(m_onDragCallBack != null)
		{
			m_onDragCallBack.onItemDelete((ItemInfo)info, position);
		}
	}

	public void onDragEnd(RecyclerView.ViewHolder viewHolder)
	{
		int position = viewHolder.getAdapterPosition();
		if(m_onDragCallBack != null)
		{
			m_onDragCallBack.onDragEnd((ItemInfo)GetItemInfoByIndex(position), position);
		}
	}
}
