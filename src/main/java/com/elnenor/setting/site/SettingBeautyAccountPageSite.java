/*
 * Routes the app-account settings page built by BeautyAccountSite to other sites. MakePage records
 * the context, and the three navigation methods use it for MyFramework calls. Those calls go back,
 * open password reset, or reopen the home site after the account exits. MakePage must run first,
 * since every method reads the stored context.
 */
package com.elnenor.setting.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.account.site.ForgetPasswordPageSite;
import com.elnenor.framework.MyFramework;
import com.elnenor.home.site.HomePageSite;
import com.elnenor.setting.account.SettingBeautyAccountPage;

import java.util.HashMap;

public class SettingBeautyAccountPageSite extends BeautyAccountSite {
    private Context mContext;

    public SettingBeautyAccountPageSite() {
        super();
    }

    @Override
    public IPage MakePage(Context context) {
        // Captured before delegating so onBack, toResetPwdPage and existSuccess all navigate from
        // the same context.
        mContext = context;
        return super.MakePage(context);
    }

    public void onBack(HashMap<String, Object> params) {
        MyFramework.SITE_Back(mContext, params, 1);
    }

    public void toResetPwdPage(HashMap<String, Object> params) {
        MyFramework.SITE_Open(mContext, ForgetPasswordPageSite.class, params, 1);
    }

    public void existSuccess() {
        HashMap<String, Object> params = new HashMap<>();
        // The home site receives key_show_type set to 1 in a fresh map; any caller params are not
        // used here.
        params.put("key_show_type", 1);
        // Uses the SITE_Open overload with an extra true flag, unlike the reset-password call
        // above.
        MyFramework.SITE_Open(mContext, true, HomePageSite.class, params, 0);
    }
}
