package com.elnenor.exception;

import android.content.Context;

import com.elnenor.framework.AppHolder;
import com.elnenor.framework.MyFramework;

/**
 * Where the user was when the app crashed: the open sites of the framework, layer by layer.
 */
public class CrashPathHelper
{
	public static String getPath(Context context)
	{
		MyFramework framework = AppHolder.getInstance().getFramework();
		return framework == null || context == null ? "" : framework.GetLog(context);
	}
}
