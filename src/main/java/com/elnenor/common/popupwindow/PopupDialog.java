package com.elnenor.common.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A dialog shown as a popup window over a parent view: the content sits in the middle of a dimmed
 * screen; a tap outside it closes nothing (the content's buttons do).
 */
public class PopupDialog
{
	private final Context mContext;
	private PopupWindow mWindow;

	public PopupDialog(Context context)
	{
		mContext = context;
	}

	/** Shows content over parent; animStyle is the window's animation style (0: none). */
	public void show(View parent, View content, int animStyle)
	{
		dismiss();
		FrameLayout frame = new FrameLayout(mContext);
		frame.setBackgroundColor(0x99000000);
		frame.setClickable(true);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Math.round(840 * Math.min(mContext.getResources().getDisplayMetrics().widthPixels, mContext.getResources().getDisplayMetrics().heightPixels) / 1080f), ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		if(content.getParent() instanceof ViewGroup) ((ViewGroup)content.getParent()).removeView(content);
		frame.addView(content, lp);
		mWindow = new PopupWindow(frame, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		mWindow.setBackgroundDrawable(new ColorDrawable(0));
		if(animStyle != 0) mWindow.setAnimationStyle(animStyle);
		mWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public boolean isShowing()
	{
		return mWindow != null && mWindow.isShowing();
	}

	public void dismiss()
	{
		if(mWindow != null)
		{
			mWindow.dismiss();
			mWindow = null;
		}
	}
}
