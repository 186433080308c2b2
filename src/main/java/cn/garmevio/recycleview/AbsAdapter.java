package cn.garmevio.recycleview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal or vertical list of ItemInfo drawn by BaseItem cells, with one selected cell.
 * Touches go through mOnEventListener: a press shrinks the cell, a release inside it clicks it,
 * a long press hands it to onLongClick.
 */
public abstract class AbsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	public AbsConfig m_config;
	protected ArrayList<ItemInfo> m_infoList = new ArrayList<>();
	protected int m_currentSel = -1;
	protected OnItemClickListener m_onItemClickListener;
	protected RecyclerView m_parent;
	protected boolean m_isSmoothScroll = true;
	protected OnEventListener mOnEventListener = new OnEventListener();

	public AbsAdapter(AbsConfig config)
	{
		m_config = config;
	}

	public static class ItemInfo
	{
		public int m_uri;
	}

	public interface OnItemClickListener
	{
		void OnItemDown(ItemInfo info, int index);

		void OnItemUp(ItemInfo info, int index);

		void OnItemClick(ItemInfo info, int index);
	}

	@SuppressWarnings("unchecked")
	public void SetData(List<? extends ItemInfo> data)
	{
		m_infoList = data instanceof ArrayList ? (ArrayList<ItemInfo>)data : data != null ? new ArrayList<ItemInfo>(data) : new ArrayList<ItemInfo>();
		m_currentSel = -1;
		notifyDataSetChanged();
	}

	public ArrayList<ItemInfo> getInfoList()
	{
		return m_infoList;
	}

	public void ClearAll()
	{
		m_infoList = new ArrayList<>();
		m_currentSel = -1;
		m_onItemClickListener = null;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount()
	{
		return m_infoList != null ? m_infoList.size() : 0;
	}

	public ItemInfo GetItemInfoByIndex(int index)
	{
		if(m_infoList != null && index >= 0 && index < m_infoList.size())
		{
			return m_infoList.get(index);
		}
		return null;
	}

	public ItemInfo GetItemInfoByUri(int uri)
	{
		return GetItemInfoByIndex(GetIndex(uri));
	}

	public ItemInfo GetSelectedItemInfo()
	{
		return GetItemInfoByIndex(m_currentSel);
	}

	/**
	 * The cell shown for the index, or null when it is scrolled out of sight.
	 */
	public View getVisibleItem(int index)
	{
		if(m_parent == null || m_parent.getLayoutManager() == null)
		{
			return null;
		}
		return m_parent.getLayoutManager().findViewByPosition(index);
	}

	public ItemInfo getItemAt(int index)
	{
		return GetItemInfoByIndex(index);
	}

	/**
	 * Index of the first item with the uri, or -1.
	 */
	public static int GetIndex(List<? extends ItemInfo> list, int uri)
	{
		if(list != null)
		{
			for(int i = 0; i < list.size(); i++)
			{
				if(list.get(i).m_uri == uri)
				{
					return i;
				}
			}
		}
		return -1;
	}

	public int GetIndex(int uri)
	{
		return GetIndex(m_infoList, uri);
	}

	public int GetSelectIndex()
	{
		return m_currentSel;
	}

	public void CancelSelect()
	{
		int old = m_currentSel;
		m_currentSel = -1;
		if(old >= 0)
		{
			notifyItemChanged(old);
		}
	}

	/**
	 * Selects the cell at index; scrollTo centres it, focus tells the listener as a click would.
	 * Returns the index, or -1 when it is out of range.
	 */
	public int SetSelectByIndex(int index, boolean scrollTo, boolean focus)
	{
		ItemInfo info = GetItemInfoByIndex(index);
		if(info == null)
		{
			return -1;
		}
		int old = m_currentSel;
		m_currentSel = index;
		if(old != index)
		{
			if(old >= 0)
			{
				notifyItemChanged(old);
			}
			notifyItemChanged(index);
		}
		if(scrollTo)
		{
			scrollToIndex(index, m_isSmoothScroll);
		}
		if(focus && m_onItemClickListener != null)
		{
			m_onItemClickListener.OnItemClick(info, index);
		}
		return index;
	}

	public int SetSelectByIndex(int index)
	{
		return SetSelectByIndex(index, true, false);
	}

	public int SetSelectByUri(int uri, boolean scrollTo, boolean focus)
	{
		return SetSelectByIndex(GetIndex(uri), scrollTo, focus);
	}

	public void AddItem(int index, ItemInfo info)
	{
		m_infoList.add(index, info);
		if(m_currentSel >= index)
		{
			m_currentSel++;
		}
		notifyItemInserted(index);
	}

	public void DeleteItemByIndex(int index)
	{
		if(index < 0 || index >= m_infoList.size())
		{
			return;
		}
		m_infoList.remove(index);
		if(m_currentSel == index)
		{
			m_currentSel = -1;
		}
		else if(m_currentSel > index)
		{
			m_currentSel--;
		}
		notifyItemRemoved(index);
	}

	public void setRecyclerView(RecyclerView parent)
	{
		m_parent = parent;
	}

	@Override
	public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView)
	{
		super.onAttachedToRecyclerView(recyclerView);
		m_parent = recyclerView;
	}

	public void setOnItemClickListener(OnItemClickListener listener)
	{
		m_onItemClickListener = listener;
	}

	public void setAnimDuration(long duration)
	{
		mOnEventListener.setAnimDuration(duration);
	}

	public void setAminScale(float scale)
	{
		mOnEventListener.setTouchScale(scale);
	}

	public int getAdapterPosition(View v)
	{
		if(m_parent != null)
		{
			RecyclerView.ViewHolder holder = m_parent.findContainingViewHolder(v);
			if(holder != null)
			{
				return holder.getAdapterPosition();
			}
		}
		return v.getTag() instanceof Integer ? (int)v.getTag() : -1;
	}

	/**
	 * Screen position {x, y} of the cell's top left; a cell that is not laid out is placed from the
	 * config's sizes.
	 */
	public int[] getItemScreenPosition(int index)
	{
		int[] out = new int[2];
		if(m_parent == null)
		{
			return out;
		}
		RecyclerView.LayoutManager lm = m_parent.getLayoutManager();
		View view = lm != null ? lm.findViewByPosition(index) : null;
		if(view != null)
		{
			view.getLocationOnScreen(out);
		}
		else
		{
			m_parent.getLocationOnScreen(out);
			out[0] += m_config.def_parent_left_padding + index * (m_config.def_item_w + m_config.def_item_l) + m_config.def_item_l;
			out[1] += m_config.def_parent_top_padding;
		}
		return out;
	}

	/**
	 * A click on a cell: the cell hears it, then the selection moves there, the listener is told
	 * and the list centres the cell.
	 */
	protected void onClick(View v)
	{
		int index = getAdapterPosition(v);
		ItemInfo info = GetItemInfoByIndex(index);
		if(info == null)
		{
			return;
		}
		if(v instanceof BaseItem)
		{
			((BaseItem)v).onClick();
		}
		SetSelectByIndex(index, false, false);
		if(m_onItemClickListener != null)
		{
			m_onItemClickListener.OnItemClick(info, index);
		}
		if(m_isSmoothScroll && isItemScrollToCenter(index))
		{
			scrollByCenter(v);
		}
	}

	protected boolean onLongClick(View v)
	{
		return false;
	}

	protected void onItemDown(View v)
	{
		if(m_onItemClickListener != null)
		{
			int index = getAdapterPosition(v);
			m_onItemClickListener.OnItemDown(GetItemInfoByIndex(index), index);
		}
	}

	protected void onItemUp(View v)
	{
		if(m_onItemClickListener != null)
		{
			int index = getAdapterPosition(v);
			m_onItemClickListener.OnItemUp(GetItemInfoByIndex(index), index);
		}
	}

	public boolean isItemScrollToCenter(int index)
	{
		return m_parent != null && index >= 0 && index < getItemCount();
	}

	/**
	 * Scrolls the list so the cell's centre lands on def_parent_center_x.
	 */
	public void scrollByCenter(View v)
	{
		if(m_parent != null)
		{
			int center = v.getLeft() + v.getWidth() / 2;
			m_parent.smoothScrollBy(center - m_config.def_parent_center_x, 0);
		}
	}

	protected void scrollToIndex(int index, boolean smooth)
	{
		if(m_parent == null || index < 0)
		{
			return;
		}
		View view = getVisibleItem(index);
		if(view != null && smooth)
		{
			scrollByCenter(view);
		}
		else
		{
			scrollToPositionCentered(index);
		}
	}

	protected void scrollToPositionCentered(int index)
	{
		RecyclerView.LayoutManager lm = m_parent.getLayoutManager();
		if(lm instanceof LinearLayoutManager)
		{
			int offset = m_config.def_parent_center_x - (m_config.def_item_l + m_config.def_item_w / 2 + m_config.def_parent_left_padding);
			((LinearLayoutManager)lm).scrollToPositionWithOffset(index, offset);
		}
	}

	/**
	 * Shrinks a pressed cell to the touch scale and grows it back on release; a release inside the
	 * cell is a click, a press held past the long-press time a long click.
	 */
	public class OnEventListener implements View.OnTouchListener
	{
		private long m_animDuration = 100;
		private float m_touchScale = 0.9f;
		private View m_downView;
		private boolean m_longClicked;
		private final Runnable m_longPress = new Runnable()
		{
			@Override
			public void run()
			{
				if(m_downView != null)
				{
					View v = m_downView;
					m_longClicked = onLongClick(v);
					if(m_longClicked)
					{
						scaleTo(v, 1f);
						m_downView = null;
					}
				}
			}
		};

		public void setAnimDuration(long duration)
		{
			m_animDuration = duration;
		}

		public void setTouchScale(float scale)
		{
			m_touchScale = scale;
		}

		private void scaleTo(View v, float scale)
		{
			v.animate().scaleX(scale).scaleY(scale).setDuration(m_animDuration).start();
		}

		/**
		 * A click that did not come from a touch, played with the press animation.
		 */
		public void onAnimationClick(View v)
		{
			v.setScaleX(m_touchScale);
			v.setScaleY(m_touchScale);
			scaleTo(v, 1f);
			onClick(v);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch(event.getActionMasked())
			{
				case MotionEvent.ACTION_DOWN:
					m_downView = v;
					m_longClicked = false;
					scaleTo(v, m_touchScale);
					onItemDown(v);
					v.postDelayed(m_longPress, ViewConfiguration.getLongPressTimeout());
					return true;
				case MotionEvent.ACTION_UP:
					v.removeCallbacks(m_longPress);
					scaleTo(v, 1f);
					if(m_downView == v && !m_longClicked)
					{
						m_downView = null;
						onItemUp(v);
						if(event.getX() >= 0 && event.getX() <= v.getWidth() && event.getY() >= 0 && event.getY() <= v.getHeight())
						{
							onClick(v);
						}
					}
					return true;
				case MotionEvent.ACTION_CANCEL:
					v.removeCallbacks(m_longPress);
					scaleTo(v, 1f);
					if(m_downView == v)
					{
						m_downView = null;
						onItemUp(v);
					}
					return true;
			}
			return true;
		}
	}
}
