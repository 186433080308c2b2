/*
 * Reads and writes single values in the private preferences file "dateWalletSp". The typed
 * accessor is picked from the simple class name of the value passed in. The supported types are
 * Integer, Boolean, String, Float and Long.
 */
package com.elnenor.datingwalletlib.frame.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    public static Object getSpValue(Context context, String key, Object defValue) {
        // defValue must be non-null, since getClass is called on it. It both picks the type and is
        // returned when the key is absent. Any other type returns null, and reading a key stored
        // under a different type throws ClassCastException.
        String className = defValue.getClass().getSimpleName();
        SharedPreferences spShared = context.getSharedPreferences("dateWalletSp", context.MODE_PRIVATE);
        if ("Integer".equals(className)) {
            return spShared.getInt(key, (Integer) defValue);
        }
        if ("Boolean".equals(className)) {
            return spShared.getBoolean(key, (Boolean) defValue);
        }
        if ("String".equals(className)) {
            return spShared.getString(key, (String) defValue);
        }
        if ("Float".equals(className)) {
            return spShared.getFloat(key, (Float) defValue);
        }
        if ("Long".equals(className)) {
            return spShared.getLong(key, (Long) defValue);
        }
        return null;
    }

    public static void putSpValue(Context context, String key, Object defValue) {
        String className = defValue.getClass().getSimpleName();
        SharedPreferences spShared = context.getSharedPreferences("dateWalletSp", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = spShared.edit();
        if ("Integer".equals(className)) {
            edit.putInt(key, (Integer) defValue);
        } else if ("Boolean".equals(className)) {
            edit.putBoolean(key, (Boolean) defValue);
        } else if ("String".equals(className)) {
            edit.putString(key, (String) defValue);
        } else if ("Float".equals(className)) {
            edit.putFloat(key, (Float) defValue);
        } else if ("Long".equals(className)) {
            edit.putLong(key, (Long) defValue);
        }
        // commit writes synchronously on the calling thread. An unsupported type still commits an
        // empty edit and stores nothing.
        edit.commit();
    }
}
