/*
 * Wraps the JSON request utilities so every response passes a session check before it is returned.
 * When a response parses as JSON with code 205, a login-expired dialog is posted to the main
 * thread, and its buttons log the user out and may also open the login screen. The raw response
 * string goes back to the caller unchanged either way.
 */
package com.elnenor.specialActivity.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elnenor.account.site.activity.LoginActivitySite;
import com.elnenor.album.AppStartupHelper;
import com.elnenor.album.ui.MessageDialog;
import com.elnenor.utils.ServerJsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerRequestHelper {

    /**
     * Returns the response exactly as ServerJsonUtil produced it; the expiry check only has a side
     * effect and never alters or blocks the result.
     */
    public static String buildRequest(Context context, String url, String appKey, String token, JSONObject jsonObject) {
        String result = ServerJsonUtil.getJson(url, appKey, token, jsonObject);
        checkLoginExpired(context, result);
        return result;
    }

    public static String buildRequestWithParam(Context context, String url, String appKey, String token, String source, JSONObject jsonObject) {
        String result = ServerJsonUtil.getJsonWithSource(url, appKey, token, source, jsonObject);
        checkLoginExpired(context, result);
        return result;
    }

    /**
     * Empty responses and non-JSON text are ignored, and a JSON body without a code field, or with
     * any code other than 205, also causes nothing.
     */
    private static void checkLoginExpired(Context context, String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(result);
            if (object.has("code")) {
                int code = object.getInt("code");
                if (code == 205) {
                    showLoginExpiredDialog(context);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void showLoginExpiredDialog(final Context context) {
        // Posting to the main looper lets this be called from a background request thread, since
        // Android dialogs must be shown on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MessageDialog diaLog = MessageDialog.create(context, 1);

                //标题
                diaLog.setDialogTitle("登录过期，请重新登录");
                diaLog.setConfirmText("取消");
                diaLog.setCancelText("确定");
                //监听事件
                diaLog.setListener(new MessageDialog.DialogListener() {
                    @Override
                    public void onConfirm(MessageDialog dialog) {
                        AppStartupHelper.logoutUser(context);
                    }

                    @Override
                    public void onCancel(MessageDialog dialog) {
                        AppStartupHelper.logoutUser(context);
                        LoginActivitySite.openLoginV2Activity(context, "login_v2", null, "login_v2_normal");
                    }
                });
                diaLog.show();
            }
        });
    }
}
