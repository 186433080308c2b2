package com.elnenor.admasterlibs;

import android.content.Context;
import android.view.SurfaceView;

/**
 * A SurfaceView that keeps the width / height ratio it is given, fitting inside the space it gets.
 */
public class AutoFitSurfaceView extends SurfaceView
{
	private float mAspectRatio;

	public AutoFitSurfaceView(Context context)
	{
		super(context);
	}

	public void setAspectRatio(float ratio)
	{
		mAspectRatio = ratio;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		if(mAspectRatio > 0 && w > 0 && h > 0)
		{
			if(w < h * mAspectRatio)
			{
				h = Math.round(w / mAspectRatio);
			}
			else
			{
				w = Math.round(h * mAspectRatio);
			}
			setMeasuredDimension(w, h);
		}
	}
}
