/*
 * Drives a verification-code text view through a countdown. While the timer ticks the view is
 * disabled and shows the seconds left; on finish or onBreaking it is re-enabled with a prompt to
 * request a code. setInGettingCode puts the view in a disabled waiting state while a request is in
 * flight.
 */
package com.elnenor.account.customview;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.elnenor.mancamera2017.R;
import com.elnenor.utils.ResourceCompat;

/**
 * Description: 自定义的计时器
 */
public class CountTimer extends CountDownTimer
{
	private static final int TIME_OUT = 60 * 1000;
	/** 随着计时器的时间流动的提示文本 */
	private String mTip;
	private String mEndTimeStr;
	private TextView mCountDownText;
	private int mTipResId;

	public CountTimer(long millisInFuture, long countDownInterval)
	{
		super(millisInFuture, countDownInterval);
	}

	public CountTimer(long millisInFuture, long countDownInterval, TextView textView)
	{
		super(millisInFuture, countDownInterval);
		this.mCountDownText = textView;
	}

	/**
	 * Defaults to a 60 second countdown that ticks every second.
	 */
	public CountTimer(TextView textView)
	{
		super(TIME_OUT, 1000);
		this.mCountDownText = textView;
	}

	public void setOnTickingTip(String tip)
	{
		mTip = tip;
	}

	/**
	 * Only restores the view; the countdown is not cancelled here.
	 */
	public void onBreaking()
	{
		setCanGetCode();
	}

	@Override
	public void onTick(long millisUntilFinished)
	{
		if (mCountDownText != null)
		{
			mCountDownText.setClickable(false);
			mCountDownText.setEnabled(false);
			// Integer division drops the fraction, so 59999 ms left shows 59s.
			mCountDownText.setText(millisUntilFinished / 1000 + "s重新发送");
			mCountDownText.setTextColor(ResourceCompat.getColor( mCountDownText.getContext(),R.color.white_20));
		}

	}

	@Override
	public void onFinish()
	{
		if (mCountDownText != null)
		{
			setCanGetCode();
		}
	}

	private void setCanGetCode()
	{
		if (mCountDownText != null)
		{
			mCountDownText.setEnabled(true);
			mCountDownText.setClickable(true);
			mCountDownText.setText("获取验证码");
			mCountDownText.setTextColor(Color.parseColor("#196eff"));
		}
	}

	public void setInGettingCode()
	{
		if (mCountDownText != null)
		{
			mCountDownText.setClickable(false);
			mCountDownText.setEnabled(false);
			mCountDownText.setText("正在获取...");
			mCountDownText.setTextColor(ResourceCompat.getColor(mCountDownText.getContext(), R.color.white_20));
		}
	}
}
