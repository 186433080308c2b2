/*
 * MoreManSite variant whose struct page depends on the is_struct flag and whose home action closes
 * the current page through the inherited stored context. openShowUrl simply defers to the parent.
 */
package com.elnenor.strategy.site;

import android.content.Context;
import android.text.TextUtils;

import com.elnenor.camera.site.EmptyCameraSite;
import com.elnenor.camera.site.PassThroughCameraSite;
import com.elnenor.framework.PageNavigator;
import com.elnenor.new_strategy.site.MoreManSite;

import java.util.HashMap;

public class CombinedStrategySite extends MoreManSite{
    @Override
    public void openShowUrl(String url, HashMap<String, Object> params) {
        super.openShowUrl(url, params);
    }

    @Override
    public void openStructPage(HashMap<String, Object> params) {
        // An is_struct of "1" picks the pass-through camera; any other String value, an empty one
        // or no key picks the empty camera.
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

    @Override
    public void openHome(Context context) {
        // The context argument is unused; the close goes through the stored mContext.
        PageNavigator.closePage(mContext,null,1);
    }
}
