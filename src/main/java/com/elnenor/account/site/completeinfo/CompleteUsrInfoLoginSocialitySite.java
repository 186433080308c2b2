/*
 * Complete-info step of a bind-phone flow that follows a social login, adding a social-login event
 * after the normal completion.
 */
package com.elnenor.account.site.completeinfo;

import android.text.TextUtils;

import cn.garmevio.framework.EventCenter;

import java.util.HashMap;

public class CompleteUsrInfoLoginSocialitySite extends CompleteUsrInfoBindPhoneSite {
    @Override
    public void onLoginComplete(HashMap<String, Object> params){
        super.onLoginComplete(params);
        String type = null;
        if(m_inParams.containsKey("login_type")){
            type = (String)m_inParams.get("login_type");
        }
        // Event 31 carries the activity site's open link only when the inbound "login_type" is
        // exactly "login_sociality"; a missing key leaves type null and skips the event.
        if(!TextUtils.isEmpty(type) && type.equals("login_sociality")){
            EventCenter.sendEvent(31,
                    getActivitySite().getOpenLink());
        }
    }
}
