/*
 * Serves as the navigation site for the selfie page. It builds a SelfiePage, steps back through
 * PageNavigator, and moves on to SelfieShareSite through openAndClear.
 */
package com.elnenor.selfie.d;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.framework.PageNavigator;
import com.elnenor.selfie.SelfiePage;

import java.util.HashMap;

public class SelfieSite extends BaseSite
{
	public static String SELFIE_SRC_KEY = "key_selfie_src";

	public SelfieSite()
	{
		super(145);
	}

	@Override
	public IPage MakePage(Context context)
	{
		return new SelfiePage(context, this);
	}

	public void open(Context context)
	{
		PageNavigator.back(context, null, 1);
	}

	/**
	 * 打开分享页
	 *
	 * @param context context
	 * @param params  params
	 */
	public void openWithParams(Context context, HashMap<String, Object> params)
	{
		// The caller's map is handed to the share site unchanged, so whatever keys the selfie page
		// puts in it are what the share page receives.
		PageNavigator.openAndClear(context, SelfieShareSite.class, params, 0);
	}
}
