/*
 * A banner built on a ViewPager. setPages keeps a copy of the item list and the factory, and
 * refresh swaps in a new adapter. With looping on and two or more items, the pager is given
 * LOOP_ROUNDS copies of the list and starts in the middle. Every pager position is mapped back to
 * an item index by modulo, both for building pages and for the listeners.
 */
package com.elnenor.home.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elnenor.home.adapter2.ItemBinder;
import com.elnenor.home.adapter2.ViewHolderFactory;
import com.elnenor.home.holder.MZHolderCreator;
import com.elnenor.home.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner of pages made from a list of items by a view holder factory. With looping on, a swipe
 * past the last page comes to the first. Tells which page was tapped.
 */
public class MZBannerView<T> extends FrameLayout
{
	public interface BannerPageClickListener
	{
		void onPageClick(View view, int position);
	}

	/** The pages far enough from both ends that looping never reaches an end. */
	private static final int LOOP_ROUNDS = 200;

	protected final ViewPager mViewPager;
	protected final List<T> mData = new ArrayList<>();
	protected boolean mCanLoop = true;
	protected BannerPageClickListener mClickListener;
	/**
	 * These listeners receive item indexes from real(), never raw pager positions; the scroll
	 * state passes through unchanged.
	 */
	protected final ArrayList<ViewPager.OnPageChangeListener> mPageListeners = new ArrayList<>();
	/**
	 * Holds either a ViewHolderFactory or an MZHolderCreator; instantiateItem picks the branch
	 * with instanceof, and any other value goes down the MZHolderCreator branch.
	 */
	private Object mFactory;

	public MZBannerView(Context context)
	{
		this(context, null);
	}

	public MZBannerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mViewPager = new ViewPager(context);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// This is the only listener on the pager itself; it forwards each event to mPageListeners
		// after mapping positions.
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
				for(ViewPager.OnPageChangeListener l : mPageListeners) l.onPageScrolled(real(position), positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position)
			{
				for(ViewPager.OnPageChangeListener l : mPageListeners) l.onPageSelected(real(position));
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
				for(ViewPager.OnPageChangeListener l : mPageListeners) l.onPageScrollStateChanged(state);
			}
		});
	}

	public void setCanLoop(boolean canLoop)
	{
		mCanLoop = canLoop;
		// refresh builds a new adapter, so a change here also resets the current page.
		refresh();
	}

	public void setBannerPageClickListener(BannerPageClickListener lst)
	{
		mClickListener = lst;
	}

	/** Hears page changes, with the positions in the item list. */
	public void addPageChangeLisnter(ViewPager.OnPageChangeListener lst)
	{
		if(lst != null) mPageListeners.add(lst);
	}

	public void setPages(List<T> data, ViewHolderFactory factory)
	{
		setData(data, factory);
	}

	public void setPages(List<T> data, MZHolderCreator creator)
	{
		setData(data, creator);
	}

	private void setData(List<T> data, Object factory)
	{
		mData.clear();
		if(data != null) mData.addAll(data);
		mFactory = factory;
		refresh();
	}

	private int count()
	{
		// A single item never loops, so its count stays 1. With 3 items and looping on, the count
		// is 600.
		return mCanLoop && mData.size() > 1 ? mData.size() * LOOP_ROUNDS : mData.size();
	}

	private int real(int position)
	{
		// With 3 items, pager position 301 maps to item 1. An empty list gives 0, but with no
		// items the count is 0 and no page is built.
		return mData.isEmpty() ? 0 : position % mData.size();
	}

	private void refresh()
	{
		// Each refresh replaces the adapter instead of notifying the old one, which rebuilds every
		// page.
		mViewPager.setAdapter(new PagerAdapter()
		{
			@Override
			public int getCount()
			{
				return count();
			}

			@Override
			public boolean isViewFromObject(View view, Object object)
			{
				return view == object;
			}

			@SuppressWarnings("unchecked")
			@Override
			public Object instantiateItem(ViewGroup container, int position)
			{
				// pos is captured so that a click reports the item index, not the pager position.
				final int pos = real(position);
				T item = mData.get(pos);
				View v;
				if(mFactory instanceof ViewHolderFactory)
				{
					ItemBinder<T> b = ((ViewHolderFactory<ItemBinder>)mFactory).createViewHolder();
					v = b.createView(getContext());
					b.bindView(getContext(), pos, item);
				}
				else
				{
					MZViewHolder<T> h = ((MZHolderCreator<MZViewHolder>)mFactory).createViewHolder();
					v = h.createView(getContext());
					h.onBind(getContext(), pos, item);
				}
				v.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						if(mClickListener != null) mClickListener.onPageClick(view, pos);
					}
				});
				container.addView(v);
				// The view itself is the page's key object, which is why isViewFromObject compares
				// with ==.
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object)
			{
				container.removeView((View)object);
			}
		});
		// Only when looping has multiplied the count. With 3 items it starts at 300, which is item
		// 0, with 300 pages to swipe in either direction.
		if(count() > mData.size()) mViewPager.setCurrentItem(mData.size() * (LOOP_ROUNDS / 2), false);
	}
}
