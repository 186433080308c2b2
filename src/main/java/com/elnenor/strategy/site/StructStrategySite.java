/*
 * BaseStrategySite subclass that keeps the parent's page creation and URL opening and routes
 * camera opening by is_struct: "1" opens the pass-through camera, and any other value or a missing
 * key opens the empty camera.
 */
package com.elnenor.strategy.site;

import android.text.TextUtils;

import com.elnenor.camera.site.EmptyCameraSite;
import com.elnenor.camera.site.PassThroughCameraSite;
import com.elnenor.framework.PageNavigator;

import java.util.HashMap;

public class StructStrategySite extends BaseStrategySite {
	@Override
	public void openUrl(String noReadUrl, HashMap<String, Object> params) {
		super.openUrl(noReadUrl, params);
	}
	/**
	 * Uses the mContext stored by MakePage, so the page must have been made first; an is_struct
	 * value must be a String.
	 */
	@Override
	public void openStrategyPage(HashMap<String, Object> params) {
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

}
