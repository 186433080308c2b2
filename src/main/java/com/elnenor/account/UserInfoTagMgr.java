/*
 * Keeps string tags in a process-wide map backed by a named SharedPreferences store through
 * CommonUtils. Init must set the store name first. The first read or write after that loads the
 * store once, changes stay in memory, and Save writes the whole map back.
 */
package com.elnenor.account;

import android.content.Context;

import cn.garmevio.tianutils.CommonUtils;

import java.util.HashMap;

public class UserInfoTagMgr
{
    protected static String s_spName;
    protected static final HashMap<String, String> s_data = new HashMap<String, String>();
    protected static boolean s_init = false;
    protected static boolean s_change = false;

    public static void Init(String spName)
    {
        s_spName = spName;
    }

    protected static void Read(Context context)
    {
        // Without a name from Init nothing is loaded and s_init stays false. Reads then see only
        // what was set in memory, and Save never writes.
        if(!(s_init) && s_spName != null)
        {
            CommonUtils.SP_ReadSP(context, s_spName, s_data);
            s_init = true;
        }
    }

    public static void Save(Context context)
    {
        // s_change is never cleared, so after the first change every later Save rewrites the map.
        if(s_init && s_change)
        {
            CommonUtils.SP_SaveMap(context, s_spName, s_data);
        }
    }

    public static String GetTagValue(Context context, String key)
    {
        Read(context);
        return s_data.get(key);
    }

    public static String GetTagValue(Context context, String key, String defultValue)
    {
        String out = GetTagValue(context, key);
        if(out == null)
        {
            out = defultValue;
        }
        return out;
    }

    public static int GetTagIntValue(Context context, String key, int defultValue)
    {
        int out = defultValue;
        String temp = GetTagValue(context, key);
        // Blank values and unparsable text fall back to the default. " 5 " passes the trim check,
        // but parseInt rejects the spaces, so it also returns the default.
        if(temp != null && temp.trim().length() > 0)
        {
            try
            {
                out = Integer.parseInt(temp);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        return out;
    }

    public static int GetTagIntValue(Context context, String key)
    {
        return GetTagIntValue(context, key, 0);
    }

    public static void SetTagValue(Context context, String key, String value)
    {
        if(key != null && value != null)
        {
            Read(context);
            s_data.put(key, value);
            s_change = true;
        }
    }

    /**
     * Returns true when the key has no value, meaning the tag has not been set.
     */
    public static boolean CheckTag(Context context, String key)
    {
        boolean out = false;
        if(GetTagValue(context, key) == null)
        {
            out = true;
        }
        return out;
    }

    public static void RemoveTag(Context context, String key)
    {
        Read(context);
        s_data.remove(key);
        s_change = true;
    }

    public static void SetTag(Context context, String key)
    {
        SetTagValue(context, key, "1");
    }
}
