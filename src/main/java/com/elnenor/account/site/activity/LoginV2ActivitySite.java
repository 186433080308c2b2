/*
 * Keeps all LoginActivitySite behaviour but maps the site to LoginV2Activity instead of
 * LoginActivity.
 */
package com.elnenor.account.site.activity;

import android.app.Activity;

import com.elnenor.account.activity.LoginV2Activity;

public class LoginV2ActivitySite extends LoginActivitySite{
    @Override
    public Class<? extends Activity> getActivityClass()
    {
        return LoginV2Activity.class;
    }
}
