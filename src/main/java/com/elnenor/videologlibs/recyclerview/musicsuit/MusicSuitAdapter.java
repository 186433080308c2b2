/*
 * Drives the music suit strip, mapping each entry to one of four tile kinds: more (type 32),
 * original (33), library (34) and the normal tile for every other ItemInfo. Binding stores the
 * position in each tile's tag, reapplies selection from m_currentSel, and may post a simulated
 * click for auto-selected normal entries; onClick reads the tag back to find the entry. When the
 * click listener is a MusicSuitClickListener it can block clicks and, in random order, receive
 * onItemSelected for an already selected tile instead of the base click handling.
 */
package com.elnenor.videologlibs.recyclerview.musicsuit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.AbsConfig;
import cn.garmevio.recycleview.BaseAdapter;
import cn.garmevio.recycleview.BaseItem;

import com.elnenor.videologlibs.previewedit.base.PairImpl;
import com.elnenor.videologlibs.recyclerview.AbsBaseAdapter;
import com.elnenor.videologlibs.resource.Type;
import com.elnenor.videologlibs.resource.data.IData;
import com.elnenor.videotemplatelibs.template.bean.OrderType;

public class MusicSuitAdapter extends AbsBaseAdapter
{

	public MusicSuitItemConfig musicConfig;

	public MusicSuitAdapter(AbsConfig config)
	{
		super(config);
		// The config must be a MusicSuitItemConfig or this cast throws ClassCastException.
		musicConfig = (MusicSuitItemConfig) config;
	}

	/**
	 * Any other listener, or none, leaves clicks enabled.
	 */
	private boolean isClickEnabled()
	{
		if (m_onItemClickListener instanceof MusicSuitClickListener)
		{
			MusicSuitClickListener l = (MusicSuitClickListener) m_onItemClickListener;
			return l.isClickEnabled();
		}
		return true;
	}

	private boolean isRandomOrder()
	{
		return m_onItemClickListener instanceof MusicSuitClickListener
				&& ((MusicSuitClickListener) m_onItemClickListener).getOrderType2() == OrderType.RANDOM;
	}


	@Override
	public void ClearAll()
	{
		// Each animator is unlinked from its entry and stripped of listeners before cancel, so
		// cancelling fires no callbacks into cleared data; this loop runs before the base clear so
		// every entry is still reachable.
		if (m_infoList != null)
		{
			for (AbsAdapter.ItemInfo info : m_infoList)
			{
				ItemInfo itemInfo = (ItemInfo) info;
				AbsBaseAdapter.AbsItemInfo.ValueAnimatorImpl animator = itemInfo.getAnimator();
				itemInfo.setAnimator(null);
				if (animator != null)
				{
					animator.setItemInfo(null);
					animator.removeAllListeners();
					animator.removeAllUpdateListeners();
					animator.cancel();
				}
			}
		}
		super.ClearAll();
	}

	@NonNull
	public Pair<Integer, ItemInfo> getItemPair(int position)
	{
		// An index outside the list still comes back in the pair, with a null entry.
		int index = this.GetIndex(position);
		ItemInfo info = null;
		if (index >= 0 && index < this.m_infoList.size())
		{
			info = (ItemInfo) this.m_infoList.get(index);
		}
		return new Pair<>(index, info);
	}

	@Override
	public int getItemViewType(int position)
	{
		// Entries must be ItemInfo; a plain ItemInfo falls through to the base type, which
		// onBindViewHolder binds as a normal tile.
		ItemInfo itemInfo = (ItemInfo) getItemAt(position);
		if (itemInfo instanceof OriginalItemInfo)
		{
			return 33;
		} else if (itemInfo instanceof LibItemInfo)
		{
			return 34;
		} else if (itemInfo instanceof MoreItemInfo)
		{
			return 32;
		}
		return super.getItemViewType(position);
	}


