/*
 * Base page that closes when the user swipes sideways from near the left edge.
 * onInterceptTouchEvent records the touch-down point and takes over the gesture once the finger
 * has moved horizontally at least touchSlop, more sideways than up or down, from a start inside
 * the left tenth of the width. onTouchEvent then consumes the moves and calls the subclass's
 * onSlideClose on release. For example, on a 1080-pixel-wide page a swipe must start left of
 * x=108. setIsSlideEnable(false) hands both events back to default handling.
 */
package com.elnenor.account;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import java.util.HashMap;

public abstract class SlideClosePage extends IPage
{
	/**
	 * Set by markDismissed; subclasses check it so they don't show UI after the page has been
	 * closed.
	 */
	protected boolean dismissed;

	protected int touchSlop;

	private boolean slideEnabled = true;

	protected int downX;
	protected int downY;
	protected boolean isSliding;

	public SlideClosePage(Context context, BaseSite site)
	{
		super(context, site);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	protected void markDismissed()
	{
		dismissed = true;
	}

	protected abstract void onSlideClose();

	@Override
	public void SetData(HashMap<String, Object> params)
	{

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if(!slideEnabled)
		{
			return super.onInterceptTouchEvent(ev);
		}

		switch(ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				downX = (int)ev.getX();
				downY = (int)ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float curX = ev.getX();
				float curY = ev.getY();
				float deltaX = curX - downX;
				float deltaY = curY - downY;
				// A move counts as a swipe only when it started in the left tenth, exceeds
				// touchSlop and is more horizontal than vertical.
				if(downX < getWidth() / 10 && Math.abs(deltaX) >= touchSlop && Math.abs(deltaX) > Math.abs(deltaY))
				{
					isSliding = true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				downX = 0;
				downY = 0;
				isSliding = false;
				break;
		}

		if(isSliding || super.onInterceptTouchEvent(ev))
		{
			return true;
		}

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if(!slideEnabled)
		{
			return super.onTouchEvent(ev);
		}

		switch(ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				downX = (int)ev.getX();
				downY = (int)ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Claims every move once this view owns the gesture, so the rest of the swipe
				// keeps arriving here.
				return true;
			case MotionEvent.ACTION_UP:
				downX = 0;
				downY = 0;
				// The swipe closes the page only if isSliding was set before the finger lifted; a
				// plain tap or drag just clears the state.
				if(isSliding)
				{
					isSliding = false;
					onSlideClose();
					return true;
				}
				else
				{
					isSliding = false;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				downX = 0;
				downY = 0;
				isSliding = false;
				break;
		}

		if(isSliding || super.onTouchEvent(ev))
		{
			return true;
		}

		return false;
	}

	@Override
	public void onBack()
	{

	}

	public void setIsSlideEnable(boolean enable)
	{
		slideEnabled = enable;
	}
}
