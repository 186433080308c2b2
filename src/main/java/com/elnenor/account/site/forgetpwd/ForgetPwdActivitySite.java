/*
 * Forget-password site for the activity flow: it reports FromWhere.ACTIVITY, and a submit moves on
 * to ResetPasswordFromActivitySite instead of the default reset-password site.
 */
package com.elnenor.account.site.forgetpwd;

import com.elnenor.account.site.LoginModuleAction.FromWhere;
import com.elnenor.account.site.resetpassword.ResetPasswordFromActivitySite;
import com.elnenor.framework.PageNavigator;

import java.util.HashMap;

public class ForgetPwdActivitySite extends ForgetPwdSite {
    @Override
    public FromWhere getFromWhere() {
        return FromWhere.ACTIVITY;
    }
    @Override
    protected void openNextPage(HashMap<String, Object> params){
        PageNavigator.pushSite(context, ResetPasswordFromActivitySite.class, params, 1);
    }
}
