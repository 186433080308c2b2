/*
 * Draws a black mask over the whole view, leaving a center rectangle that is painted with its own
 * paint so that it can be faded out separately. setMaskRect either moves that rectangle at once or
 * animates it over 200 ms from its current bounds to new ones. fadeMask animates the center
 * paint's alpha toward zero. Both animations report their end through MaskFadeCallback, with
 * reset=true for the rectangle animation and false for a fade. centerRect is shared by the
 * rectangle animator, onDraw and getCenterRect, which returns the live object rather than a copy.
 * The view's size is fixed by its constructor.
 */
package com.elnenor.camera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.view.ViewCompat;

public class CameraMaskView extends View
{
	/**
	 * outsidePaint fills the bands around the center and centerPaint fills the center; both start
	 * opaque black, so the center only shows through once its alpha is lowered or it is made
	 * transparent.
	 */
	private Paint outsidePaint, centerPaint;
	/**
	 * centerRect is the rectangle onDraw paints, and it is changed in place; startRect and
	 * destRect hold the two ends of the rectangle animation.
	 */
	private Rect centerRect, startRect, destRect;
	private int viewWidth, viewHeight;
	private ValueAnimator rectAnimator;
	private MaskFadeCallback callback;
	private ValueAnimator fadeAnimator;

	public CameraMaskView(Context context, int width, int height)
	{
		super(context);
		viewWidth = width;
		viewHeight = height;
		initViews();
	}

	public Rect getCenterRect()
	{
		return centerRect;
	}

	public Rect getDestRect()
	{
		return destRect;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Each band spans the full view in one direction, so the bands overlap at the corners; a
		// band is skipped when the center reaches or passes that edge of the view.
		if(centerRect.left > 0)
		{
			canvas.drawRect(0, 0, centerRect.left, viewHeight, outsidePaint);
		}
		if(centerRect.right < viewWidth)
		{
			canvas.drawRect(centerRect.right, 0, viewWidth, viewHeight, outsidePaint);
		}
		if(centerRect.top > 0)
		{
			canvas.drawRect(0, 0, viewWidth, centerRect.top, outsidePaint);
		}
		if(centerRect.bottom < viewHeight)
		{
			canvas.drawRect(0, centerRect.bottom, viewWidth, viewHeight, outsidePaint);
		}
		canvas.drawRect(centerRect, centerPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The parent's measure specs are ignored; the size given to the constructor always wins.
		setMeasuredDimension(viewWidth, viewHeight);
	}

	public void setCameraMaskViewCallback(MaskFadeCallback callback)
	{
		this.callback = callback;
	}

	private void animateRect()
	{
		// Cancelling a ValueAnimator also runs its onAnimationEnd, so the callback fires for the
		// interrupted animation before the new one starts.
		if(rectAnimator != null && rectAnimator.isRunning())
		{
			rectAnimator.cancel();
		}
		rectAnimator = ValueAnimator.ofFloat(0, 1);
		rectAnimator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				if(callback != null)
					callback.onFadeEnd(true, false, false);
			}
		});
		rectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				// Each edge is interpolated linearly and truncated to int; for example, a start
				// left of 0, a dest left of 100 and a ratio of 0.5 give 50.
				float ratio = (float) animation.getAnimatedValue();

				centerRect.left = (int) (startRect.left + (destRect.left - startRect.left) * ratio);
				centerRect.top = (int) (startRect.top + (destRect.top - startRect.top) * ratio);
				centerRect.right = (int) (startRect.right + (destRect.right - startRect.right) * ratio);
				centerRect.bottom = (int) (startRect.bottom + (destRect.bottom - startRect.bottom) * ratio);
				ViewCompat.postInvalidateOnAnimation(CameraMaskView.this);
			}
		});
		rectAnimator.setInterpolator(new LinearInterpolator());
		rectAnimator.setDuration(200);
		rectAnimator.start();
	}

	private void initViews()
	{
		outsidePaint = new Paint();
		outsidePaint.setAntiAlias(true);
		outsidePaint.setColor(Color.BLACK);

		centerPaint = new Paint();
		centerPaint.setAntiAlias(true);
		centerPaint.setColor(Color.BLACK);

		centerRect = new Rect();
		startRect = new Rect();
		destRect = new Rect();
	}

	public void setMaskRect(int left, int top, int right, int bottom, boolean immediately)
	{
		// When true, the rectangle animates from its current bounds; when false, it jumps straight
		// to the new bounds with a single redraw.
		if(immediately)
		{
			startRect.set(centerRect);
			destRect.set(left, top ,right, bottom);
			animateRect();
		} else
		{
			destRect.set(left, top ,right, bottom);
			centerRect.set(destRect);
			invalidate();
		}
	}

	/**
	 * Reset centerPaint color to opaque black
	 */
	public void resetMask()
	{
		centerPaint.setColor(Color.BLACK);
		centerPaint.setAlpha(255);
		invalidate();
	}

	/**
	 * 蒙层渐变消失
	 * @param slow true 慢 false 快
	 */
	public void fadeMask(boolean slow, boolean alphaFade)
	{
		// Cancelling here runs the previous fade's onFadeEnd before the new fade is set up.
		if(fadeAnimator != null)
		{
			fadeAnimator.cancel();
		}
		// The duration is 200 ms times speed: slow gives 600 ms, alphaFade gives 180 ms, and
		// otherwise 100 ms, during which the update listener changes no alpha and only redraws.
		float speed = 0.5F;
		if (slow)
			speed = 3;
		else if (alphaFade)
		{
			speed = 0.9F;
			centerPaint.setColor(Color.BLACK);
			// alphaFade starts at 70% opacity, where (int) 178.5 gives 178, then ramps that value
			// down to 0.
			centerPaint.setAlpha((int) (255F * 0.7F));
			invalidate();
		}
		fadeAnimator = ValueAnimator.ofFloat(0, 1);
		fadeAnimator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				if(callback != null)
					callback.onFadeEnd(false, slow, alphaFade);
			}
		});
		fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				float ratio = (float) animation.getAnimatedValue();
				// Slow fades run from 255 to 0, so a ratio of 0.5 gives (int) 127.5 = 127.
				if (slow)
					centerPaint.setAlpha((int) (255 - ratio * 255));
				else if (alphaFade)
					centerPaint.setAlpha((int) (255F * 0.7F - ratio * (255F * 0.7F)));
				ViewCompat.postInvalidateOnAnimation(CameraMaskView.this);
			}
		});
		fadeAnimator.setInterpolator(new LinearInterpolator());
		fadeAnimator.setDuration((long) (200 * speed));
		fadeAnimator.start();
	}

	public void stopFade(boolean fast, boolean resetModule)
	{
		// Only a fade that is running is stopped; resetModule then makes the center fully
		// transparent instead of leaving it at its part-faded alpha.
		if(fadeAnimator != null && fadeAnimator.isRunning())
		{
			fadeAnimator.cancel(); // 防止渐变改变蒙层
			if (resetModule)
			{
				centerPaint.setColor(Color.TRANSPARENT);
				invalidate();
			}
		}
	}

	public interface MaskFadeCallback
	{
		void onFadeEnd(boolean reset, boolean slow, boolean alphaFade);
	}

}
