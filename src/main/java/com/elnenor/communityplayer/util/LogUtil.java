package com.elnenor.communityplayer.util;

import android.util.Log;

import com.elnenor.communityplayer.CommunityPlayer;

/** The player's log, printed when the level given to CommunityPlayer.init allows it. */
public final class LogUtil {
    private static final String TAG = "CommunityPlayer";

    private LogUtil() {
    }

    public static void d(String msg) {
        if (CommunityPlayer.getLogLevel() <= Log.DEBUG) Log.d(TAG, msg);
    }

    public static void e(String msg, Throwable t) {
        if (CommunityPlayer.getLogLevel() <= Log.ERROR) Log.e(TAG, msg, t);
    }
}