	@Override
	protected BaseItem initItem(Context context)
	{
		return new MusicSuitNormalItem(context, musicConfig);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		int type = holder.getItemViewType();
		if (type == 32 || type == 33)
		{
			BaseItem baseItem = (BaseItem) holder.itemView;
			// The tag holds the adapter position that onClick reads back with getTag.
			baseItem.setTag(position);
			baseItem.SetData(getItemAt(position), position);
			baseItem.setOnTouchListener(this.mOnEventListener);
			// Selection is reapplied on every bind because tiles are recycled between positions.
			if (this.m_currentSel == position)
			{
				baseItem.onSelected();
			} else
			{
				baseItem.onUnSelected();
			}
		} else if (type == 34)
		{
			MusicSuitLibItem libItem = (MusicSuitLibItem) holder.itemView;
			libItem.setTag(position);
			libItem.bindInfo((ItemInfo) getItemAt(position), position, isRandomOrder());
			if (this.m_currentSel == position)
			{
				libItem.onSelected();
			} else
			{
				libItem.onUnSelected();
			}
			libItem.setOnTouchListener(this.mOnEventListener);
		} else
		{
			MusicSuitNormalItem normalItem = (MusicSuitNormalItem) holder.itemView;
			normalItem.setTag(position);
			ItemInfo itemInfo = (ItemInfo) getItemAt(position);
			normalItem.bindInfo(itemInfo, position, isRandomOrder());
			if (this.m_currentSel == position)
			{
				normalItem.onSelected();
			} else
			{
				normalItem.onUnSelected();
			}
			normalItem.setOnTouchListener(this.mOnEventListener);
			// Only normal entries in Normal or New state are auto-selected; the flag is cleared
			// first so a later rebind does not click again, and post defers the simulated click
			// until after this bind.
			if (itemInfo != null && itemInfo.isAutoSelected() && (itemInfo.getState() == Type.State.Normal
					|| itemInfo.getState() == Type.State.New))
			{
				itemInfo.setAutoSelected(false);
				if (this.m_parent != null)
				{
					m_parent.post(() ->
					{
						if (mOnEventListener != null)
						{
							mOnEventListener.onAnimationClick(holder.itemView);
						}
					});
				}
			}
		}
	}

