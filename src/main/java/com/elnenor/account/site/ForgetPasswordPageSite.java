/*
 * Site for the forgot-password page; MakePage creates the page and stores its Context, and each
 * handler forwards the page's params to MyFramework to go back or to pop up the area-code chooser,
 * the reset-password page or the complete-info page.
 */
package com.elnenor.account.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.account.ForgetPasswordPage;
import com.elnenor.framework.MyFramework;

import java.util.HashMap;

public class ForgetPasswordPageSite extends BaseSite
{
	private Context mContext;

	public ForgetPasswordPageSite()
	{
		super(111);
	}

	@Override
	public IPage MakePage(Context context)
	{
		// Stored for the handlers, which rely on MakePage having been called first.
		mContext = context;
		return new ForgetPasswordPage(context, this);
	}

	/**
	 * 返回上一步
	 * @param params
	 */
	public void onBack(HashMap<String, Object> params)
	{
		MyFramework.SITE_Back(mContext, params, 1);
	}

	/**
	 * 选择国家地区码
	 * @param params
	 */
	public void toChooseCountryCode(HashMap<String, Object> params)
	{
		MyFramework.SITE_Popup(mContext, ChooseCountryAreaCodePageSite.class, params, 1);
	}

	/**
	 * 去重置密码页面
	 * @param params
	 */
	public void toResetPwdPage(HashMap<String, Object> params)
	{
		MyFramework.SITE_Popup(mContext, ResetPasswordPageSite.class, params, 1);
	}

	/**
	 * 去完善用户信息页面
	 */
	public void toCompleUsrInfo(HashMap<String, Object> params)
	{
		MyFramework.SITE_Popup(mContext, CompleteUsrInfoPageSite.class, params, 1);
	}
}
