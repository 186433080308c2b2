/*
 * Builds the SettingUserModePage, passing 0 to BaseSite, and keeps the MakePage context that
 * onBack needs for closePopup, so MakePage has to run first. openPage throws NullPointerException
 * on every call.
 */
package com.elnenor.setting.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.framework.PageNavigator;
import com.elnenor.setting.SettingUserModePage;

import java.util.HashMap;

public class UserModeCallback extends BaseSite 
{
	
	private Context context;

	public UserModeCallback() 
	{
		super(0);
	}

	@Override
	public IPage MakePage(Context context)
	{
		this.context = context;
		return new SettingUserModePage(context, this);
	}

	/**
	 * Closes the mode page, handing the chosen mode back to the settings page.
	 */
	public void onBack(HashMap<String, Object> params)
	{
		PageNavigator.closePopup(context, params, 1);
	}

	public void openPage(HashMap<String, Object> params) 
	{
		throw null;
	}

	

}
