/*
 * MoreManSite variant that always sends the struct page request to video preview, whatever
 * is_struct holds, and closes the current page on home through the inherited stored context.
 */
package com.elnenor.strategy.site;

import android.content.Context;

import com.elnenor.camera.site.VideoPreviewSite;
import com.elnenor.framework.PageNavigator;
import com.elnenor.new_strategy.site.MoreManSite;

import java.util.HashMap;

public class LoadStrategySite extends MoreManSite{
    @Override
    public void openHome(Context context) {
        PageNavigator.closePage(mContext,null,1);
    }
    @Override
    public void openStructPage(HashMap<String, Object> params) {
            PageNavigator.openPage(mContext, VideoPreviewSite.class,params, 0);
    }
}
