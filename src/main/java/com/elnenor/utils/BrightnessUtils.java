package com.elnenor.utils;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Holds the activity's screen at full brightness (while a page shows a code to be scanned, say),
 * also when the system brightness is changed meanwhile, and gives it back to the system after.
 */
public class BrightnessUtils
{
	/** The one in use, while a page holds the brightness. */
	public static BrightnessUtils sBrightnessUtils;

	private final Activity mActivity;
	private boolean mMax;
	private final ContentObserver mObserver = new ContentObserver(new Handler(Looper.getMainLooper()))
	{
		@Override
		public void onChange(boolean selfChange)
		{
			if(mMax) setBrightnessToMax();
		}
	};

	private BrightnessUtils(Activity activity)
	{
		mActivity = activity;
	}

	/** The holder for context's activity; null when context is no activity. */
	public static BrightnessUtils getInstance(Context context)
	{
		if(!(context instanceof Activity)) return null;
		if(sBrightnessUtils == null || sBrightnessUtils.mActivity != context)
		{
			sBrightnessUtils = new BrightnessUtils((Activity)context);
		}
		return sBrightnessUtils;
	}

	public void registerBrightnessObserver()
	{
		mActivity.getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), true, mObserver);
	}

	public void unregisterBrightnessObserver()
	{
		mActivity.getContentResolver().unregisterContentObserver(mObserver);
	}

	public void setBrightnessToMax()
	{
		mMax = true;
		apply(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL);
	}

	public void resetToDefault()
	{
		mMax = false;
		apply(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
	}

	private void apply(float value)
	{
		if(mActivity.getWindow() == null) return;
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.screenBrightness = value;
		mActivity.getWindow().setAttributes(lp);
	}
}
