/*
 * Stand-in for the app's install and registration tracker (an outside analytics service): it keeps
 * what init was given and logs each report instead of sending it.
 */
package app.tracker;

import android.content.Context;
import android.util.Log;

public class StatTracker
{
	private static final String TAG = "StatTracker";
	private static boolean sInited;
	private static boolean sRelease;

	/** release false sends to the service's test project. */
	public static void init(Context context, String appKey, String channel, boolean release)
	{
		sInited = context != null;
		sRelease = release;
		Log.d(TAG, "init release=" + release);
	}

	/** A user registered; reported only after init. */
	public static void reportRegister()
	{
		if(sInited) Log.d(TAG, "register" + (sRelease ? "" : " (test)"));
	}
}
