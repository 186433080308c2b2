package com.garmevio.changeface_mp.model.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Builds the "req" value of the material requests, in the form the app's other requests use
 * (com.elnenor.utils.ServerJsonUtil): version, os_type, ctime, app_name, is_enc, sign_code,
 * imei, come_from and param.
 */
public class RequestParamUtil {
    public static String makeComeFromJson(boolean isEnc, String version, String appVersion, JSONObject param,
                                          String appName, String projectName, Context context) {
        if (param == null) {
            param = new JSONObject();
        }
        JSONObject posts = new JSONObject();
        try {
            posts.put("version", version);
            posts.put("os_type", "android");
            posts.put("ctime", System.currentTimeMillis());
            posts.put("app_name", appName);
            posts.put("is_enc", isEnc ? 1 : 0);
            posts.put("sign_code", signCode(param.toString()));
            posts.put("imei", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            JSONObject comeFrom = new JSONObject();
            comeFrom.put("version", appVersion);
            comeFrom.put("project", projectName);
            posts.put("come_from", comeFrom.toString());
            posts.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return posts.toString();
    }

    public static String getBase64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static String signCode(String params) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(("poco_" + params + "_app").getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.substring(5, hex.length() - 8);
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
