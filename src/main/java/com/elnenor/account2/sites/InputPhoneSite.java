/*
 * Handles navigation for the phone input page. MakePage stores the context and creates
 * InputPhonePageV2, and the other methods use that context to open or leave pages through
 * PageNavigator. The login and set-password openers each pass key_back_from_other as 17 to the
 * target page.
 */
package com.elnenor.account2.sites;

import com.elnenor.mancamera2017.R;
import android.app.Activity;
import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.account.activity.LoginV2Activity;
import com.elnenor.account.site.ChooseCountryAreaCodePageSite;
import com.elnenor.account.site.activity.LoginActivitySite;
import com.elnenor.account2.page.InputPhonePageV2;
import com.elnenor.album.site.WebPage;
import com.elnenor.framework.PageNavigator;
import com.elnenor.home.info.HomeConfig;
import com.elnenor.utils.ToastUtil;

import java.util.HashMap;

public class InputPhoneSite extends BaseSite {
    protected Context context;
    public InputPhoneSite() {
        super(130);
    }

    @Override
    public IPage MakePage(Context context) {
        this.context = context;
        return new InputPhonePageV2(context, this);
    }

    /**
     * 完成登录
     */
    public void finishLogin(){
        // Acts only when the context is a LoginV2Activity. It then casts that activity's site to
        // LoginActivitySite, reports login success and toasts the saved message; any other context
        // does nothing.
        if (context instanceof LoginV2Activity){
            ((LoginActivitySite)((LoginV2Activity)context).getActivitySite()).onLoginSuccess((Activity) context);
            ToastUtil.showToast(context,context.getString(R.string.action_bar_save_success));
        }
    }

    public void openLogin(){
        // Opens ChooseCountryAreaCodePageSite as a popup with no options.
        PageNavigator.openPopupPage(context , ChooseCountryAreaCodePageSite.class , null ,  1);
    }

    public void openLoginPage(){
        HashMap<String,Object> hashMap=new HashMap<>();
        hashMap.put("key_back_from_other", 17);
        PageNavigator.openPage(context, LoginPageSite.class,hashMap,0);
    }

    public void openWebPage() {
        HashMap<String, Object> options = new HashMap<>();
        // Passes the user agreement URL from HomeConfig under key_show_url for WebPage to show.
        options.put("key_show_url", HomeConfig.userAgreementUrl);
        PageNavigator.openPopupPage(context, WebPage.class, options, 1);
    }

    /**
     * Same as openSetPassword, but it targets SetPasswordNoBackSite, whose canGoBack returns
     * false.
     */
    public void openSetPasswordNoReturn() {
        HashMap<String,Object> hashMap=new HashMap<>();
        hashMap.put("key_back_from_other", 17);
        PageNavigator.openPage(context,SetPasswordNoBackSite.class,hashMap,0);
    }

    public void openSetPassword() {
        HashMap<String,Object> hashMap=new HashMap<>();
        hashMap.put("key_back_from_other", 17);
        PageNavigator.openPage(context,SetPasswordSite.class,hashMap,0);
    }
}
