package com.elnenor.videotemplatelibs.utils;

import android.util.Log;

/**
 * Debug logging of the template player, written to logcat at debug level.
 */
public class DebugLog {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }
}
