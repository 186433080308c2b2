/*
 * Creates the activity detail page and supplies its navigation: back, a login popup, camera, album
 * and an in-app web page. Opening the camera and album depends on the static
 * MaleSolicitationOrderPage.sViewMode, which picks between two SITE_Open overloads. MakePage
 * stores the context that openInnerWeb later uses.
 */
package com.elnenor.specialActivity.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.account.site.LoginPageSite;
import com.elnenor.album.site.AlbumPageSite;
import com.elnenor.album.site.WebViewPageSite;
import com.elnenor.camera.site.CameraPageSite;
import com.elnenor.framework.MyFramework;
import com.elnenor.specialActivity.page.ActivityDetailPage;
import com.elnenor.specialActivity.page.MaleSolicitationOrderPage;

import java.util.HashMap;

/**
 * 约拍详情页Site
 */

public class ActivityDetailPageSite extends app.activity.site.ActivityDetailSite
{
	private Context mContext;
	public ActivityDetailPageSite()
	{
		super();
	}

	@Override
	public IPage MakePage(Context context)
	{
		// Kept for openInnerWeb, the only method here without a context parameter.
		mContext = context;
		return new ActivityDetailPage(context, this);
	}
	public void onBack(Context context, HashMap<String, Object> params)
	{
		MyFramework.SITE_Back(context, params, 1);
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

	public void toCamera(Context context, HashMap<String, Object> params)
	{
		// Modes 0, 2 and 3 use the plain SITE_Open overload and mode 1 the one with the extra true
		// flag; any other value opens nothing.
		if(MaleSolicitationOrderPage.sViewMode == 0 || MaleSolicitationOrderPage.sViewMode == 3)
		{
			MyFramework.SITE_Open(context, CameraPageSite.class, params, 1);
		}else if(MaleSolicitationOrderPage.sViewMode == 1)
		{
			MyFramework.SITE_Open(context, true, CameraPageSite.class, params, 1);
		}else if(MaleSolicitationOrderPage.sViewMode == 2)
		{
			MyFramework.SITE_Open(context, CameraPageSite.class, params, 1);
		}
	}

	public void toAlum(Context context, HashMap<String, Object> params)
	{
		// Same mode split as toCamera.
		if(MaleSolicitationOrderPage.sViewMode == 0 || MaleSolicitationOrderPage.sViewMode == 3)
		{
			MyFramework.SITE_Open(context, AlbumPageSite.class, params, 1);
		}else if(MaleSolicitationOrderPage.sViewMode == 1)
		{
			MyFramework.SITE_Open(context, true, AlbumPageSite.class, params, 1);
		}else if(MaleSolicitationOrderPage.sViewMode == 2)
		{
			MyFramework.SITE_Open(context, AlbumPageSite.class, params, 1);
		}
	}

	/**
	 * 打开活动的h5页面
	 *
	 * @param url
	 * @param params
	 */
	public void openInnerWeb(String url, HashMap<String, Object> params)
	{
		// Writes the URL into the caller's map under key_show_url, so the web page site gets it
		// with the other params; the map must be non-null.
		params.put("key_show_url", url);
		MyFramework.SITE_Open(mContext, WebViewPageSite.class, params, 0);
	}
}
