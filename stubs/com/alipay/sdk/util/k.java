/*
 * Stand-in for the Alipay SDK's preference helper (com.alipay.sdk.util), which keeps small
 * records, such as the cashier's statistics record, in the app's shared preferences.
 */
package com.alipay.sdk.util;

import android.content.Context;

public class k {
    private static final String PREFS = "alipay_sdk_prefs";

    /** Reads the value under key, or def when there is none. */
    public static String b(Context context, String key, String def) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, def);
    }

    /** Removes the value under key. */
    public static void a(Context context, String key) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    /** Stores value under key. */
    public static void a(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
