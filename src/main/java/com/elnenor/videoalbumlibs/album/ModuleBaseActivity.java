/*
 * Base activity that loads screen data and detects a notch in onCreate, and hides the system bars
 * when a subclass has called setFullScreen(true). In that case onStart sets the status bar color
 * on notched screens and adds the fullscreen window flag otherwise. Each time the window gains
 * focus, applyVisibility hides the bars again and keeps the navigation flags returned by the first
 * hide.
 */
package com.elnenor.videoalbumlibs.album;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.garmevio.tianutils.ScreenNotchUtils;
import cn.garmevio.tianutils.ShareData;

/**
 * Des: 模块的 BaseActivity
 */

public abstract class ModuleBaseActivity extends AppCompatActivity
{

	/**
	 * Last visibility passed to applyVisibility; it starts at 0, which equals View.VISIBLE, so a
	 * first call with VISIBLE does nothing.
	 */
	protected int uiVisibility;
	/**
	 * Flags returned by the first hiding call and passed to later calls; -1 means none have been
	 * captured yet.
	 */
	protected int savedNavFlags = -1;

	protected void applyVisibility(int visibility)
	{
		if(visibility != uiVisibility)
		{
			int beforeNavFlags = ShareData.showOrHideStatusAndNavigation(this, visibility == View.VISIBLE, savedNavFlags, visibility == View.VISIBLE, ShareData.m_HasNotch);

			if(savedNavFlags == -1 && visibility == View.GONE)
			{
				savedNavFlags = beforeNavFlags;
			}

			uiVisibility = visibility;
		}
	}

	private boolean fullScreen;

	/**
	 * Takes effect only if called before onStart, which reads the flag; onWindowFocusChanged reads
	 * it too.
	 */
	protected void setFullScreen(boolean fullScreen)
	{
		this.fullScreen = fullScreen;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//初始化屏幕参数
		ShareData.InitData(this);

		// Detection runs first because it fills sHasNotch, which the next line copies.
		ScreenNotchUtils.hasNotchInScreen(this);
		ShareData.m_HasNotch = ScreenNotchUtils.sHasNotch;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if(fullScreen)
		{
			if(ShareData.m_HasNotch)
			{
				//如果有刘海屏,顶部显示-----------
				ShareData.setStatusBarColor(this, 0);
			}
			else
			{
				//如果没有,全屏显示
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if(fullScreen)
		{
			if(hasFocus)
			{
				// Reset to a value that matches no visibility so the hide below runs even when
				// uiVisibility already says GONE.
				uiVisibility = -1;
				applyVisibility(View.GONE);
			}
		}
	}

}
