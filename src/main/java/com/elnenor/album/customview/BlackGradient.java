/*
 * Paints the whole view with a vertical LinearGradient between two colours, rebuilt on every draw
 * from the current colours and height. Each setter invalidates so the change shows on the next
 * draw. The defaults run from opaque black at the top to transparent at the bottom.
 */
package com.elnenor.album.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

/**
 * A vertical shade from the start colour to the end colour; with opaque-first the start colour is
 * at the top.
 */
public class BlackGradient extends View
{
	private int mStartColor = 0xff000000;
	private int mEndColor = 0x00000000;
	private boolean mIsOpaqueFirst = true;
	private final Paint mPaint = new Paint();

	public BlackGradient(Context context)
	{
		super(context);
	}

	public void setmStartColor(int color)
	{
		mStartColor = color;
		invalidate();
	}

	public void setmEndColor(int color)
	{
		mEndColor = color;
		invalidate();
	}

	public void setmIsOpaqueFirst(boolean opaqueFirst)
	{
		mIsOpaqueFirst = opaqueFirst;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// With mIsOpaqueFirst false the two colours swap, so the defaults become transparent at
		// the top and black at the bottom.
		int top = mIsOpaqueFirst ? mStartColor : mEndColor;
		int bottom = mIsOpaqueFirst ? mEndColor : mStartColor;
		// A new shader each draw follows the view's current height.
		mPaint.setShader(new LinearGradient(0, 0, 0, getHeight(), top, bottom, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
	}
}
