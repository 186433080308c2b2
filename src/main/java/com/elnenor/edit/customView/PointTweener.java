package com.elnenor.edit.customView;

import cn.garmevio.transitions.TweenLite;

/**
 * Tweens x and y separately with the same duration and easing. Call set before start.
 */
public class PointTweener
{
	private TweenLite xTween = new TweenLite();
	private TweenLite yTween = new TweenLite();

	private int duration = 500;
	private int easeType = 2050;
	public void set( float startX, float endX, float startY, float endY)
	{
		xTween.Init(startX, endX, duration);
		yTween.Init(startY, endY, duration);
	}

	public float getCurrentX( )
	{
		return xTween.M1GetPos();
	}

	public float getCurrentY( )
	{
		return yTween.M1GetPos();
	}

	/**
	 * True only once both axes report finished.
	 */
	public boolean isFinished()
	{
		return xTween.M1IsFinish()
				&& yTween.M1IsFinish();
	}

	public void start()
	{
		xTween.M1Start(easeType);
		yTween.M1Start(easeType);
	}

	public void stop()
	{
		xTween.M1End();
		yTween.M1End();
	}
}
