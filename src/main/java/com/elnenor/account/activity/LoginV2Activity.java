/*
 * Hosts the sites of the new login flow, driven by the launching intent. InitData makes sure a
 * LoginV2ActivitySite exists for onAppMapGate, which copies the open link and new-login source
 * extras into it. With isFull set, the framework either rebuilds the sites it holds or opens
 * InputPhoneSite for type login_v2, and the activity finishes when no type is given. Enter and
 * exit animations are turned off on pause.
 */
package com.elnenor.account.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.garmevio.framework.BaseSite;

import com.elnenor.account.site.activity.LoginV2ActivitySite;
import com.elnenor.account2.sites.InputPhoneSite;
import com.elnenor.framework.BaseFwActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class LoginV2Activity extends BaseFwActivity<LoginV2ActivitySite> {
    @Override
    protected void InitData(@Nullable Bundle savedInstanceState) {
        super.InitData(savedInstanceState);
        if (mSite == null) {
            mSite = new LoginV2ActivitySite();
        }
    }

    @Override
    protected void onAppMapGate(Context context, Bundle savedInstanceState, boolean isFull) {
        String type = null;
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra("type");
            String openLink = intent.getStringExtra("open_link");
            // As in the first login activity, mSite is used without a null check and relies on
            // InitData having set it.
            mSite.setOpenLink(openLink);
            String loginV2Where = intent.getStringExtra("login_v2_where");
            mSite.setmLoginV2Type(loginV2Where);
        }

        if (isFull) {
            ArrayList<BaseSite> list = mFramework.GetCurrentSiteList();
            if (list != null && list.size() > 0) {
                mFramework.onCreate(context, savedInstanceState);
            } else {
                // Unlike a missing type, a type other than login_v2 matches no case, so nothing
                // opens and the activity does not finish.
                if (type != null) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("login_type", type);
                    switch (type) {
                        case "login_v2"://登录账号的新版界面
                            SITE_Open(context, true, InputPhoneSite.class, params, 0);
                            break;
                    }
                }else {
                    finish();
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

    @Override
    protected void onPause() {
        super.onPause();
        // Passing 0 for both animations means no transition animation is played when this activity
        // leaves the foreground.
        overridePendingTransition(0, 0);
    }
}
