/*
 * Site that creates a FacesShapeIntroducedPage; launch goes back through PageNavigator.onBack with
 * the caller's params.
 */
package com.elnenor.edit.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.edit.widget.face.FacesShapeIntroducedPage;
import com.elnenor.framework.PageNavigator;

import java.util.HashMap;

public class FacesShapeSite extends BaseSite {
    public FacesShapeSite() {
        super(44);
    }

    @Override
    public IPage MakePage(Context context) {
        return new FacesShapeIntroducedPage(context, this);
    }

    public void launch(Context activity, HashMap<String, Object> params) {
        // Passes 1 as the last argument to onBack, where AdjustPageSite and the other tool sites
        // in this package pass 0.
        PageNavigator.onBack(activity, params, 1);
    }
}
