/*
 * Complete-info site that only reports FromWhere.LOGIN_SETTING and inherits all navigation.
 */
package com.elnenor.account.site.completeinfo;

import com.elnenor.account.site.LoginModuleAction.FromWhere;

public class CompleteUsrInfoSettingSite extends CompleteUsrInfoSite {
    @Override
    public FromWhere getFromWhere(){
        return FromWhere.LOGIN_SETTING;
    }
}
