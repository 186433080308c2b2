/*
 * Drives the forget-password page. MakePage stores the context and builds ForgetPasswordPage with
 * this site as its callback, and every navigation method pushes or pops pages on that context, so
 * MakePage must run first. A submit goes through openNextPage, which subclasses override to choose
 * the reset-password site that matches their flow, while getFromWhere tells the page which flow it
 * is in.
 */
package com.elnenor.account.site.forgetpwd;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.account.ForgetPasswordPage;
import com.elnenor.account.site.ChooseCountryAreaCodePageSite;
import com.elnenor.account.site.IForgetPasswordSite;
import com.elnenor.account.site.LoginModuleAction.FromWhere;
import com.elnenor.account.site.resetpassword.ResetPasswordSite;
import com.elnenor.album.site.WebPage;
import com.elnenor.framework.PageNavigator;
import com.elnenor.home.info.HomeConfig;

import java.util.HashMap;

public class ForgetPwdSite extends BaseSite implements IForgetPasswordSite {
    /**
     * Protected so that subclasses can push their own sites; it stays null until MakePage runs.
     */
    protected Context context;
    public ForgetPwdSite() {
        super(111);
    }

    @Override
    public IPage MakePage(Context context) {
        this.context = context;
        return new ForgetPasswordPage(context, this);
    }
    public void onBack(HashMap<String, Object> params){
        PageNavigator.backPage(context, params, 1);
    }
    public FromWhere getFromWhere(){
        return FromWhere.NORMAL;
    }
    /**
     * Opens the web page with HomeConfig.userAgreementUrl under "key_show_url".
     */
    public void openWebPage(){
        HashMap<String, Object> params = new HashMap<>();
        params.put("key_show_url", HomeConfig.userAgreementUrl);
        PageNavigator.pushSite(context, WebPage.class, params, 1);
    }
    /**
     * The submitted params are passed unchanged to the next page.
     */
    public void onSubmit(HashMap<String, Object> params){
        openNextPage(params);
    }
    public void openLogin(HashMap<String, Object> params){
        PageNavigator.pushSite(context, ChooseCountryAreaCodePageSite.class, params, 1);
    }
    protected void openNextPage(HashMap<String, Object> params){
        PageNavigator.pushSite(context, ResetPasswordSite.class, params, 1);
    }
}
