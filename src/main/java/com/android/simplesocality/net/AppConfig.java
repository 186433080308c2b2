/*
 * Holds the client fields that SocialUserHelper copies into every request envelope, keeping
 * defaults until init runs. init sets the name, version and environment suffix, then rebuilds
 * SocialUserHelper's base URLs. Those URLs read envSuffix only when rebuilt, so the suffix must be
 * set before that call.
 */
package com.android.simplesocality.net;

import android.os.Build;

import com.android.simplesocality.SocialUserHelper;

import org.json.JSONObject;

public class AppConfig {
    public static String deviceModel = Build.MODEL;
    public static String appName = "your_app_name";
    public static String clientVersion = "3.2.1";
    public static JSONObject commonParams;
    public static String imei = "abcd1234";
    public static String envSuffix = "";

    public static void init(String appName, String clientVersion, boolean isBeta) {
        setAppName(appName);
        setClientVersion(clientVersion);
        setEnvSuffix(isBeta);
        SocialUserHelper.refreshBaseUrls();
    }

    public static void setClientVersion(String clientVersion) {
        AppConfig.clientVersion = clientVersion;
    }

    public static void setAppName(String appName) {
        AppConfig.appName = appName;
    }

    public static void setEnvSuffix(boolean isBeta) {
        // Beta gives the suffix "-beta"; otherwise the suffix is empty.
        AppConfig.envSuffix = isBeta ? "-beta" : "";
    }
}
