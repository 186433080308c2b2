package com.elnenor.specialActivity.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.account.site.LoginPageSite;
import com.elnenor.edit.site.EditPageSite;
import com.elnenor.framework.MyFramework;
import com.elnenor.home.site.HomePageSite;
import com.elnenor.specialActivity.page.ConfirmJoinActivityPage;

import java.util.HashMap;

/**
 * 确认参加活动页Site
 */

public class ConfirmJoinActivityPageSite extends app.activity.site.ConfirmJoinSite
{
	public ConfirmJoinActivityPageSite()
	{
		super();
	}

	@Override
	public IPage MakePage(Context context)
	{
		// No context is stored here; every navigation method takes the caller's context instead.
		return new ConfirmJoinActivityPage(context, this);
	}
	public void onBack(Context context, HashMap<String, Object> params)
	{
		MyFramework.SITE_Back(context, params, 1);
	}
	public void BackTo(Context context, HashMap<String, Object> params)
	{
		MyFramework.SITE_BackTo(context, EditPageSite.class, params, 0);
	}

	/**
	 * 跳转登录
	 *
	 * @param context
	 * @param params
	 */
	public void toLogin(Context context, HashMap<String, Object> params)
	{
		MyFramework.SITE_Popup(context, LoginPageSite.class, params, 1);
	}

	/**
	 * 回到约拍主页
	 *
	 * @param context
	 * @param params
	 */
	public void BackToMaleSolicitationOrderPage(Context context, HashMap<String, Object> params)
	{
		MyFramework.SITE_BackTo(context, MaleSolicitationOrderPageSite.class, params, 0);
	}

	/**
	 * 跳到约拍主页
	 *
	 * @param context
	 * @param params
	 */
	public void ToMaleSolicitationOrderPage(Context context, HashMap<String, Object> params)
	{
		// MaleSolicitationOrderPage.sViewMode is left as last set, so the opened page's back, camera
		// and album actions follow that earlier value.
		MyFramework.SITE_Open(context, MaleSolicitationOrderPageSite.class, params, 0);
	}

	/**
	 * 跳到约拍主页
	 *
	 * @param context
	 * @param params
	 */
	public void ToMaleSolicitationOrderPageNew(Context context, HashMap<String, Object> params)
	{
		// Differs from ToMaleSolicitationOrderPage only by the true flag passed to SITE_Open.
		MyFramework.SITE_Open(context, true, MaleSolicitationOrderPageSite.class, params, 0);
	}
	/**
	 * 跳到首页
	 *
	 * @param context
	 * @param params
	 */
	public void ToHome(Context context, HashMap<String, Object> params)
	{
		MyFramework.SITE_Open(context,true, HomePageSite.class, params, 0);
	}

}
