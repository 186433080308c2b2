/*
 * Draws a horizontal seek bar with a bitmap thumb and turns touch drags into a progress fraction
 * from 0 to 1. Size changes fix the track length as the view width minus the thumb width. onDraw
 * maps progress onto that track, and touch x positions are mapped back through positionToProgress.
 * A listener hears tracking start on down, each new progress on move, and tracking stop on up or
 * cancel. setProgress clamps values set from code and schedules a redraw without notifying the
 * listener.
 */
package com.elnenor.video.render2.view;

import com.elnenor.videolibs.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.ViewCompat;

import cn.garmevio.tianutils.ShareData;

/**
 * 编辑时间轴进度条
 * ------------------
 */

public class ProgressView extends View
{
	private int strokeWidth;
	private int normalColor = 0xff333333;
	private int progressColor = 0xff4d4d4d;

	private int viewWidth;
	private int viewHeight;
	private float centerY;
	private float progress;

	private OnSeekBarChangeListener seekListener;
	private Paint paint;
	private Bitmap thumb;

	private float thumbHalfWidth;
	private int trackLength;

	public ProgressView(Context context)
	{
		super(context);
		init();
	}

	public ProgressView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	private void init()
	{
		strokeWidth = ShareData.PxToDpi_xhdpi(6);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(strokeWidth);

		thumb = BitmapFactory.decodeResource(getResources(), R.drawable.edit_progress_thumb);
		// Half the thumb width insets both track ends, so the thumb centre lines up with the track
		// ends at progress 0 and 1.
		thumbHalfWidth = thumb.getWidth() / 2f;

	}

	public float getProgress()
	{
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// positionX is the thumb's left edge. With trackLength 300 and progress 0.5 it is 150, so
		// the thumb centre sits at 150 + thumbHalfWidth.
		float positionX = progress * trackLength;

		paint.setColor(normalColor);
		canvas.drawLine(thumbHalfWidth, centerY, viewWidth - thumbHalfWidth, centerY, paint);

		paint.setColor(progressColor);
		// The extra pixel keeps the filled line non-empty even at zero progress.
		canvas.drawLine(thumbHalfWidth, centerY, positionX + thumbHalfWidth + 1, centerY, paint);

		canvas.drawBitmap(thumb, positionX, centerY - thumb.getHeight() / 2f, null);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		viewWidth = w;
		viewHeight = h;
		// This is the span the thumb's left edge can travel. It must be positive for
		// positionToProgress to divide into a meaningful fraction.
		trackLength = viewWidth - thumb.getWidth();
		centerY = viewHeight / 2f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Returning false here leaves the touch unconsumed by a disabled bar.
		if (!isEnabled())
			return false;

		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// Down jumps the thumb to the finger but reports only onStartTracking, not
				// onProgressChanged.
				progress = positionToProgress(event.getX());
				if (seekListener != null)
					seekListener.onStartTracking(this);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (seekListener != null)
					seekListener.onStopTracking(this);
				break;
			case MotionEvent.ACTION_MOVE:
				progress = positionToProgress(event.getX());
				if (seekListener != null)
					seekListener.onProgressChanged(this, progress);
				ViewCompat.postInvalidateOnAnimation(this);
				// Move redraws and returns early; the other actions fall through to the shared
				// redraw below.
				return true;
		}

		ViewCompat.postInvalidateOnAnimation(this);
		return true;
	}

	private float positionToProgress(float positionX)
	{
		// With thumbHalfWidth 20 and trackLength 300, x = 170 gives (170 - 20) / 300 = 0.5. x = 10
		// gives a negative value, which clamps to 0.
		float progress = (positionX - thumbHalfWidth) / trackLength;
		if (progress < 0f)
			progress = 0f;
		if (progress > 1f)
			progress = 1f;

		return progress;
	}

	public void setNormalColor(int normalColor)
	{
		this.normalColor = normalColor;
		invalidate();
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener seekListener)
	{
		this.seekListener = seekListener;
	}

	public void setProgress(float progress)
	{
		if (progress < 0f)
		{
			progress = 0f;
		}
		else if (progress > 1f)
		{
			progress = 1f;
		}

		this.progress = progress;
		ViewCompat.postInvalidateOnAnimation(this);
	}

	public interface OnSeekBarChangeListener
	{
		void onProgressChanged(ProgressView seekBar, float progress);

		void onStartTracking(ProgressView seekBar);

		void onStopTracking(ProgressView seekBar);
	}
}
