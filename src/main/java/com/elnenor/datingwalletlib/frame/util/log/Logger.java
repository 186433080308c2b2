package com.elnenor.datingwalletlib.frame.util.log;

import android.util.Log;

/** The wallet's log lines, under the caller's tag (or "Wallet"). */
public class Logger {
    private static final String TAG = "Wallet";

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
