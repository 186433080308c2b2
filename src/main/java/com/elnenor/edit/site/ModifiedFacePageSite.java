/*
 * Site for ModifiedFacePage. It goes back with params, or it opens the face-shape site from its
 * shop-category entry point.
 */
package com.elnenor.edit.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.edit.ModifiedFacePage;
import com.elnenor.framework.PageNavigator;

import java.util.HashMap;

public class ModifiedFacePageSite extends BaseSite {
    public ModifiedFacePageSite() {
        // Passes 17 to the BaseSite constructor.
        super(17);
    }

    @Override
    public IPage MakePage(Context context) {
        return new ModifiedFacePage(context, this);
    }

    public void launch(Context activity, HashMap<String, Object> params) {
        PageNavigator.onBack(activity, params, 0);
    }

	public void launchFromShopCategory(Context activity, HashMap<String, Object> params) {
		// Opens FacesShapeSite, the same target that HeightenPageSite.openShapePage uses, with 1
		// as the last argument.
		PageNavigator.openSite(activity, FacesShapeSite.class, params, 1);
	}
}
