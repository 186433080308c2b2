/*
 * Opens the home package's HomeSite, not this class, through openSite with mode 0; the fully
 * qualified name keeps it apart from this class's own name.
 */
package com.elnenor.camera.site;

import android.content.Context;

import com.elnenor.framework.PageNavigator;

import java.util.HashMap;

public class HomeSite extends CameraSite {
    @Override
    public void openPage(Context context, HashMap<String, Object> params) {
        PageNavigator.openSite(context, true, com.elnenor.home.site.HomeSite.class, params, 0);
    }
}
