/*
 * Defines a page on the framework's IPage base that keeps the given context and site but does
 * nothing when data is set or back is pressed.
 */
package com.elnenor.specialActivity.page;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import java.util.HashMap;

public class AccusationPage extends IPage{
    public AccusationPage(Context context, BaseSite site) {
        super(context, site);
    }

    @Override
    public void SetData(HashMap<String, Object> params) {

    }

    @Override
    public void onBack() {

    }
}
