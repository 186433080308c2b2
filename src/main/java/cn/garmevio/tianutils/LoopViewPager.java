package cn.garmevio.tianutils;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A ViewPager of items that make their own views, which turns to the next page by itself (after
 * the last comes the first, unless looping is off) while turning is on, and tells which page was
 * tapped.
 */
public class LoopViewPager<T extends LoopViewPager.ItemCreator> extends ViewPager
{
	public interface ItemCreator
	{
		/** The view of the item at position; holder is a view to reuse, or null. */
		View CreateView(Context context, View holder, int position);

		/** The position that view shows, or -1 when it shows none. */
		int GetViewPosition(View view);

		/** view, made by CreateView for position, leaves the pager. */
		void DestroyView(View view, int position);
	}

	public interface OnPageClickListener
	{
		void onPageClick(int page);
	}

	protected ArrayList<T> m_data = new ArrayList<>();
	protected OnPageClickListener m_clickLst;
	protected long m_turnTime;
	protected boolean m_turning;
	protected Runnable m_turnRunnable;
	protected boolean m_canLoop = true;
	private View m_primary;
	private float m_downX, m_downY;

	public LoopViewPager(Context context)
	{
		this(context, null);
	}

	public LoopViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		InitRunnable();
		setAdapter(new PagerAdapter()
		{
			@Override
			public int getCount()
			{
				return m_data.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object)
			{
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position)
			{
				View v = m_data.get(position).CreateView(getContext(), null, position);
				container.addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object)
			{
				container.removeView((View)object);
				if(position < m_data.size()) m_data.get(position).DestroyView((View)object, position);
			}

			@Override
			public void setPrimaryItem(ViewGroup container, int position, Object object)
			{
				m_primary = (View)object;
			}

			@Override
			public int getItemPosition(Object object)
			{
				return POSITION_NONE;
			}
		});
	}

	public void SetPageData(ArrayList<T> data)
	{
		m_data = data != null ? data : new ArrayList<T>();
		getAdapter().notifyDataSetChanged();
	}

	public void setOnPageClickListener(OnPageClickListener lst)
	{
		m_clickLst = lst;
	}

	/** Makes the runnable that turns one page and plans the next turn. */
	public void InitRunnable()
	{
		m_turnRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				int n = m_data.size();
				if(!m_turning || n < 2) return;
				// without looping the turning stops on the last page
				if(!m_canLoop && getCurrentItem() >= n - 1)
				{
					m_turning = false;
					return;
				}
				int next = (getCurrentItem() + 1) % n;
				setCurrentItem(next, next != 0);
				postDelayed(this, m_turnTime);
			}
		};
	}

	public void ClearRunnable()
	{
		if(m_turnRunnable != null) removeCallbacks(m_turnRunnable);
	}

	/** Turns a page every time ms, the first after time ms. */
	public void StartTurning(long time)
	{
		StopTurning();
		m_turnTime = time;
		m_turning = true;
		if(m_turnRunnable != null) postDelayed(m_turnRunnable, time);
	}

	public boolean isCurrentTurning()
	{
		return m_turning;
	}

	/** Whether turning goes on from the last page to the first (the default). */
	public void SetCanLoop(boolean canLoop)
	{
		m_canLoop = canLoop;
	}

	/** The view of the page now shown, or null before one shows. */
	public View GetPrimaryView()
	{
		return m_primary;
	}

	public void StopTurning()
	{
		m_turning = false;
		ClearRunnable();
	}

	public void ClearAll()
	{
		StopTurning();
		m_clickLst = null;
		m_data = new ArrayList<>();
		getAdapter().notifyDataSetChanged();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch(ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				m_downX = ev.getX();
				m_downY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				float slop = 10 * getResources().getDisplayMetrics().density;
				if(m_clickLst != null && Math.abs(ev.getX() - m_downX) < slop && Math.abs(ev.getY() - m_downY) < slop)
				{
					m_clickLst.onPageClick(getCurrentItem());
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		ClearRunnable();
		super.onDetachedFromWindow();
	}
}
