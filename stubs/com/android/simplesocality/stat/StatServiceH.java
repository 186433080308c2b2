/*
 * Stand-in for the social SDK's start-up call (com.android.simplesocality.stat.StatServiceH), whose
 * source is not in the code. It hands the app's name, version and debug flag on to AppConfig, which
 * sets the SDK's request parameters and base URLs.
 */
package com.android.simplesocality.stat;

import com.android.simplesocality.net.AppConfig;

public class StatServiceH {
    public static void init(String appName, String clientVersion, boolean isDebug) {
        AppConfig.init(appName, clientVersion, isDebug);
    }
}
