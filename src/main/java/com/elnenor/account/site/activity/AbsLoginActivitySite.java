package com.elnenor.account.site.activity;

import android.app.Activity;

import cn.garmevio.framework2.BaseActivitySite;

/**
 * The site of an activity that hosts the account pages: it is told when the user has logged in or
 * reset the password there, and finishes the activity with that result.
 */
public abstract class AbsLoginActivitySite extends BaseActivitySite {
    public abstract void onLoginSuccess(Activity activity);

    public abstract void onResetPwdSuccess(Activity activity);
}
