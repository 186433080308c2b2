/*
 * Moves a 2D point between two positions with two separate tweens; callers read x and y each frame
 * and poll isFinished.
 */
package com.elnenor.edit.customView;

import cn.garmevio.transitions.TweenLite;

/**
 * Tweens x and y separately with the same duration and easing. Call set before start.
 */
public class PointTweener
{
	private TweenLite xTween = new TweenLite();
	private TweenLite yTween = new TweenLite();

	/**
	 * Both axes use the same duration and ease code; set reads the duration when it seeds the
	 * tweens.
	 */
	private int duration = 500;
	private int easeType = 2050;
	public void set( float startX, float endX, float startY, float endY)
	{
		xTween.Init(startX, endX, duration);
		yTween.Init(startY, endY, duration);
	}

	public float getCurrentX( )
	{
		return xTween.getPos();
	}

	public float getCurrentY( )
	{
		return yTween.getPos();
	}

	public boolean isFinished()
	{
		// True only once both axes report finished.
		return xTween.isFinished()
				&& yTween.isFinished();
	}

	public void start()
	{
		xTween.start(easeType);
		yTween.start(easeType);
	}

	public void stop()
	{
		xTween.finish();
		yTween.finish();
	}
}
