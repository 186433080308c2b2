/*
 * Bind-phone variant used after a social login: back asks for confirmation first, and the next
 * page is the social complete-info site.
 */
package com.elnenor.account.site.forgetpwd;

import android.app.Activity;

import com.elnenor.account.activity.LoginActivity;
import com.elnenor.account.site.completeinfo.CompleteUsrInfoLoginSocialitySite;
import com.elnenor.album.AppStartupHelper;
import com.elnenor.album.ui.MessageDialog;
import com.elnenor.framework.PageNavigator;

import java.util.HashMap;

public class ForgetPwdDialogSite extends ForgetPwdBindPhoneSite {
    @Override
    public void onBack(HashMap<String, Object> params){
        // Outside LoginActivity, back does nothing at all.
        if(context instanceof LoginActivity){
            MessageDialog dialog = MessageDialog.create(context, 1);
            dialog.setDefaultContent();
            dialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void onCancel(MessageDialog dialog) {
                }

                @Override
                public void onConfirm(MessageDialog dialog) {
                    ((LoginActivity)context).getActivitySite().onBack((Activity)context);
                    AppStartupHelper.logoutUser(context);
                }
            });
            dialog.show();
        }
    }
    @Override
    protected void openBindPhonePage(HashMap<String, Object> params){
        // A null params map is replaced with a new one, so the login type can still be passed on.
        if(params == null){
            params = new HashMap<>();
        }
        // Copying "login_type" forward lets CompleteUsrInfoLoginSocialitySite decide whether to
        // send its social-login event.
        if(m_inParams.containsKey("login_type")){
            params.put("login_type", m_inParams.get("login_type"));
        }
        PageNavigator.pushSite(context, CompleteUsrInfoLoginSocialitySite.class, params, 1);
    }
}
