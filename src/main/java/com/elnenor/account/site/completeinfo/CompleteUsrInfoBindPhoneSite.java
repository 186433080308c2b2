/*
 * Complete-info site for the bind-phone flow that reports FromWhere.BIND_PHONE.
 */
package com.elnenor.account.site.completeinfo;

import com.elnenor.account.site.LoginModuleAction.FromWhere;
import com.elnenor.mancamera2017.R;
import com.elnenor.statistics.AppStatistics;

import java.util.HashMap;

public class CompleteUsrInfoBindPhoneSite extends CompleteUsrInfoSite {
    @Override
    public void returnResult(HashMap<String, Object> params){
        super.returnResult(params);
        // The back click is recorded only after the base class has navigated back.
        AppStatistics.trackClick(R.string.complete_info_page_bind_back);
    }
    @Override
    public FromWhere getFromWhere(){
        return FromWhere.BIND_PHONE;
    }
}
