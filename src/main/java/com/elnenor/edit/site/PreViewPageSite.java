/*
 * Site for PreViewPage that remembers the Context from MakePage so that its later navigation calls
 * need only params. From there it can go back, or open the clip, camera-confirm, edit or theme
 * sites.
 */
package com.elnenor.edit.site;

import android.content.Context;

import app.activity.site.ConfirmJoinSite;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.edit.PreViewPage;
import com.elnenor.edit.site2.ClipPageSite;
import com.elnenor.edit.site.edit.EditPageSite;
import com.elnenor.framework.PageNavigator;
import com.elnenor.resourceShop.sites.ThemeDefaultSite;
import com.elnenor.resourceShop.sites.ThemeIntroDirectSite;

import java.util.HashMap;

public class PreViewPageSite extends BaseSite {
	/**
	 * Set only in MakePage; it is null until MakePage has run.
	 */
	private Context hostContext;

	public PreViewPageSite() {
		super(126);
	}

	@Override
	public IPage MakePage(Context context) {
		// relaunch, launchClip, launchCameraPhoto and launchEditPage all use this stored Context,
		// so they must only be called after MakePage.
		this.hostContext = context;
		return new PreViewPage(context, this);
	}

	public void launch(Context activity, HashMap<String, Object> params) {
		// Unlike its siblings, launch opens a theme site instead of going back.
		PageNavigator.openSite(activity, ThemeIntroDirectSite.class, params, 1);
	}

	public void relaunch(HashMap<String, Object> params) {
		// Goes back with 1 as the last argument, using the Context stored by MakePage.
		PageNavigator.onBack(hostContext, params, 1);
	}

	public void launchClip(HashMap<String, Object> params) {
		PageNavigator.openSite(hostContext, ClipPageSite.class, params, 1);
	}

	public void launchCameraPhoto(HashMap<String, Object> params) {
		PageNavigator.openSite(hostContext,ConfirmJoinSite.class,params,1);
	}

	public void launchEditPage(HashMap<String, Object> params){
		PageNavigator.openSite(hostContext, EditPageSite.class,params,1);
	}

	public void launchFromShopItem(Context activity, HashMap<String, Object> params) {
		// Uses the Context passed in, not hostContext, so it can be called before MakePage.
		PageNavigator.openSite(activity, ThemeDefaultSite.class, params, 1);
	}
}
