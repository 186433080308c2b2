/*
 * A site with no page of its own, since MakePage returns null. Its open methods pass their params
 * to PageNavigator.open, aiming at ThemeDefaultSite for a resource list and at
 * ThemeIntroDirectSite for a category, with the same last argument 1.
 */
package com.elnenor.video.videotext.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.framework.PageNavigator;
import com.elnenor.resourceShop.sites.ThemeDefaultSite;
import com.elnenor.resourceShop.sites.ThemeIntroDirectSite;

import java.util.HashMap;

public class ResourceShopSite extends BaseSite {

    public ResourceShopSite() {
        super(-1);
    }

    @Override
    public IPage MakePage(Context context) {
        return null;
    }

    public void startDefault(Context context) {

    }

    public void openResourceList(Context context, HashMap<String, Object> params) {
        PageNavigator.open(context, ThemeDefaultSite.class, params, 1);
    }

    public void openCategory(Context context, HashMap<String, Object> params) {
        PageNavigator.open(context, ThemeIntroDirectSite.class, params, 1);
    }
}
