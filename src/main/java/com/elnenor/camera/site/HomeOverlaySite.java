/*
 * Replaces the camera's open action: it opens the home site through openSite with the flag true
 * and mode 16, passing the parameters on.
 */
package com.elnenor.camera.site;

import android.content.Context;

import com.elnenor.framework.PageNavigator;
import com.elnenor.home.site.HomeSite;

import java.util.HashMap;

public class HomeOverlaySite extends CameraSite {
    @Override
    public void openPage(Context context, HashMap<String, Object> params) {
        PageNavigator.openSite(context, true, HomeSite.class, params, 16);
    }
}
