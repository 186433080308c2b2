/*
 * Handles navigation for SetPasswordPage, using the context that MakePage stores. openAvatarSelect
 * opens CompleteUserInfoSite with the default avatar under params_default_avatar. returnToPrevious
 * goes back with key_back_from_other set to 19. completeLogin just delegates to finishLogin, and
 * canGoBack returns true unless SetPasswordNoBackSite overrides it.
 */
package com.elnenor.account2.sites;

import android.app.Activity;
import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.account.activity.LoginV2Activity;
import com.elnenor.account.site.activity.LoginActivitySite;
import com.elnenor.account2.page.SetPasswordPage;
import com.elnenor.framework.PageNavigator;

import java.util.HashMap;

public class SetPasswordSite extends BaseSite {
    private Context context;
    public SetPasswordSite() {
        super(131);
    }

    @Override
    public IPage MakePage(Context context) {
        this.context=context;
        return new SetPasswordPage(context,this);
    }

    public void openAvatarSelect(String defaultAvatar) {
        HashMap<String, Object> options = new HashMap<>();
        options.put("params_default_avatar", defaultAvatar);
        PageNavigator.openPage(context, CompleteUserInfoSite.class, options, 0);
    }

    public void returnToPrevious(){
        HashMap<String,Object> hashMap=new HashMap<>();
        hashMap.put("key_back_from_other", 19);
        PageNavigator.backPage(context, hashMap, 0);
    }

    public void completeLogin(){
        finishLogin();
    }

    /**
     * 完成登录
     */
    public void finishLogin(){
        // Acts only inside a LoginV2Activity, and unlike the other sites' finishLogin it shows no
        // toast.
        if (context instanceof LoginV2Activity){
            ((LoginActivitySite)((LoginV2Activity)context).getActivitySite()).onLoginSuccess((Activity) context);
        }
    }

    public boolean canGoBack(){
        return true;
    }
}
