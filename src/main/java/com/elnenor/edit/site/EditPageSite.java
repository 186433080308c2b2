/*
 * Routes the edit page to other sites. MakePage builds an EditPage, and the other methods call
 * MyFramework's SITE_Back, SITE_BackTo, SITE_Open or SITE_Popup. Each to... method hands the
 * caller's params map unchanged to a popup of one target site. The back methods pass null, and
 * returnToAlbum builds its own map. The last integer argument is 1 for both back calls, the
 * watermark and activity-confirm popups and directToHome, and 0 elsewhere.
 */
package com.elnenor.edit.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.account.site.LoginPageSite;
import com.elnenor.camera.site.CameraPageSite;
import com.elnenor.edit.EditPage;
import com.elnenor.edit.site2.ClipPageSite;
import com.elnenor.framework.MyFramework;
import com.elnenor.home.site.HomePageSite;
import com.elnenor.setting.site.SettingWaterMarkPageSite;
import com.elnenor.specialActivity.site.ConfirmJoinActivityPageSite;

import java.util.HashMap;

/**
 * The superclass shares this class's simple name, so it is written fully qualified; importing it
 * would clash with this declaration.
 */
public class EditPageSite extends com.elnenor.edit.site.edit.EditPageSite
{
	public EditPageSite()
	{
		// The id, 11, is set by the parent site (the same page under the edit package).
		super();
	}

	@Override
	public IPage MakePage(Context context)
	{
		// Builds a new EditPage on each call, bound to this site instance.
		return new EditPage(context, this);
	}

	public void onBack(Context context)
	{
		MyFramework.SITE_Back(context, null, 1);
	}

	public void onBackToCamera(Context context)
	{
		MyFramework.SITE_BackTo(context, CameraPageSite.class, null, 1);
	}

	public void returnToAlbum(Context context)
	{
		// Any params the caller may hold are not used; the map carries only key_show_type set to
		// 8.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("key_show_type", 8);
		MyFramework.SITE_Open(context, true, HomePageSite.class, params, 0);
	}

	public void toClipPage(Context context, HashMap<String, Object> params)
	{
		MyFramework.SITE_Popup(context, ClipPageSite.class, params, 0);
	}

	public void toEditTextPage(Context context, HashMap<String, Object> params)
	{
		MyFramework.SITE_Popup(context, EditTextPageSite.class, params, 0);
	}

	public void toLightEffectPage(Context context, HashMap<String, Object> params)
	{
		MyFramework.SITE_Popup(context, LightEffectPageSite.class, params, 0);
	}

	public void toGraffitiPage(Context context, HashMap<String, Object> params)
	{
		MyFramework.SITE_Popup(context, GraffitiPageSite.class, params, 0);
	}

	public void toAdjustPage(Context context, HashMap<String, Object> params)
	{
		MyFramework.SITE_Popup(context, AdjustPageSite.class, params, 0);
	}

	public void toModifiedFacePage(Context context, HashMap<String, Object> params)
	{
		MyFramework.SITE_Popup(context, ModifiedFacePageSite.class, params, 0);
	}

	public void toFilterPage(Context context, HashMap<String, Object> params)
	{
		MyFramework.SITE_Popup(context, FilterPageSite.class, params, 0);
	}
	public void toHeightenPage(Context context, HashMap<String, Object> params)
	{
		MyFramework.SITE_Popup(context, HeightenPageSite.class, params, 0);
	}

	public void toWaterMark(Context context, HashMap<String, Object> params)
	{
		MyFramework.SITE_Popup(context, SettingWaterMarkPageSite.class, params, 1);
	}

	public void toAcConfirmPage(Context context, HashMap<String, Object> params)
	{
		MyFramework.SITE_Popup(context, ConfirmJoinActivityPageSite.class, params, 1);
	}

	public void toLoginPage(Context context, HashMap<String, Object> params)
	{
		MyFramework.SITE_Popup(context, LoginPageSite.class, params, 0);
	}

	public void directToHome(Context context, HashMap<String, Object> params)
	{
		// Like returnToAlbum this opens HomePageSite with true, but it forwards the caller's map
		// and passes 1 instead of 0.
		MyFramework.SITE_Open(context, true, HomePageSite.class, params, 1);
	}
}
