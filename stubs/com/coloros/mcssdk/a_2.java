/*
 * Stand-in for the ColorOS (Oppo) push SDK's entry class (com.coloros.mcssdk). The vendor's push
 * service is not on this device, so a(Context) answers that push is unsupported and register
 * never runs; if it is called all the same, it answers with a failure code.
 */
package com.coloros.mcssdk;

import android.content.Context;

import com.coloros.mcssdk.g.b_2;

public class a_2 {
    private static final a_2 instance = new a_2();

    /** Whether the device supports the vendor's push: never here. */
    public static boolean a(Context context) {
        return false;
    }

    public static a_2 e() {
        return instance;
    }

    /** Registers with the app key and secret; answers the callback with a non-zero (failed) code. */
    public void a(Context context, String appKey, String appSecret, b_2 callback) {
        if (callback != null) {
            callback.b(-1, (String) null);
        }
    }
}
