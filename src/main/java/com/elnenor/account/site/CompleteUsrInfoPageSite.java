/*
 * Site for the page that completes user info after registration. MakePage creates the page and
 * keeps its Context, and each handler routes the page's params to one MyFramework navigation call
 * with that Context, so MakePage must run before any handler. The targets are the album popup, the
 * home site, closing popups, or going back to one of two settings sites.
 */
package com.elnenor.account.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.account.CompleteUsrInfoPage;
import com.elnenor.album.site.AlbumPageSite;
import com.elnenor.framework.MyFramework;
import com.elnenor.home.site.HomePageSite;
import com.elnenor.setting.site.SettingPageSite;
import com.elnenor.setting.site.SettingThirdAccountPageSite;

import java.util.HashMap;

public class CompleteUsrInfoPageSite extends BaseSite
{
	private Context mContext;

	public CompleteUsrInfoPageSite()
	{
		super(116);
	}

	@Override
	public IPage MakePage(Context context)
	{
		// Every handler below reads this field, so each one depends on the framework having called
		// MakePage first.
		mContext = context;
		return new CompleteUsrInfoPage(context, this);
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
	 * 打开相册
	 *
	 * @param params
	 */
	public void toAlbumPage(HashMap<String, Object> params)
	{
		MyFramework.SITE_Popup(mContext, AlbumPageSite.class, params, 1);
	}

	/**
	 * 注册成功直接就登录，默认登录
	 */
	public void onRegisterSuccess(HashMap<String, Object> params)
	{
		// Passes true and 0 to SITE_Open, the same arguments LoginPageSite and
		// ResetPasswordPageSite use when opening the home site.
		MyFramework.SITE_Open(mContext, true, HomePageSite.class, params, 0);
	}

	/**
	 * 开始在Activity中使用，这时注册成功，关闭当前页面，同时关闭登录、注册页面
	 */
	public void registerSuccessForActivity(HashMap<String, Object> params)
	{
		MyFramework.SITE_ClosePopup2(mContext, params, 3, 0);
	}

	/**
	 * 在开始右滑显示时，注册成功，返回到开始页面
	 */
	public void registerSuccessForThumbsUp(HashMap<String, Object> params)
	{
		// Same SITE_ClosePopup2 call and arguments as registerSuccessForActivity.
		MyFramework.SITE_ClosePopup2(mContext, params, 3, 0);
	}

	public void backToSettingPage(HashMap<String, Object> params)
	{
		MyFramework.SITE_BackTo(mContext, SettingPageSite.class, params, 0);
	}

	public void backToThirdAccountPage(HashMap<String, Object> params)
	{
		// Unlike backToSettingPage, passes 1 rather than 0 as the last argument to SITE_BackTo.
		MyFramework.SITE_BackTo(mContext, SettingThirdAccountPageSite.class, params, 1);
	}
}
