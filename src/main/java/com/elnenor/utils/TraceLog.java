package com.elnenor.utils;

import android.util.Log;

/**
 * Debug logging that the app switches on or off as a whole.
 */
public class TraceLog
{
	private static boolean sEnabled = true;

	public static void setEnabled(boolean enabled)
	{
		sEnabled = enabled;
	}

	public static void debug(String tag, String msg)
	{
		if(sEnabled) Log.d(tag, String.valueOf(msg));
	}
}
