/*
 * Builds and sends signed API requests. buildSignedRequest wraps the business parameters in a JSON
 * envelope with the app version, OS type, a millisecond timestamp, the app name, a signature
 * trimmed from an MD5 digest, and the device id. The version, app name and device id come from
 * VlogGlobalConfig's resource config. For POST the envelope is returned as the body. For GET it is
 * Base64-encoded, URL-encoded and appended as the "req" query parameter. httpGetString sends that
 * GET synchronously through NetCore2 and decodes the response bytes.
 */
package com.elnenor.videologlibs.net;

import android.util.Base64;
import android.util.Pair;

import androidx.annotation.IntDef;

import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.NetCore2;

import com.elnenor.videologlibs.config.VlogGlobalConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class IPUtils {
    @IntDef({HttpMethod.GET, HttpMethod.POST})
    @Retention(RetentionPolicy.SOURCE)
    public @interface HttpMethod {
        int GET = 0, POST = 1;
    }

    /**
     * 发GET请求，同步方法
     *
     * @param url    url
     * @param params 参数
     * @return
     */
    public static String httpGetString(String url, JSONObject params) {
        String content = null;

        NetCore2 mNetCore = new NetCore2();
        NetCore2.NetMsg msg = mNetCore.HttpGet(buildSignedRequest(HttpMethod.GET, url, params));
        // Returns null when there is no response message or no response data.
        if (msg != null && msg.m_data != null) {
            // Decodes with the platform default charset.
            content = new String(msg.m_data);
        }

        return content;
    }


    /**
     * 将公共参数包裹到业务参数
     *
     * @param method POST、GET
     * @return String POST时为请求body，GET时为带参数的url
     */
    public static String buildSignedRequest(@HttpMethod int method, String path, JSONObject param) {
        String result = null;
        ArrayList<Pair<String, String>> body = new ArrayList<Pair<String, String>>();

        JSONObject jsonObject = new JSONObject();
        try {
            // A null param is signed and sent as an empty object.
            if (param == null) {
                param = new JSONObject();
            }
            jsonObject.put("param", param);
            jsonObject.put("version", VlogGlobalConfig.getResourceConfig().getAppVersionName());
            jsonObject.put("os_type", "android");
            // The timestamp is in milliseconds since the epoch.
            jsonObject.put("ctime", System.currentTimeMillis());
            jsonObject.put("app_name", VlogGlobalConfig.getResourceConfig().getAppName());
            // The signature is an MD5 digest of the param JSON wrapped in a fixed prefix and
            // suffix, so it changes with the param content.
            String temp = CommonUtils.Encrypt("MD5", "poco_" + param.toString() + "_app");
            // Drops the first 5 and last 8 characters. A 32-character hex digest leaves 19
            // characters.
            temp = temp.substring(5, temp.length() - 8);
            jsonObject.put("sign_code", temp);
            jsonObject.put("is_enc", 0);
            jsonObject.put("imei", VlogGlobalConfig.getResourceConfig().getIMEI());
            result = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        // Any method value other than POST is handled as GET.
        if (method == HttpMethod.POST) {
            return result;
        } else {
            body.add(new Pair<String, String>("req", result));
            return appendQuery(path, body, true);
        }
    }

    private static String appendQuery(String path, ArrayList<Pair<String, String>> params, boolean base64Url) {
        // Null params returns the path unchanged.
        if (params != null) {
            // Adds "?" when there is no query yet, otherwise makes sure the path ends in "&". For
            // example, "index.php?r=X" becomes "index.php?r=X&req=...".
            if (path.contains("?") == false) {
                path = path + "?";
            } else {
                if (!path.endsWith("&")) {
                    path = path + "&";
                }
            }

            try {
                for (int i = 0; i < params.size(); i++) {
                    Pair<String, String> param = params.get(i);
                    // Separates each pair after the first with "&".
                    if (i != 0) {
                        path = path + "&";
                    }
                    if (base64Url) {
                        // NO_WRAP keeps newlines out of the Base64 text. URL-encoding then escapes
                        // the '+', '/' and '=' characters that Base64 can produce.
                        path = path + param.first + "=" + URLEncoder.encode(new String(Base64.encode(param.second.getBytes(), Base64.NO_WRAP)), "UTF-8");
                    } else {
                        path = path + param.first + "=" + param.second;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return path;
    }


}
