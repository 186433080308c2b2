/*
 * Site for the login page, turning each of the page's navigation requests into one MyFramework
 * call with the Context saved by MakePage and the page's own params map. From here the user can go
 * back, pop up the register, forgot-password or area-code chooser sites, open the home site, close
 * this popup after login, or return to the settings site.
 */
package com.elnenor.account.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.account.LoginPage;
import com.elnenor.framework.MyFramework;
import com.elnenor.home.site.HomePageSite;
import com.elnenor.setting.site.SettingPageSite;

import java.util.HashMap;

public class LoginPageSite extends BaseSite
{
	private Context mContext;

	public LoginPageSite()
	{
		super(107);
	}

	@Override
	public IPage MakePage(Context context)
	{
		// Every handler reads this Context, so none of them should run before MakePage.
		mContext = context;
		return new LoginPage(context, this);
	}

	/**
	 * 页面返回
	 *
	 * @param params
	 */
	public void onBack(HashMap<String, Object> params)
	{
		MyFramework.SITE_Back(mContext, params, 1);
	}

	/**
	 * 去注册页面
	 *
	 * @param params
	 */
	public void toRegisterPage(HashMap<String, Object> params)
	{
		MyFramework.SITE_Popup(mContext, RegisterPageSite.class, params, 1);
	}

	/**
	 * 去忘记密码页面
	 *
	 * @param params
	 */
	public void toForgetPwdPage(HashMap<String, Object> params)
	{
		MyFramework.SITE_Popup(mContext, ForgetPasswordPageSite.class, params, 1);
	}

	/**
	 * 直接去首页
	 */
	public void toHomeDirectly(HashMap<String, Object> params)
	{
		// Passes true and 0 to SITE_Open, matching the home-site calls in CompleteUsrInfoPageSite
		// and ResetPasswordPageSite.
		MyFramework.SITE_Open(mContext, true, HomePageSite.class, params, 0);
	}

	/**
	 * 在Activity使用的情况下，登录成功后，关闭当前页面
	 * @param params
	 */
	public void onLoginSuccessForActivity(HashMap<String, Object> params)
	{
		// Passes 0 as the last argument, as backToSettingPage does; the other handlers here pass
		// 1.
		MyFramework.SITE_ClosePopup(mContext, params, 0);
	}

	/**
	 * 返回到设置页面
	 * @param params
	 */
	public void backToSettingPage(HashMap<String, Object> params)
	{
		MyFramework.SITE_BackTo(mContext, SettingPageSite.class, params, 0);
	}

	public void toSelectCountryCode(HashMap<String, Object> params)
	{
		MyFramework.SITE_Popup(mContext, ChooseCountryAreaCodePageSite.class, params, 1);
	}
}
