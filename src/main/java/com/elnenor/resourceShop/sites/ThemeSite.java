/*
 * Builds the theme page and offers two moves from it: openPage goes back with params, and
 * openManagePage opens the management site. Both use the context stored by MakePage, so MakePage
 * has to run first.
 */
package com.elnenor.resourceShop.sites;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.framework.PageNavigator;
import com.elnenor.resourceShop.ThemePage;

import java.util.HashMap;

/**
 * 主题页面的 PageSite
 *
 */

public class ThemeSite extends BaseSite {

    public Context context;

    public ThemeSite() {
        super(74);
    }

    @Override
    public IPage MakePage(Context context) {
        this.context = context;
        return new ThemePage(context, this);
    }

    public void openPage(HashMap<String, Object> params)
    {
        PageNavigator.goBack(context, params, 1);
    }

    public void openManagePage(HashMap<String, Object> params)
    {
        PageNavigator.openSite(context, ManageSite.class, params, 1);
    }
}