	@Override
	protected void onClick(View v)
	{
		if (!isClickEnabled())
		{
			return;
		}
		// The more tile goes straight to the listener and skips the base click handling.
		if (v instanceof MusicSuitMoreItem)
		{
			int index = (int) v.getTag();
			if (this.m_onItemClickListener != null)
			{
				this.m_onItemClickListener.OnItemClick(this.getItemAt(index), index);
			}
		} else if (v instanceof MusicSuitNormalItem)
		{
			MusicSuitNormalItem item = (MusicSuitNormalItem) v;
			int index = (int) v.getTag();
			ItemInfo itemInfo = (ItemInfo) this.getItemAt(index);
			if (itemInfo == null)
			{
				return;
			}
			// A downloading entry gets the tile's onClick, the listener call and the centring
			// scroll here, without the base handling.
			if (itemInfo.isDownloading())
			{
				item.onClick();
				if (this.m_onItemClickListener != null)
				{
					this.m_onItemClickListener.OnItemClick(itemInfo, index);
				}
				smoothScrollToCenter(index, item);
			} else if (isRandomOrder() && item.isItemSelected())
			{
				// The cast is valid because isRandomOrder is only true for a
				// MusicSuitClickListener.
				if (this.m_onItemClickListener != null)
				{
					((MusicSuitClickListener) m_onItemClickListener).onItemSelected(itemInfo, index);
				}
			} else
			{
				super.onClick(v);
			}
		} else if (v instanceof MusicSuitLibItem)
		{
			MusicSuitLibItem libItem = (MusicSuitLibItem) v;
			int index = (int) v.getTag();
			LibItemInfo itemInfo = (LibItemInfo) this.getItemAt(index);
			if (itemInfo == null)
			{
				return;
			}
			// Local library music takes the base path, even when already selected in random order.
			if (isRandomOrder() && !itemInfo.isLocalMusic() && libItem.isItemSelected())
			{
				if (this.m_onItemClickListener != null)
				{
					((MusicSuitClickListener) m_onItemClickListener).onItemSelected(itemInfo, index);
				}
			} else
			{
				super.onClick(v);
			}
		} else
		{
			super.onClick(v);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		Context context = parent.getContext();
		// Original, library and normal tiles are itemWidth wide; the more tile uses def_item_w;
		// all share def_item_h.
		if (viewType == 33)
		{
			MusicSuitOriginalItem originalItem = new MusicSuitOriginalItem(context, musicConfig);
			originalItem.setLayoutParams(new RecyclerView.LayoutParams(musicConfig.itemWidth, musicConfig.def_item_h));
			return new RCHolder(originalItem);
		} else if (viewType == 32)
		{
			MusicSuitMoreItem moreItem = new MusicSuitMoreItem(context, musicConfig);
			moreItem.setLayoutParams(new RecyclerView.LayoutParams(musicConfig.def_item_w, musicConfig.def_item_h));
			return new RCHolder(moreItem);
		} else if (viewType == 34)
		{
			MusicSuitLibItem libItem = new MusicSuitLibItem(context, musicConfig);
			libItem.setLayoutParams(new RecyclerView.LayoutParams(musicConfig.itemWidth, musicConfig.def_item_h));
			return new RCHolder(libItem);
		} else if (viewType == 0x10000000)
		{
			FrameLayout fl = initItem(parent.getContext());
			fl.setLayoutParams(new RecyclerView.LayoutParams(musicConfig.itemWidth, m_config.def_item_h));
			return new BaseAdapter.ViewHolder(fl);
		} else
		{
			return super.onCreateViewHolder(parent, viewType);
		}
	}

	/**
	 * Scrolls only when smooth scrolling is on and isItemScrollToCenter accepts the position.
	 */
	private void smoothScrollToCenter(int position, View view)
	{
		if (this.m_isSmoothScroll)
		{
			if (isItemScrollToCenter(position))
			{
				scrollByCenter(view);
			}
		}
	}

	public static class ItemInfo extends AbsBaseAdapter.AbsItemInfo
	{
		private static final long serialVersionUID = 2084203961726399280L;
	}

	public static class LibItemInfo extends ItemInfo
	{
		private static final long serialVersionUID = -2832316508355537850L;
		/**
		 * Marker stored in m_uri for library entries; more entries use -13 and original entries 0.
		 */
		public static final int LIB_ITEM_URI = -12;
		private TimeTrim timeTrim = new TimeTrim();

		/**
		 * Play state of this entry, idle until set.
		 */
		public Type.PlayStatus plays = Type.PlayStatus.idle;

		public LibItemInfo()
		{
			this.m_uri = LIB_ITEM_URI;
		}

		/**
		 * Each entry owns its own TimeTrim, so this changes only this entry; the defaults are 0 to
		 * 0 with RANDOM order.
		 */
		public void setTimeTrim(long from, long to)
		{
			this.timeTrim.time.first = from;
			this.timeTrim.time.second = to;
		}

		public void setTimeType(OrderType orderType)
		{
			this.timeTrim.orderType = orderType;
		}

		public OrderType getTimeType()
		{
			return this.timeTrim.orderType;
		}

		public long getStartDuration()
		{
			return this.timeTrim.time.first;
		}

		public long getEndDuration()
		{
			return this.timeTrim.time.second;
		}

		public void setPlayStatus(Type.PlayStatus plays)
		{
			this.plays = plays;
		}

		public Type.PlayStatus getPlayStatus()
		{
			return plays;
		}

		private boolean isLocalMusic;

		public boolean isLocalMusic()
		{
			return isLocalMusic;
		}

		public void setLocalMusic(boolean localMusic)
		{
			isLocalMusic = localMusic;
		}


		private static class TimeTrim implements IData
		{
			private static final long serialVersionUID = -676118414446410864L;
			PairImpl<Long, Long> time = new PairImpl<>(0L, 0L);
			OrderType orderType = OrderType.RANDOM;
		}
	}

	public static class MoreItemInfo extends ItemInfo
	{
		private static final long serialVersionUID = 804519112016330349L;
		public static final int MORE_ITEM_URI = -13;

		public MoreItemInfo()
		{
			this.m_uri = MORE_ITEM_URI;
		}
	}

	public static class OriginalItemInfo extends ItemInfo
	{
		private static final long serialVersionUID = -4509668303743513487L;
		public static final int ORIGINAL_ITEM_URI = 0;

		public OriginalItemInfo()
		{
			this.m_uri = 0;
		}
	}

	/**
	 * Plain holder for the more, original and library tiles.
	 */
	protected static class RCHolder extends RecyclerView.ViewHolder
	{
		public RCHolder(@NonNull View itemView)
		{
			super(itemView);
		}
	}

	/**
	 * Optional extension of the click listener: isClickEnabled gates all taps, getOrderType2
	 * decides random-order behaviour, and onItemSelected receives taps on already selected tiles
	 * in random order.
	 */
	public interface MusicSuitClickListener extends AbsAdapter.OnItemClickListener
	{
		void onItemSelected(ItemInfo info, int position);

		boolean isClickEnabled();

		OrderType getOrderType2();

	}
}
