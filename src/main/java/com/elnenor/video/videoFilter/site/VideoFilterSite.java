/*
 * Acts as the site for the video filter feature. It passes -1 to the BaseSite constructor and
 * keeps a parameter map that persists between openings. It opens two resource-shop sites through
 * PageNavigator using the caller's parameters.
 */
package com.elnenor.video.videoFilter.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.framework.PageNavigator;
import com.elnenor.resourceShop.sites.ThemeDefaultSite;
import com.elnenor.resourceShop.sites.ThemeIntroDirectSite;

import java.util.HashMap;

public class VideoFilterSite extends BaseSite {
    /** What the filter page keeps between openings (the filter list, the global filter). */
    public final HashMap<String, Object> m_myParams = new HashMap<>();

    public VideoFilterSite() {
        super(-1);
    }


    /**
     * Both openers pass the caller's map through unchanged with the same final argument 1. They
     * differ only in the target site class.
     */
    public void openShopPage(Context context, HashMap<String, Object> params) {
        PageNavigator.openPage(context,ThemeIntroDirectSite.class,params,1);
    }

    public void openResourcePage(Context context, HashMap<String, Object> params) {
        PageNavigator.openPage(context,ThemeDefaultSite.class,params,1);
    }

    @Override
    public IPage MakePage(Context context) {
        return null;
    }

    public void reset() {

    }
}
