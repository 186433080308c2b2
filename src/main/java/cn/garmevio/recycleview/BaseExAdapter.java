/*
 * Flattens a list of items plus one open group into adapter positions. The open group's sub items
 * take the positions right after it and shift every later item down by their count.
 * GetIndexByPosition and GetPosition convert between positions and (item, sub index) pairs, and
 * view typing, binding and clicks all go through them. m_openIndex, m_currentSel and
 * m_currentSubSel are the shared state, and each change to them is followed by
 * notifyDataSetChanged so the flattened positions are rebuilt.
 */
package cn.garmevio.recycleview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list of items of which some are groups: an item whose m_uris holds more than its own uri
 * (m_uris[0]) is a group, and the open group shows its sub items, m_uris[1..], right after it.
 * Cells get (item, sub index): 0 for the item itself, 1.. for its sub items.
 */
public abstract class BaseExAdapter extends AbsAdapter
{
	/**
	 * Three view types keep sub cells, group cells and plain cells in separate recycle pools,
	 * since onCreateViewHolder builds each from a different factory and size.
	 */
	public static final int TYPE_ITEM = 1;
	public static final int TYPE_GROUP = 2;
	public static final int TYPE_SUB = 3;

	/**
	 * -1 when no group is open; at most one group is open at a time.
	 */
	protected int m_openIndex = -1;
	/**
	 * 0 means the item itself is selected rather than one of its sub items.
	 */
	protected int m_currentSubSel = 0;

	public BaseExAdapter(AbsExConfig config)
	{
		super(config);
	}

	public static class ItemInfo extends AbsAdapter.ItemInfo
	{
		public int[] m_uris;

		public boolean isGroup()
		{
			// A null or one-element m_uris means a plain item with no sub items.
			return m_uris != null && m_uris.length > 1;
		}
	}

	public interface OnItemClickListener extends AbsAdapter.OnItemClickListener
	{
		void OnItemDown(ItemInfo info, int index, int subIndex);

		void OnItemUp(ItemInfo info, int index, int subIndex);

		void OnItemClick(ItemInfo info, int index, int subIndex);
	}

	protected abstract BaseItem initItem(Context context);

	protected abstract BaseGroup initGroup(Context context);

	protected abstract BaseItem initSubItem(Context context);

	public int getOpenIndex()
	{
		return m_openIndex;
	}

	/**
	 * Opens the group at index, closing the one open before; -1 closes it.
	 */
	public void setOpenIndex(int index)
	{
		// An index whose item is not a group falls back to -1, so this method only ever stores a
		// group's index.
		if(index != -1 && !(GetItemInfoByIndex(index) instanceof ItemInfo && ((ItemInfo)GetItemInfoByIndex(index)).isGroup()))
		{
			index = -1;
		}
		// An unchanged index skips the full rebind.
		if(index != m_openIndex)
		{
			m_openIndex = index;
			notifyDataSetChanged();
		}
	}

	private int subCount(int index)
	{
		AbsAdapter.ItemInfo info = GetItemInfoByIndex(index);
		// Sub items are m_uris[1..], hence length minus one; for example, an m_uris of length 4
		// gives 3.
		return info instanceof ItemInfo && ((ItemInfo)info).isGroup() ? ((ItemInfo)info).m_uris.length - 1 : 0;
	}

	@Override
	public int getItemCount()
	{
		// Only the open group adds rows; for example, 5 items with item 2 open and 3 sub items
		// give 8 positions.
		return super.getItemCount() + (m_openIndex >= 0 ? subCount(m_openIndex) : 0);
	}

	/**
	 * {item index, sub index} of an adapter position.
	 */
	public int[] GetIndexByPosition(int position)
	{
		// With item 2 open and 3 sub items, positions 0..2 map to items 0..2 with sub 0, and
		// positions 3..5 map to item 2 with subs 1..3. Position 6 maps to item 6 - 3 = 3.
		if(m_openIndex >= 0 && position > m_openIndex)
		{
			int sub = position - m_openIndex;
			if(sub <= subCount(m_openIndex))
			{
				return new int[]{m_openIndex, sub};
			}
			return new int[]{position - subCount(m_openIndex), 0};
		}
		return new int[]{position, 0};
	}

