/*
 * Creates the order page and routes its navigation: back, the detail page, camera, album, login
 * and home. The back, camera and album handlers all read the static
 * MaleSolicitationOrderPage.sViewMode, so whichever caller set it last decides whether going back
 * steps back once, jumps back to the preview or edit site, or opens the home site.
 */
package com.elnenor.specialActivity.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.account.site.LoginPageSite;
import com.elnenor.album.site.AlbumPageSite;
import com.elnenor.camera.site.CameraPageSite;
import com.elnenor.edit.site.EditPageSite;
import com.elnenor.edit.site.PreViewPageSite;
import com.elnenor.framework.MyFramework;
import com.elnenor.home.site.HomePageSite;
import com.elnenor.specialActivity.page.MaleSolicitationOrderPage;

import java.util.HashMap;

/**
 * 约拍街首页Site
 */

public class MaleSolicitationOrderPageSite extends app.activity.site.MaleOrderOtherAppSite
{

	public MaleSolicitationOrderPageSite()
	{
		super();
	}

	@Override
	public IPage MakePage(Context context)
	{
		return new MaleSolicitationOrderPage(context, this);
	}

	/**
	 * 返回
	 *
	 * @param context
	 * @param params
	 */
	public void onBack(Context context, HashMap<String, Object> params)
	{
		// Mode 1 needs a non-null params map, since containsKey is called on it; only the presence
		// of key_is_from_preview matters, not its value, and the given params are not passed on. A
		// value outside 0 to 3 makes back do nothing.
		if (MaleSolicitationOrderPage.sViewMode == 0 || MaleSolicitationOrderPage.sViewMode == 3)
		{
			MyFramework.SITE_Back(context, params, 1);
		} else if (MaleSolicitationOrderPage.sViewMode == 1)
		{
			if (params.containsKey("key_is_from_preview"))
			{
				MyFramework.SITE_BackTo(context, PreViewPageSite.class, null, 1);
			} else
			{
				MyFramework.SITE_BackTo(context, EditPageSite.class, null, 1);
			}

		} else if (MaleSolicitationOrderPage.sViewMode == 2)
		{
			// Mode 2 leaves by opening the home site with the true flag and no params instead of
			// stepping back.
			MyFramework.SITE_Open(context, true, HomePageSite.class, null, 0);

		}
	}

	/**
	 * 跳到活动详情页
	 *
	 * @param context
	 * @param params
	 */
	public void toDetailPage(Context context, HashMap<String, Object> params)
	{
		MyFramework.SITE_Popup(context, ActivityDetailPageSite.class, params, 1);
	}

	public void toCamera(Context context, HashMap<String, Object> params)
	{
		// Same mode split as onBack: 1 uses the SITE_Open overload with true, 0, 2 and 3 the plain
		// one.
		if (MaleSolicitationOrderPage.sViewMode == 0 || MaleSolicitationOrderPage.sViewMode == 3)
		{
			MyFramework.SITE_Open(context, CameraPageSite.class, params, 1);
		} else if (MaleSolicitationOrderPage.sViewMode == 1)
		{
			MyFramework.SITE_Open(context, true, CameraPageSite.class, params, 1);
		} else if (MaleSolicitationOrderPage.sViewMode == 2)
		{
			MyFramework.SITE_Open(context, CameraPageSite.class, params, 1);
		}
	}

	public void toAlum(Context context, HashMap<String, Object> params)
	{
		if (MaleSolicitationOrderPage.sViewMode == 0 || MaleSolicitationOrderPage.sViewMode == 3)
		{
			MyFramework.SITE_Open(context, AlbumPageSite.class, params, 1);
		} else if (MaleSolicitationOrderPage.sViewMode == 1)
		{
			MyFramework.SITE_Open(context, true, AlbumPageSite.class, params, 1);
		} else if (MaleSolicitationOrderPage.sViewMode == 2)
		{
			MyFramework.SITE_Open(context, AlbumPageSite.class, params, 1);
		}
	}

	public void toLogin(Context context, HashMap<String, Object> params)
	{
		MyFramework.SITE_Popup(context, LoginPageSite.class, params, 1);
	}

	public void BackToHomePage(Context context, HashMap<String, Object> params)
	{
		MyFramework.SITE_Open(context, true, HomePageSite.class, params, 1);
	}
}
