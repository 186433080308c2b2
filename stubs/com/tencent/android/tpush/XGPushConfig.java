/*
 * Stand-in for Tencent XG push (com.tencent.android.tpush): push settings. No push service runs
 * here, so the settings are only kept for the log.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public class XGPushConfig {
    private static final String TAG = "XGPushConfig";

    public static void enableDebug(Context context, boolean debug) {
        Log.d(TAG, "enableDebug " + debug);
    }

    public static void enableOtherPush(Context context, boolean enable) {
        Log.d(TAG, "enableOtherPush " + enable);
    }

    public static void setMiPushAppId(Context context, String appId) {
        Log.d(TAG, "setMiPushAppId " + appId);
    }

    public static void setMiPushAppKey(Context context, String appKey) {
        Log.d(TAG, "setMiPushAppKey " + appKey);
    }

    public static void setHuaweiDebug(boolean debug) {
        Log.d(TAG, "setHuaweiDebug " + debug);
    }
}
