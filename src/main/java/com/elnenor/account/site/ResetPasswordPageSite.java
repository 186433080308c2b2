/*
 * Site for the reset-password page; each handler hands the page's params and the Context stored by
 * MakePage to a single MyFramework call. After a reset the page can go back, return to the
 * settings site, open the home site, or close popups through SITE_ClosePopup2.
 */
package com.elnenor.account.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.account.ResetPasswordPage;
import com.elnenor.framework.MyFramework;
import com.elnenor.home.site.HomePageSite;
import com.elnenor.setting.site.SettingPageSite;

import java.util.HashMap;

public class ResetPasswordPageSite extends BaseSite
{
	private Context mContext;

	public ResetPasswordPageSite()
	{
		super(112);
	}

	@Override
	public IPage MakePage(Context context)
	{
		mContext = context;
		return new ResetPasswordPage(context, this);
	}

	/**
	 * 返回上一步
	 *
	 * @param params
	 */
	public void onBack(HashMap<String, Object> params)
	{
		MyFramework.SITE_Back(mContext, params, 1);
	}

	/**
	 * 密码重置成功，返回到设置页面
	 */
	public void backToSettingPage(HashMap<String, Object> params)
	{
		// Passes 1 as the last argument, where LoginPageSite and CompleteUsrInfoPageSite pass 0
		// for the same settings target.
		MyFramework.SITE_BackTo(mContext, SettingPageSite.class, params, 1);
	}

	/**
	 * 登录成功后打开首页
	 */
	public void onLoginSuccess(HashMap<String, Object> params)
	{
		MyFramework.SITE_Open(mContext, true, HomePageSite.class, params, 0);
	}

	/**
	 * 开始在Activity中使用，这时重置密码成功，关闭当前页面，同时关闭登录、注册页面
	 */
	public void resetSuccessForActivity(HashMap<String, Object> params)
	{
		MyFramework.SITE_ClosePopup2(mContext, params, 3, 0);
	}

	/**
	 * 在开始右滑显示时，密码重置成功，返回到开始页面
	 */
	public void resetSuccessForThumbsUP(HashMap<String, Object> params)
	{
		// Same SITE_ClosePopup2 call and arguments as resetSuccessForActivity.
		MyFramework.SITE_ClosePopup2(mContext, params, 3, 0);
	}
}
