/*
 * Wraps the location picker page from LocationSite. It keeps the context from MakePage so the page
 * can either step back or close its popup with the chosen result in params.
 */
package com.elnenor.setting.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.framework.MyFramework;
import com.elnenor.setting.account.SettingLocationPage;

import java.util.HashMap;

public class SettingLocationPageSite extends LocationSite {
    private Context mContext;

    public SettingLocationPageSite() {
        super();
    }
    @Override
    public IPage MakePage(Context context) {
        // Saved for onBack and onSelectFinish, which both need it.
        mContext = context;
        return super.MakePage(context);
    }

    public void onBack(HashMap<String, Object> params) {
        MyFramework.SITE_Back(mContext, params, 1);
    }

    public void onSelectFinish(HashMap<String, Object> params){
        // Closes the popup rather than stepping back, so the selection params return to whatever
        // opened it.
        MyFramework.SITE_ClosePopup(mContext, params, 1);
    }

}
