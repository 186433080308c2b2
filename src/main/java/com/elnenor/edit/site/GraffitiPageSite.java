/*
 * Site that builds a GraffitiPage bound to itself and leaves by going back with the caller's
 * params.
 */
package com.elnenor.edit.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.edit.GraffitiPage;
import com.elnenor.framework.PageNavigator;

import java.util.HashMap;

public class GraffitiPageSite extends BaseSite {
    public GraffitiPageSite() {
        // Passes 15 to the BaseSite constructor.
        super(15);
    }

    @Override
    public IPage MakePage(Context context) {
        return new GraffitiPage(context, this);
    }

    public void launch(Context activity, HashMap<String, Object> params) {
        // Goes back with 0 as the last argument, as AdjustPageSite does.
        PageNavigator.onBack(activity, params, 0);
    }
}
