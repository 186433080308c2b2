/*
 * Handles navigation for MobileVerificationPage, using the context that MakePage stores.
 * finishWithResult closes the page with an empty Intent. The other methods open popups for the
 * area code chooser, the user agreement web page and PasswordSettingSite.
 */
package com.elnenor.account2.sites;

import android.content.Context;
import android.content.Intent;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.account.site.ChooseCountryAreaCodePageSite;
import com.elnenor.account2.page.MobileVerificationPage;
import com.elnenor.album.site.WebPage;
import com.elnenor.framework.PageNavigator;
import com.elnenor.home.info.HomeConfig;

import java.util.HashMap;

public class MobileVerificationSite extends BaseSite {
    private Context context;

    public MobileVerificationSite() { super(140); }

    @Override
    public IPage MakePage(Context context)
    {
        this.context = context;
        return new MobileVerificationPage(context, this);
    }

    public void finishWithResult()
    {
        Intent intent = new Intent();
        // Result code 0 is the value of Activity.RESULT_CANCELED.
        PageNavigator.closeWithResult(context, 0, intent);
    }

    public void openAccountSite()
    {
        PageNavigator.openPopupPage(context, ChooseCountryAreaCodePageSite.class, null,  1);
    }

    public void openWebPage() {
        HashMap<String, Object> options = new HashMap<>();
        options.put("key_show_url", HomeConfig.userAgreementUrl);
        PageNavigator.openPopupPage(context, WebPage.class, options, 1);
    }

    public void openPasswordSettingPage(HashMap<String, Object> hashMap)
    {
        // The caller's map goes straight to openPopupPage, so the caller decides which options
        // PasswordSettingSite receives.
        PageNavigator.openPopupPage(context, PasswordSettingSite.class, hashMap, 1);
    }

}