	public int GetPosition(int index, int subIndex)
	{
		int position = index;
		// The inverse of GetIndexByPosition: only items after the open group are shifted by its
		// sub count, and for the open group itself subIndex 1..n lands right after it.
		if(m_openIndex >= 0 && index > m_openIndex)
		{
			position += subCount(m_openIndex);
		}
		return position + subIndex;
	}

	@Override
	public int getItemViewType(int position)
	{
		int[] at = GetIndexByPosition(position);
		if(at[1] > 0)
		{
			return TYPE_SUB;
		}
		// A group is typed TYPE_GROUP whether it is open or closed; its open state is applied at
		// bind time.
		return subCount(at[0]) > 0 ? TYPE_GROUP : TYPE_ITEM;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		BaseItem item;
		// This cast relies on the AbsExConfig that the constructor requires.
		AbsExConfig config = (AbsExConfig)m_config;
		if(viewType == TYPE_SUB)
		{
			item = initSubItem(parent.getContext());
			item.setLayoutParams(new RecyclerView.LayoutParams(config.def_sub_w, config.def_sub_h));
		}
		else
		{
			item = viewType == TYPE_GROUP ? initGroup(parent.getContext()) : initItem(parent.getContext());
			item.setLayoutParams(new RecyclerView.LayoutParams(config.def_item_w, config.def_item_h));
		}
		return new BaseAdapter.ViewHolder(item);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
	{
		BaseItem item = (BaseItem)holder.itemView;
		int[] at = GetIndexByPosition(position);
		item.setTag(position);
		// SetData gets the sub index, not the position, so a sub cell can pick its own entry
		// m_uris[at[1]].
		item.SetData(GetItemInfoByIndex(at[0]), at[1]);
		item.setOnTouchListener(mOnEventListener);
		if(item instanceof BaseGroup)
		{
			if(at[0] == m_openIndex)
			{
				((BaseGroup)item).onOpen();
			}
			else
			{
				((BaseGroup)item).onClose();
			}
		}
		// A group cell shows as selected whenever its item index is selected, including when one
		// of its sub items holds the selection.
		if(m_currentSel == at[0] && (at[1] == m_currentSubSel || item instanceof BaseGroup))
		{
			item.onSelected();
		}
		else
		{
			item.onUnSelected();
		}
	}

	@Override
	public void CancelSelect()
	{
		m_currentSel = -1;
		// The sub selection is reset as well, so it cannot carry over to whatever item is selected
		// next.
		m_currentSubSel = 0;
		notifyDataSetChanged();
	}

	/**
	 * Selects the item or sub item with the uri, opening its group. scroll brings it into view
	 * (smoothly with smooth), callback tells the listener as a click would. Returns the item index
	 * or -1.
	 */
	public int SetSelectByUri(int uri, boolean scroll, boolean smooth, boolean callback)
	{
		// Items without an m_uris array match on m_uri alone. Others match any entry: entry 0
		// selects the item itself and entry j > 0 selects a sub item. The first match in list
		// order wins.
		for(int i = 0; i < m_infoList.size(); i++)
		{
			AbsAdapter.ItemInfo info = m_infoList.get(i);
			int[] uris = info instanceof ItemInfo ? ((ItemInfo)info).m_uris : null;
			if(uris == null)
			{
				if(info.m_uri == uri)
				{
					return select(i, 0, scroll, smooth, callback);
				}
				continue;
			}
			for(int j = 0; j < uris.length; j++)
			{
				if(uris[j] == uri)
				{
					return select(i, j, scroll, smooth, callback);
				}
			}
		}
		return -1;
	}

	/**
	 * Selects the sub item at subIndex of the item whose own uri is groupUri.
	 */
	public int SetSelectByUri(int groupUri, int subIndex)
	{
		for(int i = 0; i < m_infoList.size(); i++)
		{
			AbsAdapter.ItemInfo info = m_infoList.get(i);
			if(info instanceof ItemInfo && ((ItemInfo)info).m_uris != null && ((ItemInfo)info).m_uris[0] == groupUri)
			{
				// A subIndex past the end of m_uris falls back to the group itself.
				return select(i, subIndex < ((ItemInfo)info).m_uris.length ? subIndex : 0, true, true, true);
			}
		}
		return -1;
	}

	protected int select(int index, int subIndex, boolean scroll, boolean smooth, boolean callback)
	{
		// Only a sub selection opens the group. Selecting index 0 leaves m_openIndex as it is, so
		// another group may stay open.
		if(subIndex > 0)
		{
			m_openIndex = index;
		}
		m_currentSel = index;
		m_currentSubSel = subIndex;
		notifyDataSetChanged();
		if(scroll)
		{
			// m_openIndex was set above, so GetPosition already counts the sub items of the group
			// just opened.
			scrollToIndex(GetPosition(index, subIndex), smooth);
		}
		if(callback)
		{
			callClick(index, subIndex);
		}
		return index;
	}

	private void callClick(int index, int subIndex)
	{
		AbsAdapter.ItemInfo info = GetItemInfoByIndex(index);
		// Only a listener of the extended interface gets the sub index. A plain listener gets the
		// item and index only, so a sub click reaches it as a click on the group's item.
		if(m_onItemClickListener instanceof OnItemClickListener && info instanceof ItemInfo)
		{
			((OnItemClickListener)m_onItemClickListener).OnItemClick((ItemInfo)info, index, subIndex);
		}
		else if(m_onItemClickListener != null)
		{
			m_onItemClickListener.OnItemClick(info, index);
		}
	}

	/**
	 * A group opens or closes; an item or sub item is selected. The listener hears
	 * (item, index, sub index).
	 */
	@Override
	protected void onClick(View v)
	{
		int position = getAdapterPosition(v);
		if(position < 0)
		{
			return;
		}
		int[] at = GetIndexByPosition(position);
		if(GetItemInfoByIndex(at[0]) == null)
		{
			return;
		}
		if(v instanceof BaseItem)
		{
			((BaseItem)v).onClick();
		}
		// Tapping a group's own cell toggles it open or closed and leaves the selection alone;
		// tapping a plain item or a sub item selects it.
		if(at[1] == 0 && subCount(at[0]) > 0)
		{
			setOpenIndex(m_openIndex == at[0] ? -1 : at[0]);
		}
		else
		{
			m_currentSel = at[0];
			m_currentSubSel = at[1];
			notifyDataSetChanged();
		}
		callClick(at[0], at[1]);
		if(m_isSmoothScroll && isItemScrollToCenter(position))
		{
			scrollByCenter(v);
		}
	}

	@Override
	protected void onItemDown(View v)
	{
		notifyTouch(v, true);
	}

	@Override
	protected void onItemUp(View v)
	{
		notifyTouch(v, false);
	}

	private void notifyTouch(View v, boolean down)
	{
		int position = getAdapterPosition(v);
		// Touches are reported only while a listener is set and the view still maps to a position.
		if(position < 0 || m_onItemClickListener == null)
		{
			return;
		}
		int[] at = GetIndexByPosition(position);
		AbsAdapter.ItemInfo info = GetItemInfoByIndex(at[0]);
		// Uses the same dispatch rule as callClick: the sub index goes only to the extended
		// listener.
		if(m_onItemClickListener instanceof OnItemClickListener && info instanceof ItemInfo)
		{
			if(down)
			{
				((OnItemClickListener)m_onItemClickListener).OnItemDown((ItemInfo)info, at[0], at[1]);
			}
			else
			{
				((OnItemClickListener)m_onItemClickListener).OnItemUp((ItemInfo)info, at[0], at[1]);
			}
		}
		else if(down)
		{
			m_onItemClickListener.OnItemDown(info, at[0]);
		}
		else
		{
			m_onItemClickListener.OnItemUp(info, at[0]);
		}
	}
}
