/*
 * Draws the switch from one boolean field on each onDraw and flips that field on each click.
 * setSwitchStatus changes it without calling the listener, so only clicks are reported.
 */
package cn.garmevio.cloudalbumlibs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import cn.garmevio.tianutils.ShareData;

/**
 * An on/off switch: a rounded track with a round knob, green and right when on. A click flips it
 * and tells the listener.
 */
public class SettingSliderBtn extends View
{
	public interface OnSwitchListener
	{
		void onSwitch(View v, boolean isOn);
	}

	private boolean mOn;
	private OnSwitchListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public SettingSliderBtn(Context context)
	{
		super(context);
		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The state is flipped before the listener runs, so the listener receives the new
				// state.
				setSwitchStatus(!mOn);
				if(mListener != null)
				{
					mListener.onSwitch(SettingSliderBtn.this, mOn);
				}
			}
		});
	}

	public void setOnSwitchListener(OnSwitchListener listener)
	{
		mListener = listener;
	}

	public void setSwitchStatus(boolean on)
	{
		mOn = on;
		invalidate();
	}

	public boolean getSwitchStatus()
	{
		return mOn;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The default size is used unless the parent's spec forces an exact or smaller size.
		setMeasuredDimension(resolveSize(ShareData.PxToDpi_xhdpi(100), widthMeasureSpec), resolveSize(ShareData.PxToDpi_xhdpi(60), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float h = getHeight();
		mRect.set(0, 0, getWidth(), h);
		mPaint.setColor(mOn ? 0xff07c34e : 0xffe2e2e2);
		canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
		mPaint.setColor(Color.WHITE);
		float r = h / 2 - 3;
		// The knob's centre sits half the height in from either end. For a 100×60 view it is at x
		// 30 when off and x 70 when on, with radius 27.
		canvas.drawCircle(mOn ? getWidth() - h / 2 : h / 2, h / 2, r, mPaint);
	}
}
