package com.elnenor.home.customview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A frame that keeps a width/height ratio inside the space it is given: the side that would
 * overflow is shrunk. A ratio of 0 or less fills the space.
 */
public class AspectRatioFrameLayout extends FrameLayout
{
	private float mRatio;

	public AspectRatioFrameLayout(Context context)
	{
		super(context);
	}

	public void setAspectRatio(float ratio)
	{
		if(mRatio != ratio)
		{
			mRatio = ratio;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = getMeasuredWidth(), h = getMeasuredHeight();
		if(mRatio <= 0 || w <= 0 || h <= 0) return;
		if(w / (float)h > mRatio) w = Math.round(h * mRatio);
		else h = Math.round(w / mRatio);
		super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
	}
}
