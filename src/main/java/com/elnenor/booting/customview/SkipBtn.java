/*
 * Shows the boot_skip text with the whole seconds left as a rounded, half-transparent label.
 * startCountdown sets the end time and ticks at once; each tick reschedules itself until one
 * second is left, and detaching stops the loop.
 */
package com.elnenor.booting.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.elnenor.mancamera2017.R;
import com.elnenor.utils.ScreenAdapter;

/**
 * The skip button of the boot ad: "Skip N", counting the seconds left down to 1.
 */
public class SkipBtn extends TextView
{
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private long mEndTime;

	private final Runnable mTick = new Runnable()
	{
		@Override
		public void run()
		{
			long left = mEndTime - System.currentTimeMillis();
			// Rounds up to whole seconds, never below 1: 2500 ms left gives (2500+999)/1000 = 3,
			// and a past end time gives 1.
			int seconds = (int)Math.max(1, (left + 999) / 1000);
			setText(getContext().getString(R.string.boot_skip, seconds));
			// Waits until the number should drop: 2500 ms left waits 1000 and shows 2, then 1500
			// left waits 500 and shows 1, and the loop stops.
			if(left > 1000) mHandler.postDelayed(this, Math.min(1000, left - 1000));
		}
	};

	public SkipBtn(Context context)
	{
		super(context);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		setGravity(Gravity.CENTER);
		int padH = ScreenAdapter.adaptWidth720(24), padV = ScreenAdapter.adaptWidth720(10);
		setPadding(padH, padV, padH, padV);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0x80000000);
		bg.setCornerRadius(ScreenAdapter.adaptWidth720(30));
		setBackground(bg);
	}

	/** Counts down from timeMs (milliseconds) from now. */
	public void startCountdown(int timeMs)
	{
		// Keeps a restart from running two tick loops at once.
		mHandler.removeCallbacks(mTick);
		// A negative time counts as 0, which shows 1 and schedules nothing.
		mEndTime = System.currentTimeMillis() + Math.max(0, timeMs);
		mTick.run();
	}

	@Override
	protected void onDetachedFromWindow()
	{
		mHandler.removeCallbacks(mTick);
		super.onDetachedFromWindow();
	}
}
