/*
 * Builds the SettingWaterMarkPage, passing 70 to BaseSite. It keeps no context from MakePage, so
 * openPage takes the context as an argument and passes it to closePopup together with the params.
 */
package com.elnenor.setting.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.framework.PageNavigator;
import com.elnenor.setting.SettingWaterMarkPage;

import java.util.HashMap;

public class SettingSite extends BaseSite
{
	public SettingSite()
	{
		super(70);
	}
	
	@Override
	public IPage MakePage(Context context)
	{
		return new SettingWaterMarkPage(context , this);
	}
	
	/**
	 * Closes the popup that SettingsSite.openWaterMark opened.
	 */
	public void openPage(Context context ,HashMap<String, Object> params)
	{
		PageNavigator.closePopup(context,params, 1);
	}


}
