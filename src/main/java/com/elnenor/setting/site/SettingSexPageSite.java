/*
 * Wraps the sex selection page from SexSite. The context saved in MakePage lets the page go back
 * or close its popup while returning the chosen value in params.
 */
package com.elnenor.setting.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.framework.MyFramework;
import com.elnenor.setting.account.SettingSexPage;

import java.util.HashMap;

public class SettingSexPageSite extends SexSite {

    private Context mContext;

    public SettingSexPageSite() {
        super();
    }

    @Override
    public IPage MakePage(Context context) {
        // Both navigation methods depend on this being set first.
        mContext = context;
        return super.MakePage(context);
    }

    public void onBack(HashMap<String, Object> params) {
        MyFramework.SITE_Back(mContext, params, 1);
    }

    public void onSelectSexFinish(HashMap<String, Object> params) {
        // Closing the popup returns params to the opener rather than stepping back.
        MyFramework.SITE_ClosePopup(mContext, params, 1);
    }
}
