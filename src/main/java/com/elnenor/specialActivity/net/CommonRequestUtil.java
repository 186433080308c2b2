/*
 * Wraps the JSON GET and POST calls of ServerJsonUtil so that every response is checked for an
 * expired login before the raw result string is handed back. Each of the four public methods makes
 * its request, passes the result to commonCheck and then returns it unchanged. When the response
 * carries code 205, a dialog is posted to the main thread. Confirming it clears user tags and
 * opens the login page. Cancelling it only clears user tags.
 */
package com.elnenor.specialActivity.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elnenor.account.site.LoginPageSite;
import com.elnenor.album.tool.UserTagMgr;
import com.elnenor.album.ui.ManDialog;
import com.elnenor.framework.MyFramework;
import com.elnenor.utils.ServerJsonUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonRequestUtil {

    public static String get(Context context, String baseUrl, String apiVer, String appName, JSONObject rparam) {
        String result = ServerJsonUtil.getJson(baseUrl, apiVer, appName, rparam);

        // The check only has side effects. The caller still gets the raw string, including a 205
        // response, and must handle it.
        commonCheck(context, result);

        return result;
    }


    public static String get(Context context, String baseUrl, String apiVer, String appName, String appVer, JSONObject rparam) {
        String result = ServerJsonUtil.getJsonWithSource(baseUrl, apiVer, appName, appVer, rparam);

        commonCheck(context, result);

        return result;
    }


    public static String post(Context context, String baseUrl, String apiVer, String appName, JSONObject rparam) {
        String result = ServerJsonUtil.postJson(baseUrl, apiVer, appName, rparam);


        commonCheck(context, result);

        return result;
    }


    public static String post(Context context, String baseUrl, String apiVer, String appName, String appVer, JSONObject rparam) {
        String result = ServerJsonUtil.postJsonWithSource(baseUrl, apiVer, appName, appVer, rparam);


        commonCheck(context, result);

        return result;
    }

    private static void commonCheck(final Context context, String result) {
        // Empty results are skipped. A non-JSON body raises JSONException, which is only printed,
        // and a body without a "code" key is ignored.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject resultObj = new JSONObject(result);
                if (resultObj.has("code")) {
                    int code = resultObj.getInt("code");

                    switch (code) {
                        case 205: //登录过期代码
                            showLoginExpireDlg(context);
                            break;
                        default:
                            break;
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static void showLoginExpireDlg(final Context context) {
        // Posting to the main looper lets the dialog be built on the UI thread, even though
        // commonCheck runs on whatever thread made the request.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ManDialog manDialog = ManDialog.getInstance(context, 1);
                manDialog.setTitleTip("登录过期，请重新登录");
                manDialog.setLeftTextTip("取消");
                manDialog.setRightTextTip("确定");
                manDialog.setDialogItemClickListener(new ManDialog.OnDialogItemClick() {
                    @Override
                    public void onConfirm(ManDialog dialog) {
                        UserTagMgr.clearAll(context);
                        HashMap<String, Object> params = new HashMap<>();
                        // Tells the login page which flow started it, so it can act on the
                        // activity-participation case.
                        params.put("key_login_for_what_type", "login_type_take_activity");
                        MyFramework.SITE_Popup(context, LoginPageSite.class, params, 0);

                    }

                    @Override
                    public void onCancel(ManDialog dialog) {
                        UserTagMgr.clearAll(context);
                    }
                });
                manDialog.show();
            }
        });

    }
}
