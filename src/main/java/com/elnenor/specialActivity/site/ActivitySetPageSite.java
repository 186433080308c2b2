/*
 * Creates the activity settings page and handles its back action and the popup of the order page,
 * using the context saved by MakePage.
 */
package com.elnenor.specialActivity.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.framework.MyFramework;
import com.elnenor.specialActivity.page.ActivitySetPage;
import com.elnenor.specialActivity.page.MaleSolicitationOrderPage;

import java.util.HashMap;

/**
 * 活动设置页Site
 */

public class ActivitySetPageSite extends app.activity.site.ActivitySetSite
{
	private Context mContext;
	public ActivitySetPageSite()
	{
		super();
	}

	@Override
	public IPage MakePage(Context context)
	{
		mContext = context;
		return new ActivitySetPage(context,this);
	}

	/**
	 * 返回
	 * @param params
	 */
	public void onBack(HashMap<String,Object> params)
	{
		MyFramework.SITE_Back(mContext, params, 1);
	}

	public void toMaleSolicitationOrderPage(HashMap<String,Object> params)
	{
		// Set to 0 before the popup so the order page site's back, camera and album handlers take
		// their mode 0 branches.
		MaleSolicitationOrderPage.sViewMode = 0;
		MyFramework.SITE_Popup(mContext, MaleSolicitationOrderPageSite.class, params, 1);
	}
}
