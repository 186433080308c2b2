/*
 * Stand-in for the WeChat sign-in helper (WeChat open SDK login: register, auth code, token,
 * unionid). No WeChat sign-in service is reachable here: registration fails (LAST_ERROR 20496
 * when WeChat is not installed, else 20498 as the SDK stand-in refuses), and the token steps
 * answer false, so the login pages fall back to phone login. Opening the installed WeChat app
 * works for real.
 */
package cn.garmevio.blogcore;

import android.content.Context;
import android.content.Intent;

import com.elnenor.share.Constant;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeiXinBlog {
    private static final String PACKAGE = "com.tencent.mm";
    public int LAST_ERROR;
    private final Context context;
    private String code;

    public WeiXinBlog(Context context) {
        this.context = context;
    }

    public boolean isWXAppInstalled() {
        return Tools.checkApkExist(context, PACKAGE);
    }

    public boolean openWeiXinWithSDK() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(PACKAGE);
        if (intent == null) {
            LAST_ERROR = BlogErrors.APP_NOT_INSTALLED;
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    public boolean registerWeiXin() {
        if (!isWXAppInstalled()) {
            LAST_ERROR = BlogErrors.APP_NOT_INSTALLED;
            return false;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, Constant.weixinAppId);
        if (!api.registerApp(Constant.weixinAppId)) {
            LAST_ERROR = BlogErrors.SDK_UNAVAILABLE;
            return false;
        }
        return true;
    }

    /** Asks WeChat for an auth code: the SDK stand-in has no auth request. */
    public void getCode() {
        LAST_ERROR = BlogErrors.SDK_UNAVAILABLE;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** Trades the auth code for a token: no WeChat sign-in service here. */
    public boolean getAccessTokenAndOpenid() {
        LAST_ERROR = BlogErrors.SDK_UNAVAILABLE;
        return false;
    }

    public boolean getUserUnionid() {
        LAST_ERROR = BlogErrors.SDK_UNAVAILABLE;
        return false;
    }

    public String getOpenid() {
        return null;
    }

    public String getAccessToken() {
        return null;
    }

    public String getRefreshToken() {
        return null;
    }

    public String getExpiresin() {
        return null;
    }

    public String getUnionid() {
        return null;
    }

    /** Forgets the code of a failed login, ready for the next one. */
    public void backToSendStatus() {
        code = null;
    }
}
