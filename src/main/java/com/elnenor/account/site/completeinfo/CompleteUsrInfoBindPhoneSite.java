package com.elnenor.account.site.completeinfo;

import com.elnenor.account.site.LoginModuleAction.FromWhere;
import com.elnenor.statistics.AppStatistics;

import java.util.HashMap;

/**
 * Reports BIND_PHONE. It tracks a click after every return, and the return itself is the base one.
 */
public class CompleteUsrInfoBindPhoneSite extends CompleteUsrInfoSite {
    @Override
    public void returnResult(HashMap<String, Object> params){
        super.returnResult(params);
        AppStatistics.trackClick(2131756536);
    }
    @Override
    public FromWhere getFromWhere(){
        return FromWhere.BIND_PHONE;
    }
}
