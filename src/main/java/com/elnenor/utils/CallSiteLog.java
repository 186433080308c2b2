/*
 * Prefixes debug log messages with the source line, simple class name and method of the code that
 * called the logger. It finds them by walking a freshly created stack trace. The static enabled
 * flag switches logging off for every caller.
 */
package com.elnenor.utils;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class CallSiteLog {
    public static boolean enabled = true;

    private static String className = "com.elnenor.utils.CallSiteLog";
    /**
     * Filled with every method name declared here. A frame is skipped by method name alone, so a
     * caller method in another class that shares one of these names is skipped too.
     */
    private static ArrayList<String> ignoredMethods = new ArrayList();

    static {
        // the logger's own methods are skipped when looking for the calling frame
        for (Method method : CallSiteLog.class.getDeclaredMethods()) {
            ignoredMethods.add(method.getName());
        }
    }

    public static void setEnabled(boolean flag) {
        enabled = flag;
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            Log.d(tag, buildTraceMessage(message));
        }
    }

    public static String buildTraceMessage(String message) {
        try {
            for (StackTraceElement e : new Throwable().getStackTrace()) {
                if (!className.equals(e.getClassName()) && !ignoredMethods.contains(e.getMethodName())) {
                    int i = e.getClassName().lastIndexOf(".") + 1;
                    String logInfoStr = "line:" + e.getLineNumber() + " " + e.getClassName().substring(i);
                    return (logInfoStr += " " + e.getMethodName()) + "():" + message;
                }
            }
        } catch (Exception localException) {
        }
        return message;
    }
}
