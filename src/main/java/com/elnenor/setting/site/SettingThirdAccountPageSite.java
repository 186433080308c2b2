/*
 * Routes the third-party account settings page built by ThirdAccountSite. The context is captured
 * at MakePage for going back, resetting the password, or reopening home after the account exits.
 * These calls mirror the app-account site.
 */
package com.elnenor.setting.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.account.site.ForgetPasswordPageSite;
import com.elnenor.framework.MyFramework;
import com.elnenor.home.site.HomePageSite;
import com.elnenor.setting.account.SettingThirdAccountPage;

import java.util.HashMap;

public class SettingThirdAccountPageSite extends ThirdAccountSite {

    private Context mContext;

    public SettingThirdAccountPageSite() {
        super();
    }

    @Override
    public IPage MakePage(Context context) {
        // Every navigation method uses this; MakePage must run before them.
        mContext = context;
        return super.MakePage(context);
    }

    public void onBack(HashMap<String, Object> params) {
        MyFramework.SITE_Back(mContext, params, 1);
    }

    public void toResetPwd(HashMap<String, Object> params) {
        MyFramework.SITE_Open(mContext, ForgetPasswordPageSite.class, params, 1);
    }

    public void existSuccess() {
        HashMap<String, Object> params = new HashMap<>();
        // Home receives key_show_type 1 in a new map, not the caller's params.
        params.put("key_show_type", 1);
        // Uses the SITE_Open overload with the true flag, unlike the reset-password call.
        MyFramework.SITE_Open(mContext, true, HomePageSite.class, params, 0);
    }
}
