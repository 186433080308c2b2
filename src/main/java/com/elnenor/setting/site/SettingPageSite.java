/*
 * Entry site for the settings screen. MakePage records the context, and each to* method opens
 * another site from it. Secondary pages such as suggestions, watermark, picture sizes and the user
 * protocol open as popups. Login and account open as full pages. toAccountPage picks between the
 * third-party and app-account settings from the saved login type.
 */
package com.elnenor.setting.site;

import android.content.Context;
import android.text.TextUtils;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.account.site.LoginPageSite;
import com.elnenor.account.util.AccountConstant;
import com.elnenor.album.site.WebViewPageSite;
import com.elnenor.camera.site.CameraPageSite;
import com.elnenor.framework.MyFramework;
import com.elnenor.home.site.FullScreenAdPageSite;
import com.elnenor.setting.SettingPage;

import java.util.HashMap;

/**
 * --  设置界面入口
 *
 */
public class SettingPageSite extends SettingsSite {
    private Context mContext;

    public SettingPageSite(){
        super();
    }

    @Override
    public IPage MakePage(Context context) {
        // Most methods below navigate with this stored context, so MakePage must run before them.
        mContext = context;
        return super.MakePage(context);
    }

    public void onBack(){
        MyFramework.SITE_Back(mContext,null,1);
    }

    public void toPictureSizesPage(Context context){
        // The context argument goes unused; the popup opens from mContext with null params.
        MyFramework.SITE_Popup(mContext, ImageSizesPageSite.class,null,0);
    }

    public void toSuggestPage(HashMap<String, Object> params){
        MyFramework.SITE_Popup(mContext,SettingSuggestPageSite.class,params,1);
    }

    public void toWaterMarkPage(Context context,HashMap<String,Object> params){
        // Params are not forwarded; the watermark popup always opens with null, from the supplied
        // context.
        MyFramework.SITE_Popup(context,SettingWaterMarkPageSite.class,null,1);
    }

    public void toUsrProtocolPage(Context context, HashMap<String, Object> params) {
        // Opens the web view popup with caller params, presumably carrying which protocol to show.
        MyFramework.SITE_Popup(context, WebViewPageSite.class, params, 1);
    }

    public void toTest(Context context) {
        MyFramework.SITE_Popup(context, FullScreenAdPageSite.class, null, 0);
    }

    public void toLoginPage(HashMap<String, Object> params) {
        MyFramework.SITE_Open(mContext, LoginPageSite.class, params, 1);
    }

    public void toAccountPage(HashMap<String, Object> params) {
        // Reads the stored login type for the current session from AccountConstant.
        String login_type = AccountConstant.getCurLoginType(mContext);
        // Only the exact value "login_type_app" reaches the app-account page; null, empty or any
        // other string such as "login_type_qq" falls to the third-party branch.
        if (TextUtils.isEmpty(login_type) || !login_type.equals("login_type_app")) {
            // 第三方账号登陆
            MyFramework.SITE_Open(mContext, SettingThirdAccountPageSite.class, params, 1);
        } else { // app账号登陆
            MyFramework.SITE_Open(mContext, SettingBeautyAccountPageSite.class, params, 1);
        }
    }

    public void toCameraPage(HashMap<String, Object> params) {
        // Opens the camera as a popup with last argument 0.
        MyFramework.SITE_Popup(mContext, CameraPageSite.class, params, 0);
    }
}
