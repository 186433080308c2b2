/*
 * Static logger for the push code that writes each message as "method : msg" under one fixed tag,
 * and only while debugEnabled is set.
 */
package com.elnenor.pushlibrary;

import android.util.Log;

public class PushLog {

    private static String logTag = "推送模块";

    /**
     * Off by default, so nothing is logged until setDebugEnabled(true) runs.
     */
    private static boolean debugEnabled = false;

    public static void setDebugEnabled(boolean debugEnabled) {
        PushLog.debugEnabled = debugEnabled;
    }

    public static void logInfo(String method, String msg){
        if (debugEnabled) {
            Log.i(logTag, method + " : " + msg);
        }
    }

    public static void logError(String method, String msg){
        if (debugEnabled) {
            Log.e(logTag, method + " : " + msg);
        }
    }
}
