/*
 * Stand-in for Baidu Mobile Statistics (com.baidu.mobstat), an analytics service that no registry
 * serves. It records nothing remote: each call is only written to the debug log.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
    private static final String TAG = "StatService";

    public static void setAppChannel(Context context, String channel, boolean withChannel) {
        Log.d(TAG, "setAppChannel " + channel + " " + withChannel);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "onEvent " + eventId + " " + label);
    }

    public static void onPageStart(Context context, String pageName) {
        Log.d(TAG, "onPageStart " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        Log.d(TAG, "onPageEnd " + pageName);
    }
}
