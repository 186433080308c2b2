/*
 * Draws a horizontal progress bar as two round-capped lines across the vertical centre: a
 * full-width track and a white line whose end is placed at progress / max of the width.
 * setProgress either jumps straight to the value or animates there in 100 ms from the current
 * value. The size is fixed by the constructor and does not depend on the layout.
 */
package com.elnenor.camera.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.elnenor.communityplayer.R;
import com.elnenor.utils.ScreenAdapter;

public class LineProgress extends View
{
	/**
	 * progress is the value drawn now; targetProgress is where the running animation ends.
	 */
	private float targetProgress, progress;
	private float startX, endX, startY, endY;
	private int strokeSize;
	private Paint paint;
	private ValueAnimator progressAnimator;
	private float maxValue = 100;
	
	private int width;
	private int height;
	
	public LineProgress(Context context, int width, int height)
	{
		super(context);
		this.width = width;
		this.height = height;
		initPaint();
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		drawTrack(canvas);
		drawProgress(canvas);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The size given to the constructor is used as is, whatever the parent asks for.
		setMeasuredDimension(width, height);
	}
	
	public void setMax(float max)
	{
		this.maxValue = max;
	}
	
	public void setSize(int width)
	{
		this.strokeSize = width;
		paint.setStrokeWidth(width);
	}
	
	private void initPaint()
	{
		strokeSize = ScreenAdapter.adaptWidth1920(4);
		startX = 0;
		endX = 0;
		// Both ends share this y, so the line runs through the vertical centre of the view.
		startY = 1f * height / 2;
		endY = startY;

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(strokeSize);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	/**
	 * Drawn after the track so the white line covers it.
	 */
	private void drawProgress(Canvas canvas)
	{
		paint.setColor(getContext().getResources().getColor(R.color.white));
		canvas.drawLine(startX, startY, endX, endY, paint);
	}
	
	private void drawTrack(Canvas canvas)
	{
		paint.setColor(getContext().getResources().getColor(R.color.p2c_line_progress_005a));
		canvas.drawLine(startX, startY, width, endY, paint);
	}
	
	public void setProgress(float progress, boolean needAnim)
	{
		if (needAnim)
		{
			targetProgress = progress;
			// Cancelling first means the new animation starts from the value drawn most recently.
			if (progressAnimator != null)
			{
				progressAnimator.cancel();
			}
			progressAnimator = ValueAnimator.ofFloat(this.progress, targetProgress);
			progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
			{
				@Override
				public void onAnimationUpdate(ValueAnimator animation)
				{
					float value = (float)animation.getAnimatedValue();
					// For example, a value of 50 with max 100 and width 200 puts the end at x =
					// 100.
					endX = value / maxValue * width;
					LineProgress.this.progress = value;
					invalidate();
				}
			});
			progressAnimator.setDuration(100);
			progressAnimator.start();
		}
		else
		{
			this.progress = progress;
			endX = this.progress / maxValue * width;
			invalidate();
		}
	}
}
