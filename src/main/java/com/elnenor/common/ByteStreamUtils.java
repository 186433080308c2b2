package com.elnenor.common;

import android.content.Context;

/**
 * The app context that byte streams (assets, files) are opened with. getState is 0 once init has
 * run, and -1 before.
 */
public class ByteStreamUtils
{
	private static Context sContext;

	public static int getState()
	{
		return sContext != null ? 0 : -1;
	}

	public static void init(Context context)
	{
		if(context != null) sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}
}
