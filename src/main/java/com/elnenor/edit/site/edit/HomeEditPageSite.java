/*
 * EditPage site variant whose back action returns to HomeSite with fixed params and which reports
 * no title bar.
 */
package com.elnenor.edit.site.edit;

import android.content.Context;

import com.elnenor.framework.PageNavigator;

import java.util.HashMap;

public class HomeEditPageSite extends EditPageSite {
    @Override
    public void launch(Context activity) {
        // Builds a new map on each call, with show type 8 and the header-hiding flag false,
        // instead of using caller params.
        HashMap<String, Object> params = new HashMap<>();
        params.put("key_show_type", 8);
        params.put("key_hide_back_up_header", false);
        // Passes 0 as the last argument, where EditPageSite.launchHome passes 1.
        PageNavigator.backToSite(activity, true, com.elnenor.home.site.HomeSite.class, params, 0);
    }

    @Override
    public boolean isTitleBarShown() {
        return false;
    }
}
