/*
 * Builds the strategy settings page and routes its navigation requests to web, main, camera and
 * login screens. MakePage stores the context, and every navigation method except openLogin uses
 * that stored context, so MakePage must run before them.
 */
package com.elnenor.strategy.site;

import android.content.Context;
import android.text.TextUtils;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.account.site.activity.LoginActivitySite;
import com.elnenor.album.site.WebPage;
import com.elnenor.camera.site.EmptyCameraSite;
import com.elnenor.camera.site.PassThroughCameraSite;
import com.elnenor.framework.PageNavigator;
import com.elnenor.new_strategy.ManStrategySetPage;

import java.util.HashMap;

public class BaseStrategySite extends BaseSite {
	protected Context mContext;
	public BaseStrategySite(){
		super(62);
	}

	@Override
	public IPage MakePage(Context context) {
		mContext = context;
		return new ManStrategySetPage(context,this);
	}

	/**
	 * Changes the caller's map by putting the URL under key_show_url, then pops up the web page
	 * with that map.
	 */
	public void openUrl(String noReadUrl,HashMap<String,Object> params){
		params.put("key_show_url",noReadUrl);
		PageNavigator.popupPage(mContext, WebPage.class,params, 0);
	}

	public void openMain(){
		PageNavigator.backPage(mContext,null,1);
	}

	/**
	 * An is_struct of "1" opens the pass-through camera. Any other non-empty value, an empty value
	 * or a missing key opens the empty camera. The value must be a String, since it is cast before
	 * being tested.
	 */
	public void openStrategyPage(HashMap<String,Object> params){
		if(params.containsKey("is_struct") && !TextUtils.isEmpty((String) params.get("is_struct"))){
			if(params.get("is_struct").equals("1")){
				PageNavigator.openPage(mContext, PassThroughCameraSite.class,params, 0);
			}else{
				PageNavigator.openPage(mContext, EmptyCameraSite.class,params, 0);
			}
		}else{
			PageNavigator.openPage(mContext,EmptyCameraSite.class,params,0);
		}
	}

	/**
	 * Ignores params and opens login with the context passed in, not the stored one.
	 */
	public void openLogin(Context context,HashMap<String,Object> params){
		LoginActivitySite.openLoginActivity(context);
	}
}
