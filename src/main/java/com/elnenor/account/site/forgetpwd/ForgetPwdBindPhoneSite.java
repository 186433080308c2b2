/*
 * Forget-password page used as a bind-phone step. Submitting tracks a click and pushes a
 * complete-info page through the overridable openBindPhonePage instead of a reset-password page.
 * Going back tracks a click and, inside LoginActivity, ends the activity with a cancel result.
 */
package com.elnenor.account.site.forgetpwd;

import android.app.Activity;

import com.elnenor.account.activity.LoginActivity;
import com.elnenor.account.site.LoginModuleAction.FromWhere;
import com.elnenor.account.site.completeinfo.CompleteUsrInfoBindPhoneSite;
import com.elnenor.framework.PageNavigator;
import com.elnenor.mancamera2017.R;
import com.elnenor.statistics.AppStatistics;

import java.util.HashMap;

public class ForgetPwdBindPhoneSite extends ForgetPwdSite {
    @Override
    public void onBack(HashMap<String, Object> params){
        AppStatistics.trackClick(R.string.bind_phone_page_back);
        // Outside LoginActivity, back only records the click and navigates nowhere.
        if(context instanceof LoginActivity){
            ((LoginActivity)context).getActivitySite().onBack((Activity)context);
        }
    }
    @Override
    public FromWhere getFromWhere(){
        return FromWhere.BIND_PHONE;
    }
    @Override
    public void onSubmit(HashMap<String, Object> params){
        AppStatistics.trackClick(R.string.bind_phone_page_submit);
        openBindPhonePage(params);
    }
    /**
     * This is the step subclasses override to choose a different complete-info site or to add
     * params.
     */
    protected void openBindPhonePage(HashMap<String, Object> params){
        PageNavigator.pushSite(context, CompleteUsrInfoBindPhoneSite.class, params, 1);
    }
}
