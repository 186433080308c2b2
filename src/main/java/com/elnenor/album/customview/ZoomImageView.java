package com.elnenor.album.customview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * The cloud album's zoomable image, telling a single tap, and whether it is zoomed in (then a tap
 * is not a click), to its ZoomClickListener; an OnImageTouchListener sees every touch first and
 * may keep it.
 */
public class ZoomImageView extends cn.garmevio.cloudalbumlibs.view.ZoomImageView
{
	public interface ZoomClickListener
	{
		void onSingleTap();

		void onClickableChanged(boolean isCanClick);
	}

	public interface OnImageTouchListener
	{
		boolean onTouch(MotionEvent event);

		void onClick();
	}

	private ZoomClickListener mZoomClickListener;
	private OnImageTouchListener mImageTouchListener;
	private boolean mScaled;
	private final GestureDetector mTapDetector;

	public ZoomImageView(Context context)
	{
		this(context, null);
	}

	public ZoomImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e)
			{
				if(mZoomClickListener != null)
				{
					mZoomClickListener.onSingleTap();
				}
				if(mImageTouchListener != null)
				{
					mImageTouchListener.onClick();
				}
				return true;
			}
		});
	}

	public void setZoomViewOnClickListener(ZoomClickListener listener)
	{
		mZoomClickListener = listener;
	}

	public void setmOnTouchListener(OnImageTouchListener listener)
	{
		mImageTouchListener = listener;
	}

	public boolean isScaled()
	{
		return getScale() > initScale * 1.01f;
	}

	/**
	 * Back to the whole picture; true when it was zoomed in.
	 */
	public boolean resetZoom()
	{
		boolean scaled = isScaled();
		setImageDrawable(getDrawable());
		requestLayout();
		return scaled;
	}

	public void recycle()
	{
		setImageDrawable(null);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if(mImageTouchListener != null && mImageTouchListener.onTouch(event))
		{
			return true;
		}
		mTapDetector.onTouchEvent(event);
		return super.onTouch(v, event);
	}

	@Override
	public void setImageMatrix(Matrix matrix)
	{
		super.setImageMatrix(matrix);
		boolean scaled = isScaled();
		if(scaled != mScaled)
		{
			mScaled = scaled;
			if(mZoomClickListener != null)
			{
				mZoomClickListener.onClickableChanged(!scaled);
			}
		}
	}
}
