/*
 * Hosts the sites of the account login flow and chooses the first site to open from the launching
 * intent. InitData makes sure a LoginActivitySite exists, since onAppMapGate calls its setters
 * directly. onAppMapGate first copies the open link, bind-phone page and new-login source extras
 * into that site. Then, only when isFull is true, it either lets the framework rebuild the sites
 * it already holds or opens one site picked from the intent action or the "type" extra. onCreate
 * may lock orientation before the base activity starts.
 */
package com.elnenor.account.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.garmevio.framework.BaseSite;

import com.elnenor.account.site.activity.LoginActivitySite;
import com.elnenor.account.site.forgetpwd.ForgetPwdBindPhoneSite;
import com.elnenor.account.site.forgetpwd.ForgetPwdDialogSite;
import com.elnenor.account.site.forgetpwd.ForgetPwdResetSite;
import com.elnenor.account.site.login.LoginBindSite;
import com.elnenor.account.site.login.LoginOpenLinkSite;
import com.elnenor.account.site.login.LoginSettingSite;
import com.elnenor.account.site.login.LoginSite;
import com.elnenor.account.site.login.LoginToHomeSite;
import com.elnenor.account2.sites.InputPhoneSite;
import com.elnenor.account2.sites.MobileVerificationSite;
import com.elnenor.framework.BaseFwActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class LoginActivity extends BaseFwActivity<LoginActivitySite> {

    @Override
    protected void InitData(@Nullable Bundle savedInstanceState) {
        super.InitData(savedInstanceState);
        // Only creates a site when none is set, so an existing mSite is kept; onAppMapGate calls
        // mSite setters without any null check.
        if (mSite == null) {
            mSite = new LoginActivitySite();
        }
    }

    @Override
    protected void onAppMapGate(Context context, Bundle savedInstanceState, boolean isFull) {
        String type = null;
        String action = null;
        Intent intent = getIntent();
        if (intent != null) {
            // Missing string extras reach the site setters as null, and a missing bind_phone_page
            // reaches setmType as the default -1.
            type = intent.getStringExtra("type");
            String openLink = intent.getStringExtra("open_link");
            mSite.setOpenLink(openLink);
            int bindPhonePage = intent.getIntExtra("bind_phone_page", -1);
            mSite.setmType(bindPhonePage);
            String loginV2Where = intent.getStringExtra("login_v2_where");
            mSite.setmLoginV2Type(loginV2Where);
            action = intent.getAction();
        }

        // When isFull is false, the extras are still stored on the site, but no site is opened and
        // the framework is not touched.
        if (isFull) {
            ArrayList<BaseSite> list = mFramework.GetCurrentSiteList();
            // A non-empty site list means sites already exist, so the framework is re-created with
            // savedInstanceState instead of opening a fresh first site.
            if (list != null && list.size() > 0) {
                mFramework.onCreate(context, savedInstanceState);
            } else {
                // The login action is checked before the type extra, so with that action
                // MobileVerificationSite opens even if a type is also given.
                if (!TextUtils.isEmpty(action) && action.equals("com.elnenor.camhomme.action.LOGIN")) {
                    SITE_Open(context, true, MobileVerificationSite.class, null, 0);
                } else if (type != null) {
                    // The opened site receives the raw type string under the key login_type.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("login_type", type);
                    // A type matching no case opens nothing, and a null type with no login action
                    // also opens nothing; the activity stays without a site.
                    switch (type) {
                        case "login_normal":
                            SITE_Open(context, true, LoginSite.class, params, 0);
                            break;
                        case "login_activity":
                            SITE_Open(context, true, LoginBindSite.class, params, 0);
                            break;
                        case "login_login_setting":
                            SITE_Open(context, true, LoginSettingSite.class, params, 0);
                            break;
                        case "login_web":
                            SITE_Open(context, true, LoginToHomeSite.class, params, 0);
                            break;
                        case "force_bind_phone":
                            SITE_Open(context, true, ForgetPwdBindPhoneSite.class, params, 0);
                            break;
                        case "bind_phone":
                            SITE_Open(context, true, ForgetPwdDialogSite.class, params, 0);
                            break;
                        case "reset_password":
                            SITE_Open(context, true, ForgetPwdResetSite.class, params, 0);
                            break;
                        case "login_sociality":
                            SITE_Open(context, true, LoginOpenLinkSite.class, params, 0);
                            break;

                        case "login_v2"://登录账号的新版界面
                            SITE_Open(context, true, InputPhoneSite.class, params, 0);
                            break;
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 小米mix系列 全面屏手机 手动控制竖屏
        if (Build.MODEL.toUpperCase(Locale.CHINA).contains("MIX")) {
            // 设置Activity的屏幕方向为竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        // The model name is upper-cased first, so a model such as "Mix 2" becomes "MIX 2" and
        // matches. The orientation request is made before super.onCreate runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

}
