package cn.garmevio.utils;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * OnAnimationClickListener that also tells a long press: when onLongClick takes it (returns
 * true), the release that follows springs the view back without a click.
 */
public abstract class OnAnimLongClickListener extends OnAnimationClickListener
{
	private boolean mLongDone;
	private View mPressed;
	private final Runnable mLongRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if(mPressed != null && onLongClick(mPressed)) mLongDone = true;
		}
	};

	/** Handles a long press on v; true when taken. */
	protected abstract boolean onLongClick(View v);

	/** How long the press and spring-back animations take (ms). */
	public void setAnimDuration(int duration)
	{
		ss_touchDuration = duration;
		ss_touchAnimator.setDuration(duration);
		ss_clickAnimator.setDuration(duration);
		ss_restoreAnimator.setDuration(duration);
	}

	/** How small the view gets while pressed (1 is its size). */
	public void setTouchScale(float scale)
	{
		ss_scaleSmall = scale;
		ss_touchAnimator.setFloatValues(1.0f, scale);
		ss_clickAnimator.setFloatValues(scale, 1.0f);
		ss_restoreAnimator.setFloatValues(scale, 1.0f);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch(event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				mLongDone = false;
				mPressed = v;
				v.postDelayed(mLongRunnable, ViewConfiguration.getLongPressTimeout());
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				v.removeCallbacks(mLongRunnable);
				mPressed = null;
				if(mLongDone && event.getActionMasked() == MotionEvent.ACTION_UP)
				{
					MotionEvent cancel = MotionEvent.obtain(event);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					boolean r = super.onTouch(v, cancel);
					cancel.recycle();
					return r;
				}
				break;
		}
		return super.onTouch(v, event);
	}
}
