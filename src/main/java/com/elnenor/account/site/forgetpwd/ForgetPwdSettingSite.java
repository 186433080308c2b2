/*
 * Forget-password site for the login setting: it reports FromWhere.LOGIN_SETTING, and a submit
 * moves on to ResetPasswordLoginSettingSite.
 */
package com.elnenor.account.site.forgetpwd;

import com.elnenor.account.site.LoginModuleAction.FromWhere;
import com.elnenor.account.site.resetpassword.ResetPasswordLoginSettingSite;
import com.elnenor.framework.PageNavigator;

import java.util.HashMap;

public class ForgetPwdSettingSite extends ForgetPwdSite{
    @Override
    public FromWhere getFromWhere(){
        return FromWhere.LOGIN_SETTING;
    }
    @Override
    protected void openNextPage(HashMap<String, Object> params){
        PageNavigator.pushSite(context, ResetPasswordLoginSettingSite.class, params, 1);
    }
}
