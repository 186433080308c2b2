/*
 * Builds a fixed-width relogin prompt column: a 240-unit-tall message area, a one-unit light
 * divider and an 88-unit button strip, each 540 units wide as given by ShareData.PxToDpi_xhdpi.
 * The button starts with no text, background or listener, so callers fill it through the three
 * button setters and fill the message through setNotificationMessage.
 */
package cn.garmevio.cloudalbumlibs.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

public class ReloginDialogView extends LinearLayout
{
	private TextView messageView;
	private TextView buttonView;
	private View dividerView;

	public ReloginDialogView(Context context)
	{
		super(context);
		this.setOrientation(VERTICAL);
		initViews(context);
	}
	
	private void initViews(Context context)
	{
		messageView = new TextView(context);
		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(ShareData.PxToDpi_xhdpi(540),ShareData.PxToDpi_xhdpi(240));
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		messageView.setTextColor(Color.BLACK);
		messageView.setGravity(Gravity.CENTER);
		this.addView(messageView,lps);
		
		dividerView = new View(context);
		LinearLayout.LayoutParams dividerlps = new LinearLayout.LayoutParams(ShareData.PxToDpi_xhdpi(540),ShareData.PxToDpi_xhdpi(1));
		dividerView.setBackgroundColor(Color.parseColor("#f0f0f0"));
		this.addView(dividerView,dividerlps);
		
		LinearLayout.LayoutParams btnlps = new LinearLayout.LayoutParams(ShareData.PxToDpi_xhdpi(540),ShareData.PxToDpi_xhdpi(88));
		buttonView = new TextView(context);
		buttonView.setGravity(Gravity.CENTER);
		buttonView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		buttonView.setTextColor(Color.parseColor("#32bea0"));
		// No text is set here, so the button shows empty until setButtonText is called.
		this.addView(buttonView,btnlps);
		
	}
	
	public void setButtonText(CharSequence string)
	{
		buttonView.setText(string);
	}
	
	public void setClickButtonBackgroundResId(int resId)
	{
		buttonView.setBackgroundResource(resId);
	}
	
	public void setNotificationMessage(CharSequence string)
	{
		if(messageView != null){
			messageView.setText(string);
		}
	}
	
	/**
	 * The listener is attached to the button strip only, not to the whole view, so taps on the
	 * message area trigger nothing.
	 */
	public void setOnButtonClickListener(OnClickListener listener)
	{
		buttonView.setOnClickListener(listener);
	}
}
