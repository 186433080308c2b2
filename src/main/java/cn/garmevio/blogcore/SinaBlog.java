/*
 * Stand-in for the Weibo sign-in and share helper (Weibo SDK SSO). No Weibo SDK is here: SSO
 * fails (LAST_ERROR 20496 when Weibo is not installed, else 20498); the share API is there when the
 * Weibo app is installed (the share is handed to it by a send intent), else callers show their
 * install prompt.
 */
package cn.garmevio.blogcore;

import android.content.Context;
import android.content.Intent;

public class SinaBlog {
    public interface BindSinaCallback {
        void success(String accessToken, String expiresIn, String uid, String refreshToken, String extra);

        void fail();
    }

    public interface SendSinaResponse {
        void response(boolean res, int error);
    }

    public int LAST_ERROR;
    private final Context context;
    private SendSinaResponse sendSinaResponse;

    public SinaBlog(Context context) {
        this.context = context;
    }

    public boolean checkSupportNewApi() {
        // the share goes to the Weibo app by a send intent (shareActivity.SinaRequestActivity)
        return Tools.checkApkExist(context, "com.sina.weibo");
    }

    public void setSendSinaResponse(SendSinaResponse response) {
        sendSinaResponse = response;
    }

    public void bindSinaWithSSO(BindSinaCallback callback) {
        LAST_ERROR = Tools.checkApkExist(context, "com.sina.weibo") ? BlogErrors.SDK_UNAVAILABLE : BlogErrors.APP_NOT_INSTALLED;
        if (callback != null) {
            callback.fail();
        }
    }

    /** The SSO answer of the Weibo app: none comes without the SDK. */
    public void onActivityResult(int requestCode, int resultCode, Intent data, int ssoRequestCode) {
    }
}
