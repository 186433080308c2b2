/*
 * Forget-password site reached from the reset-password setting: it reports
 * FromWhere.RESET_PWD_SETTING, and a submit moves on to ResetPasswordSettingSite.
 */
package com.elnenor.account.site.forgetpwd;

import com.elnenor.account.site.LoginModuleAction.FromWhere;
import com.elnenor.account.site.resetpassword.ResetPasswordSettingSite;
import com.elnenor.framework.PageNavigator;

import java.util.HashMap;

public class ForgetPwdResetSite extends ForgetPwdSite {

    @Override
    public FromWhere getFromWhere() {
        return FromWhere.RESET_PWD_SETTING;
    }
    @Override
    protected void openNextPage(HashMap<String, Object> params){
        PageNavigator.pushSite(context, ResetPasswordSettingSite.class, params, 1);
    }
}
