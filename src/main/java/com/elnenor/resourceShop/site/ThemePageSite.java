package com.elnenor.resourceShop.site;

import android.content.Context;

import cn.garmevio.framework.IPage;

import com.elnenor.framework.MyFramework;
import com.elnenor.resourceShop.sites.ThemeSite;

import java.util.HashMap;

/**
 * The shop page opened through MyFramework: the ThemeSite of the shop, whose theme intro opens as
 * a popup of ThemeIntroPageSite.
 */
public class ThemePageSite extends ThemeSite
{
	public Context mContext;

	@Override
	public IPage MakePage(Context context)
	{
		mContext = context;
		return super.MakePage(context);
	}

	public void OpenIntroPage(HashMap<String, Object> params)
	{
		MyFramework.SITE_Popup(mContext, ThemeIntroPageSite.class, params, 0);
	}
}
