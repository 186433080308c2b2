/*
 * Builds the SettingThirdAccountPage, passing 119 to BaseSite, and keeps the context given to
 * MakePage, so MakePage has to run before any navigation method. openPage goes back with the given
 * params. openHome goes back to HomeSite with key_show_type set to 1. openBindPhone and
 * openResetPassword open the login activity in bind_phone and reset_password mode, and neither
 * reads its params.
 */
package com.elnenor.setting.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.account.site.activity.LoginActivitySite;
import com.elnenor.framework.PageNavigator;
import com.elnenor.home.site.HomeSite;
import com.elnenor.setting.account.SettingThirdAccountPage;

import java.util.HashMap;

public class ThirdAccountSite extends BaseSite
{
	public ThirdAccountSite()
	{
		super(119);
	}

	@Override
	public IPage MakePage(Context context)
	{
		this.context = context;
		return new SettingThirdAccountPage(context ,this);
	}

	public void openPage(HashMap<String, Object> params)
	{
		PageNavigator.back(context, params, 1);
	}

	public void openHome()
	{
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("key_show_type", 1);
		PageNavigator.backTo(context, true, HomeSite.class, map, 0);
	}

	public void openBindPhone(HashMap<String ,Object> params )
	{
		LoginActivitySite.openLoginActivity( context  , "bind_phone" , null , "login_v2_normal") ;
	}

	public void openResetPassword(HashMap<String , Object> params)
	{
		LoginActivitySite.openLoginActivity( context  , "reset_password" , null , "login_v2_normal") ;
	}

	private Context context ;
}
