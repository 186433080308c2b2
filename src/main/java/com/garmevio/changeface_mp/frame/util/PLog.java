package com.garmevio.changeface_mp.frame.util;

import android.util.Log;

/**
 * Log calls of the change-face library; they print only while isDebug is set.
 */
public class PLog {
    public static boolean isDebug = false;

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug) Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, msg);
    }
}
