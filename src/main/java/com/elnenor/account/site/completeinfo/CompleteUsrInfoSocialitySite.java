/*
 * Complete-info site for the social flow: it reports FromWhere.SOCIALITY and sends event 31 after
 * the normal login-or-home handling.
 */
package com.elnenor.account.site.completeinfo;

import cn.garmevio.framework.EventCenter;

import com.elnenor.account.site.LoginModuleAction.FromWhere;

import java.util.HashMap;

public class CompleteUsrInfoSocialitySite extends CompleteUsrInfoSite {
    @Override
    public FromWhere getFromWhere(){
        return FromWhere.SOCIALITY;
    }

    @Override
    public void onLoginOrHome(HashMap<String, Object> params){
        super.onLoginOrHome(params);
        // Sent after super.onLoginOrHome, so the login result or the home navigation has already
        // been started.
        EventCenter.sendEvent(31);
    }
}
