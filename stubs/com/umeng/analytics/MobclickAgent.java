/*
 * Stand-in for Umeng analytics (com.umeng.analytics). It records nothing remote, so there is
 * nothing to flush when the process ends.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public static void onKillProcess(Context context) {
        Log.d("MobclickAgent", "onKillProcess");
    }
}
