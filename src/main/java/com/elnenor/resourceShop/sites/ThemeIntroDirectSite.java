/*
 * A theme intro site whose openForType skips the type check and simply goes back through openPage.
 */
package com.elnenor.resourceShop.sites;

import android.content.Context;

import java.util.HashMap;

/**
 * 主题介绍页面的 PageSite
 *
 */

public class ThemeIntroDirectSite extends ThemeIntroSite {

    @Override
    public void openForType(Context context, HashMap<String, Object> params) {
        openPage(params);
    }
}
