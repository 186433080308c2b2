/*
 * Shows a white page with the boot logo centred and, 1500 ms after SetData, passes the same params
 * to the site's OnHome at most once. The delayed runnable and onClose share mDone and mHandler, so
 * closing the page first stops a pending OnHome from firing.
 */
package com.elnenor.booting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.booting.site.BootImgPageSite;
import com.elnenor.mancamera2017.R;

import java.util.HashMap;

/**
 * The boot page of BootImgPageSite: the logo for a moment, then the site goes on (OnHome) with the
 * params the page was opened with.
 */
@SuppressLint("ViewConstructor")
public class BootImgPage extends IPage
{
	private final BootImgPageSite mSite;
	private final Handler mHandler = new Handler();
	/**
	 * Set by the first run of the delayed step, so a second SetData call cannot call OnHome again.
	 */
	private boolean mDone;

	public BootImgPage(Context context, BaseSite site)
	{
		super(context, site);
		mSite = (BootImgPageSite)site;
		setBackgroundColor(getResources().getColor(R.color.white));
		ImageView logo = new ImageView(context);
		logo.setImageResource(R.drawable.boot_shape);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		addView(logo, lp);
	}

	@Override
	public void SetData(final HashMap<String, Object> params)
	{
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if(mDone) return;
				mDone = true;
				mSite.OnHome(true, params);
			}
		}, 1500);
	}

	/**
	 * A back press has no effect here; the page moves on only through the delayed OnHome.
	 */
	@Override
	public void onBack()
	{
	}

	@Override
	public void onClose()
	{
		// The flag makes any run that still happens return, and the removal drops the pending
		// runnable.
		mDone = true;
		mHandler.removeCallbacksAndMessages(null);
		super.onClose();
	}
}
