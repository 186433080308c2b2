/*
 * Complete-info site whose only change is to report FromWhere.ACTIVITY; all navigation is
 * inherited.
 */
package com.elnenor.account.site.completeinfo;

import com.elnenor.account.site.LoginModuleAction.FromWhere;

public class CompleteUsrInfoActivitySite extends CompleteUsrInfoSite {
    @Override
    public FromWhere getFromWhere() {
        return FromWhere.ACTIVITY;
    }
}
