package cn.garmevio.tianutils;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * The scroller that a ViewPager is given to turn its pages slowly (a fixed time per turn).
 */
public class ViewPagerScroller extends Scroller
{
	protected int m_duration = 800;

	public ViewPagerScroller(Context context)
	{
		super(context, new DecelerateInterpolator());
	}

	public void SetDuration(int duration)
	{
		m_duration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy)
	{
		super.startScroll(startX, startY, dx, dy, m_duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration)
	{
		super.startScroll(startX, startY, dx, dy, m_duration);
	}
}
