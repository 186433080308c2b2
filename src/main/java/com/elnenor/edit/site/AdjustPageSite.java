/*
 * Site that builds an AdjustPage bound to itself; launch leaves by going back through
 * PageNavigator with the caller's params.
 */
package com.elnenor.edit.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.edit.AdjustPage;
import com.elnenor.framework.PageNavigator;

import java.util.HashMap;

public class AdjustPageSite extends BaseSite {
    public AdjustPageSite() {
        // Passes 16 to the BaseSite constructor.
        super(16);
    }

    @Override
    public IPage MakePage(Context context) {
        return new AdjustPage(context, this);
    }

    /**
     * Opens no new site; it goes back with 0 as the last argument.
     */
    public void launch(Context activity, HashMap<String, Object> params) {
        PageNavigator.onBack(activity, params, 0);
    }
}
