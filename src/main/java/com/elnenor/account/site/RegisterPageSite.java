/*
 * Site for the registration page; MakePage builds the page and keeps its Context, and the handlers
 * forward to MyFramework to go back or to pop up the area-code chooser, the complete-info page, or
 * a web view showing the user agreement.
 */
package com.elnenor.account.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.account.RegisterPage;
import com.elnenor.album.site.WebViewPageSite;
import com.elnenor.framework.MyFramework;
import com.elnenor.home.info.AppConfigInfo;

import java.util.HashMap;

public class RegisterPageSite extends BaseSite
{
	private Context mContext;

	public RegisterPageSite()
	{
		super(108);
	}

	@Override
	public IPage MakePage(Context context)
	{
		// Stored for later handler calls; they rely on MakePage having run first.
		mContext = context;
		return new RegisterPage(context, this);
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
	public void toSelecteCountry(HashMap<String, Object> params)
	{
		MyFramework.SITE_Popup(mContext, ChooseCountryAreaCodePageSite.class, params, 1);
	}

	/**
	 * 去用户协议页面
	 */
	public void toUsrProtocolPage()
	{
		// Builds its own params instead of taking them from the page, so the web view site
		// receives only key_show_url, set from AppConfigInfo.mUser_agreement as it reads at call
		// time.
		HashMap<String, Object> params = new HashMap<>();
		params.put("key_show_url", AppConfigInfo.mUser_agreement);
		MyFramework.SITE_Popup(mContext, WebViewPageSite.class, params, 1);
	}

	/**
	 * 去完善用户信息
	 * @param params
	 */
	public void toCompleteUsrInfo(HashMap<String, Object> params)
	{
		MyFramework.SITE_Popup(mContext, CompleteUsrInfoPageSite.class, params, 1);
	}
}
