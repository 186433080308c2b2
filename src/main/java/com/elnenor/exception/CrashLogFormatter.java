package com.elnenor.exception;

import android.content.Context;
import android.os.Build;

import cn.garmevio.tianutils.CommonUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The text of a crash log: the time, the app's version, the device, the open pages and the stack
 * trace of the crash.
 */
public class CrashLogFormatter
{
	/** Null when there is nothing to log. */
	public static String format(Context context, Throwable ex)
	{
		if(ex == null) return null;
		StringBuilder sb = new StringBuilder();
		sb.append("time: ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())).append('\n');
		if(context != null)
		{
			sb.append("version: ").append(CommonUtils.GetAppVer(context)).append(" (").append(CommonUtils.GetAppVerCode(context)).append(")\n");
		}
		sb.append("device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append(", android ").append(Build.VERSION.RELEASE).append('\n');
		sb.append("pages: ").append(CrashPathHelper.getPath(context)).append('\n');
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		sb.append(sw);
		return sb.toString();
	}
}
