/*
 * Site for EditTextPage. MakePage binds the page to this site, and launch goes back with the
 * caller's params. The two shop entry points each open a theme site and forward the same params
 * map.
 */
package com.elnenor.edit.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.edit.EditTextPage;
import com.elnenor.framework.PageNavigator;
import com.elnenor.resourceShop.sites.ThemeDefaultSite;
import com.elnenor.resourceShop.sites.ThemeIntroDirectSite;

import java.util.HashMap;

public class EditTextPageSite extends BaseSite {
    public EditTextPageSite() {
        // Passes 13 to the BaseSite constructor.
        super(13);
    }

    @Override
    public IPage MakePage(Context context) {
        return new EditTextPage(context, this);
    }

    public void launch(Context activity, HashMap<String, Object> params) {
        PageNavigator.onBack(activity, params, 0);
    }

	public void launchFromShopCategory(Context activity, HashMap<String, Object> params) {
		// A category tap leads to ThemeIntroDirectSite, and an item tap below leads to
		// ThemeDefaultSite, both with 1 as the last argument.
		PageNavigator.openSite(activity, ThemeIntroDirectSite.class, params, 1);
	}

	public void launchFromShopItem(Context activity, HashMap<String, Object> params) {
		PageNavigator.openSite(activity, ThemeDefaultSite.class, params, 1);
	}
}
