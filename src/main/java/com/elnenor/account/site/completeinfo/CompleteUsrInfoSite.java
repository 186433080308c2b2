/*
 * Handles navigation and completion for the complete-user-info page. MakePage stores the context
 * and builds CompleteUsrInfoPage with this site as its callback; every other method reads that
 * stored context, so MakePage must run first. The behaviour splits on whether the context is a
 * LoginActivity: inside it, completion is passed to that activity's site, whose onLoginSuccess
 * finishes the activity with RESULT_OK, and outside it the user is sent to the home site.
 * Subclasses change getFromWhere and add steps around these hooks.
 */
package com.elnenor.account.site.completeinfo;

import android.app.Activity;
import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventCenter;
import cn.garmevio.framework.IPage;

import com.elnenor.account.CompleteUsrInfoPage;
import com.elnenor.account.activity.LoginActivity;
import com.elnenor.account.site.ICompleteUsrInfoSite;
import com.elnenor.account.site.LoginModuleAction.FromWhere;
import com.elnenor.account.site.activity.LoginActivitySite;
import com.elnenor.album.site.AlbumTargetSite;
import com.elnenor.exception.MyApplication;
import com.elnenor.framework.PageNavigator;
import com.elnenor.home.site.HomeSite;
import com.elnenor.mancamera2017.R;
import com.elnenor.statistics.AppStatistics;

import java.util.HashMap;

/**
 * 完善用户信息站点
 */

public class CompleteUsrInfoSite extends BaseSite implements ICompleteUsrInfoSite {
    /**
     * Set only in MakePage; until then every navigation call receives null.
     */
    private Context context;
    public CompleteUsrInfoSite() {
        super(116);
    }

    @Override
    public IPage MakePage(Context context) {
        this.context = context;
        return new CompleteUsrInfoPage(context, this);
    }
    public void returnResult(HashMap<String, Object> params){
        PageNavigator.backPage(context, params, 1);
    }
    public FromWhere getFromWhere(){
        return FromWhere.NORMAL;
    }
    /**
     * Returns null whenever the page is not hosted in a LoginActivity.
     */
    public LoginActivitySite getActivitySite(){
        if(context instanceof LoginActivity){
            return ((LoginActivity) context).getActivitySite();
        }
        return null;
    }
    /**
     * Event 36 and the analytics setup happen only inside LoginActivity, but the submit click is
     * tracked in every case.
     */
    public void onLoginComplete(HashMap<String, Object> params){
        if(context instanceof LoginActivity){
            ((LoginActivity)context).getActivitySite().onLoginSuccess((Activity)context);
            EventCenter.sendEvent(36);
            MyApplication.initAnalytics();
        }
        AppStatistics.trackClick(R.string.complete_info_page_submit);
    }
    public void onLoginOrHome(HashMap<String, Object> params){
        if(context instanceof LoginActivity){
            ((LoginActivity)context).getActivitySite().onLoginSuccess((Activity)context);
        }else{
            // params must not be null on this branch, since a key is added before HomeSite is
            // opened.
            params.put("key_show_type", 1);
            PageNavigator.openSite(context, true, HomeSite.class, params, 0);
        }
    }
    public void openAlbum(HashMap<String, Object> params){
        PageNavigator.pushSite(context, AlbumTargetSite.class, params, 1);
    }
}
