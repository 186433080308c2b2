/*
 * Handles navigation for PasswordSettingPage, using the context that MakePage stores.
 * finishActivity goes back one page with no options. returnBindPhoneResult closes with RESULT_OK
 * and an Intent that reports the phone binding.
 */
package com.elnenor.account2.sites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.account.activity.LoginActivity;
import com.elnenor.account.site.activity.LoginActivitySite;
import com.elnenor.account.util.AccountHelper;
import com.elnenor.account2.page.PasswordSettingPage;
import com.elnenor.framework.PageNavigator;

public class PasswordSettingSite extends BaseSite {
    private Context context;

    public PasswordSettingSite() { super(141); }

    @Override
    public IPage MakePage(Context context)
    {
        this.context = context;
        return new PasswordSettingPage(context, this);
    }

    public void finishActivity()
    {
        PageNavigator.backPage(context, null, 0);
    }

    public void returnBindPhoneResult()
    {
        // In any other context, nothing is returned and the page stays open.
        if(context instanceof LoginActivity)
        {
            LoginActivitySite loginActivitySite = ((LoginActivity)context).getActivitySite();
            Intent outData = new Intent();
            String userId = AccountHelper.getPreference(context, "user_id");
            // bind_phone_page carries the activity site's mType, so the receiver can tell which
            // page the binding started from.
            int page = loginActivitySite.getmType();
            outData.putExtra("userId", userId);
            outData.putExtra("bind_phone", true);
            outData.putExtra("bind_phone_page", page);
            PageNavigator.closeWithResult(context, Activity.RESULT_OK, outData);
        }

    }
}
