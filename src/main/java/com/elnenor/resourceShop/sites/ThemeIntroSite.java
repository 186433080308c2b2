/*
 * Builds the theme intro page and decides where to go from it. MakePage or the context constructor
 * stores the context that openPage uses to go back. openForType reads the "resType" entry of
 * params to decide whether to open the album site, and subclasses override it to route
 * differently.
 */
package com.elnenor.resourceShop.sites;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.album.sites.AlbumSite;
import com.elnenor.framework.PageNavigator;
import com.elnenor.resource.ResType;
import com.elnenor.resourceShop.ThemeIntroPage;

import java.util.HashMap;

/**
 * 主题介绍页面的 PageSite
 *
 */

public class ThemeIntroSite extends BaseSite {

    public Context context;

    public ThemeIntroSite() {
        super(73);
    }

    /**
     * Lets a caller supply the context up front, so openPage works even if MakePage has not run.
     */
    public ThemeIntroSite(Context context) {
        super(73);
        this.context = context;
    }

    @Override
    public IPage MakePage(Context context) {
        this.context = context;
        return new ThemeIntroPage(context, this);
    }

    public void openPage(HashMap<String, Object> params)
    {
        PageNavigator.goBack(context, params, 1);
    }

    public void openForType(Context context, HashMap<String, Object> params) {
        ResType type = (ResType) params.get("resType");
        // Only the filter, text and light-effect types open the album site; any other type leaves
        // navigation as it is.
        switch (type)
        {
            case FILTER:
            case TEXT:
            case LIGHT_EFFECT:
                PageNavigator.openSite(context, AlbumSite.class, params, 1);
                break;
            default:
                break;
        }
    }
}
