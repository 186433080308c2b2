package com.elnenor.beautypaylibrary.util;

import android.util.Log;

/** The pay library's log: debug and info lines under the caller's tag, errors as errors. */
public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
