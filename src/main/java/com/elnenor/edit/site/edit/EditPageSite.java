/*
 * Hub site for EditPage. Each launch method routes to one tool or app site through PageNavigator,
 * passing the caller's params on. The tool sites are opened with 0 as the last argument, while
 * settings, the main site and home use 1. HomeEditPageSite subclasses this site to change the back
 * route and hide the title bar.
 */
package com.elnenor.edit.site.edit;

import android.content.Context;

import app.activity.site.ConfirmJoinSite;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.account.site.activity.LoginActivitySite;
import com.elnenor.edit.EditPage;
import com.elnenor.edit.site.AdjustPageSite;
import com.elnenor.edit.site.EditTextPageSite;
import com.elnenor.edit.site.FilterPageSite;
import com.elnenor.edit.site.GraffitiPageSite;
import com.elnenor.edit.site.HeightenPageSite;
import com.elnenor.edit.site.LightEffectPageSite;
import com.elnenor.edit.site.ModifiedFacePageSite;
import com.elnenor.edit.site2.ClipPageSite;
import com.elnenor.framework.PageNavigator;
import com.elnenor.setting.site.SettingSite;

import java.util.HashMap;

public class EditPageSite extends BaseSite {
    public EditPageSite() {
        // Passes 11 to the BaseSite constructor.
        super(11);
    }

    @Override
    public IPage MakePage(Context context) {
        return new EditPage(context, this);
    }

    public void launch(Context activity) {
        // Goes back with null params and 1 as the last argument; HomeEditPageSite overrides this
        // to return to HomeSite instead.
        PageNavigator.onBack(activity, null, 1);
    }
    public void launchMainSite(Context activity, HashMap<String, Object> params) {
        PageNavigator.openSite(activity, ConfirmJoinSite.class, params, 1);
    }

    public void launchAdjust(Context activity, HashMap<String, Object> params) {
        // Every tool launcher below, from adjust to modified face, opens its site with 0 as the
        // last argument.
        PageNavigator.openSite(activity, AdjustPageSite.class, params, 0);
    }

    public void launchClip(Context activity, HashMap<String, Object> params) {
        PageNavigator.openSite(activity, ClipPageSite.class, params, 0);
    }

    public void launchEditText(Context activity, HashMap<String, Object> params) {
        PageNavigator.openSite(activity, EditTextPageSite.class, params, 0);
    }

    public void launchFilter(Context activity, HashMap<String, Object> params) {
        PageNavigator.openSite(activity, FilterPageSite.class, params, 0);
    }

    public void launchGraffiti(Context activity, HashMap<String, Object> params) {
        PageNavigator.openSite(activity, GraffitiPageSite.class, params, 0);
    }

    public void launchHeighten(Context activity, HashMap<String, Object> params) {
        PageNavigator.openSite(activity, HeightenPageSite.class, params, 0);
    }

    public void launchLightEffect(Context activity, HashMap<String, Object> params) {
        PageNavigator.openSite(activity, LightEffectPageSite.class, params, 0);
    }

    public void launchLogin(Context activity, HashMap<String, Object> params) {
		// Opens the login activity directly, without PageNavigator; params is ignored.
		LoginActivitySite.openLoginActivity(activity);
    }

    public void launchModifiedFace(Context activity, HashMap<String, Object> params) {
        PageNavigator.openSite(activity, ModifiedFacePageSite.class, params, 0);
    }

    public void launchSetting(Context activity, HashMap<String, Object> params) {
        // Settings is opened with 1, unlike the tool sites.
        PageNavigator.openSite(activity, SettingSite.class, params, 1);
    }

    public void launchHome(Context activity, HashMap<String, Object> params) {
        // Goes back to HomeSite with true and 1 as the last argument, using the five-argument
        // backToSite form.
        PageNavigator.backToSite(activity, true, com.elnenor.home.site.HomeSite.class, params, 1);
    }

    public boolean isTitleBarShown() {
        // Always true here; HomeEditPageSite returns false.
        return true;
    }
}
