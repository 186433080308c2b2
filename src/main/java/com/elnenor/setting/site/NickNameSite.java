/*
 * Builds the SettingNickNamePage, passing 114 to BaseSite, and keeps the MakePage context for its
 * two exits. openPage leaves through PageNavigator.back and openPageFromBack through closePopup,
 * both passing params and 1.
 */
package com.elnenor.setting.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.framework.PageNavigator;
import com.elnenor.setting.account.SettingNickNamePage;

import java.util.HashMap;

public class NickNameSite extends BaseSite
{
	public NickNameSite()
	{
		super(114);
	}

	@Override
	public IPage MakePage(Context context)
	{
		this.context = context;
		return new SettingNickNamePage(context ,this);
	}

	public void openPage(HashMap<String, Object> params)
	{
		PageNavigator.back(context, params, 1);
	}
	
	public void openPageFromBack(HashMap<String, Object> params)
	{
		PageNavigator.closePopup(context, params, 1);
	}
	
	private Context context;
}
