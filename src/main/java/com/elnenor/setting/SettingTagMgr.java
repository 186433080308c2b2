/*
 * Keeps string tags in a static map that is loaded on first use from the store named by Init,
 * through CommonUtils, and written back only by Save. Each read or write calls Read first, which
 * loads once and only after Init has set a name. Save writes only after a load and after some
 * value was set or removed. All methods are synchronized on the class, so the map is used by one
 * call at a time.
 */
package com.elnenor.setting;

import android.content.Context;

import cn.garmevio.tianutils.CommonUtils;

import java.util.HashMap;

public class SettingTagMgr
{
	protected static String s_spName;
	protected static final HashMap<String, String> s_data = new HashMap<String, String>();
	protected static boolean s_init = false;
	protected static boolean s_change = false;

	public static void Init(String spName)
	{
		s_spName = spName;
	}

	protected static synchronized void Read(Context context)
	{
		// Before Init this does nothing, so lookups return null; values set then stay in memory
		// only, because Save requires s_init.
		if(!s_init && s_spName != null)
		{
			CommonUtils.SP_ReadSP(context, s_spName, s_data);
			s_init = true;
		}
	}

	public static synchronized void Save(Context context)
	{
		if(s_init && s_change)
		{
			CommonUtils.SP_SaveMap(context, s_spName, s_data);
		}
	}

	public static synchronized String GetTagValue(Context context, String key)
	{
		Read(context);
		return s_data.get(key);
	}

	public static synchronized String GetTagValue(Context context, String key, String defaultValue)
	{
		String temp = GetTagValue(context, key);
		if(temp == null) temp = defaultValue;
		return temp;
	}

	public static synchronized int GetTagIntValue(Context context, String key, int defaultValue)
	{
		String temp = GetTagValue(context, key);
		int value = defaultValue;
		// Blank values give the default; parseInt does not trim, so "42" gives 42 but " 42" logs
		// the error and gives the default.
		if(temp != null && temp.trim().length() > 0)
		{
			try {
				value = Integer.parseInt(temp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	public static synchronized int GetTagIntValue(Context context, String key)
	{
		return GetTagIntValue(context, key, 0);
	}

	public static synchronized void SetTagValue(Context context, String key, String value)
	{
		// A null key or value is ignored and does not mark a change.
		if(key != null && value != null)
		{
			Read(context);
			s_data.put(key, value);
			s_change = true;
		}
	}

	public static synchronized boolean CheckTag(Context context, String key)
	{
		boolean out = false;
		// True when the key is absent, false when any value is stored.
		if(GetTagValue(context, key) == null) out = true;
		return out;
	}

	public static synchronized void RemoveTag(Context context, String key)
	{
		Read(context);
		s_data.remove(key);
		s_change = true;
	}

	public static synchronized void SetTag(Context context, String key)
	{
		SetTagValue(context, key, "1");
	}
}
