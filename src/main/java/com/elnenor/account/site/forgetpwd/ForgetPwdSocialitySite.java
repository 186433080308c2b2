/*
 * Forget-password site for the social flow: it reports FromWhere.SOCIALITY, and a submit moves on
 * to ResetPasswordSocialSite.
 */
package com.elnenor.account.site.forgetpwd;

import com.elnenor.account.site.LoginModuleAction.FromWhere;
import com.elnenor.account.site.resetpassword.ResetPasswordSocialSite;
import com.elnenor.framework.PageNavigator;

import java.util.HashMap;

public class ForgetPwdSocialitySite extends ForgetPwdSite {
    @Override
    public FromWhere getFromWhere() {
        return FromWhere.SOCIALITY;
    }
    @Override
    protected void openNextPage(HashMap<String, Object> params){
        PageNavigator.pushSite(context, ResetPasswordSocialSite.class, params, 1);
    }
}
