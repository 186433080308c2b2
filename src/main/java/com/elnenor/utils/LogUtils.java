package com.elnenor.utils;

/**
 * Debug logging, through TraceLog.
 */
public class LogUtils
{
	public static void d(String tag, String msg)
	{
		TraceLog.debug(tag, msg);
	}
}
