/*
 * Site for HeightenPage. It can go back with params, or it can open the face-shape site on top.
 */
package com.elnenor.edit.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.edit.HeightenPage;
import com.elnenor.framework.PageNavigator;

import java.util.HashMap;

public class HeightenPageSite extends BaseSite {
    public HeightenPageSite() {
        // Passes 19 to the BaseSite constructor.
        super(19);
    }

    @Override
    public IPage MakePage(Context context) {
        return new HeightenPage(context, this);
    }

    public void launch(Context activity, HashMap<String, Object> params) {
        PageNavigator.onBack(activity, params, 0);
    }

	public void openShapePage(Context activity, HashMap<String, Object> params) {
		// Opens FacesShapeSite with the caller's params; that site later returns through onBack
		// with 1 as its last argument.
		PageNavigator.openSite(activity, FacesShapeSite.class, params, 1);
	}
}
