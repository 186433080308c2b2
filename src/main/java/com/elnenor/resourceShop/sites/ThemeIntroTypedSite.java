/*
 * A theme intro site that, for album-bound types, goes back to the home site and opens the album
 * site from there instead of stacking it on the current page.
 */
package com.elnenor.resourceShop.sites;

import android.content.Context;

import com.elnenor.album.sites.AlbumSite;
import com.elnenor.framework.PageNavigator;
import com.elnenor.home.site.HomeSite;
import com.elnenor.resource.ResType;

import java.util.HashMap;

/**
 * 主题介绍页面的 PageSite
 *
 */

public class ThemeIntroTypedSite extends ThemeIntroSite {

    @Override
    public void openForType(Context context, HashMap<String, Object> params) {
        ResType type = (ResType) params.get("resType");
        // A missing "resType" entry is handled like an album-bound type, so the album still opens;
        // known types outside the three listed do nothing.
        if (type != null) {
            switch (type)
            {
                case FILTER:
                case TEXT:
                case LIGHT_EFFECT:
                    PageNavigator.backToSiteAndOpen(context, HomeSite.class, AlbumSite.class, params, 1);
                    break;
                default:
                    break;
            }
        } else {
            PageNavigator.backToSiteAndOpen(context, HomeSite.class, AlbumSite.class, params, 1);
        }
    }
}
