/*
 * Stand-in for Tencent Bugly's crash reporter (com.tencent.bugly.crashreport). Analytics: it
 * records nothing remote. Caught exceptions are written to the log; the crash callback that the
 * strategy carries is kept but no crash is ever uploaded.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class CrashReport {
    private static final String TAG = "CrashReport";

    public interface CrashHandleCallback {
        Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack);
    }

    public static class UserStrategy {
        private CrashHandleCallback crashHandleCallback;
        private String appChannel;

        public UserStrategy(Context context) {
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            crashHandleCallback = callback;
        }

        public void setAppChannel(String channel) {
            appChannel = channel;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        Log.d(TAG, "initCrashReport channel=" + (strategy != null ? strategy.appChannel : null));
    }

    public static void postCatchedException(Throwable t) {
        Log.w(TAG, "caught exception", t);
    }
}
