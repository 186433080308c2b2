/*
 * Stand-in for the account service's first-open / first-login report (an outside statistics
 * service): it keeps the report's once-only rules (the first open of an install, the first login
 * of each user) and logs each report instead of sending it.
 */
package com.elnenor.beautyaccount.firstopenapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class FirstOpenAppStaManager
{
	private static final String TAG = "FirstOpenAppSta";
	private static final String SP = "first_open_app_sta";

	/** Reported once per install; userId and userName may be null. */
	public static void firstOpenApp(Context context, String appName, String version, String type, String deviceId, Long userId, String userName)
	{
		reportOnce(context, "first_open", appName, version, type, deviceId, userId);
	}

	/** Reported once per user id. */
	public static void firstLogin(Context context, String appName, String version, String type, String deviceId, long userId, String userName)
	{
		reportOnce(context, "first_login_" + userId, appName, version, type, deviceId, userId);
	}

	private static synchronized void reportOnce(Context context, String key, String appName, String version, String type, String deviceId, Long userId)
	{
		if(context == null) return;
		SharedPreferences sp = context.getSharedPreferences(SP, Context.MODE_PRIVATE);
		if(sp.getBoolean(key, false)) return;
		sp.edit().putBoolean(key, true).apply();
		Log.d(TAG, key + " app=" + appName + " ver=" + version + " type=" + type + " device=" + deviceId + " user=" + userId);
	}
}
