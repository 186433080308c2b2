/*
 * Creates the management page and handles going back from it. MakePage stores the context it is
 * given, and openPage later uses that stored context to go back with the given params.
 */
package com.elnenor.resourceShop.sites;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.framework.PageNavigator;
import com.elnenor.resourceShop.ManagePage;

import java.util.HashMap;

/**
 * 管理页面的 PageSite
 *
 */

public class ManageSite extends BaseSite {

    public Context context;

    public ManageSite() {
        super(72);
    }

    @Override
    public IPage MakePage(Context context) {
        // Stored so openPage can navigate later, which means MakePage has to run before openPage.
        this.context = context;
        return new ManagePage(context, this);
    }

    public void openPage(HashMap<String, Object> params)
    {
        PageNavigator.goBack(context, params, 1);
    }
}
