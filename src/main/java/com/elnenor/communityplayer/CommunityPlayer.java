package com.elnenor.communityplayer;

import android.content.Context;

/**
 * The list video player's global set-up: the application context, the log level (android.util.Log
 * levels; LogUtil prints at or above it) and the app's folder (where the play cache defaults).
 */
public final class CommunityPlayer {
    private static Context appContext;
    private static int logLevel = android.util.Log.ASSERT;
    private static String appPath;

    private CommunityPlayer() {
    }

    public static void init(Context context, int logLevel, String appPath, Object options) {
        CommunityPlayer.appContext = context != null ? context.getApplicationContext() : null;
        CommunityPlayer.logLevel = logLevel;
        CommunityPlayer.appPath = appPath;
    }

    public static Context getContext() {
        return appContext;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static String getAppPath() {
        return appPath;
    }
}
