/*
 * Keeps string tags in a static in-memory map backed by a SharedPreferences file whose name is
 * given to Init. The map is loaded lazily, once, on the first read or write. Writes mark the map
 * as changed but reach storage only when Save or clearAll runs. Without Init nothing is loaded and
 * nothing is saved, though the map still works in memory.
 */
package com.elnenor.album.tool;

import android.content.Context;

import cn.garmevio.tianutils.CommonUtils;

import java.util.HashMap;

/**
 * xml 存储
 * SharePreferences
 */

public class UserTagMgr {
    protected static String s_spName = null;
    protected static final HashMap<String, String> s_data = new HashMap<String, String>();
    /**
     * Set after the first load and never reset, so calling Init again with another name does not
     * reload.
     */
    protected static boolean s_init = false;
    /**
     * Stays true after Save, so every later Save writes the whole map again.
     */
    protected static boolean s_change = false;

    public static void Init(String spName) {
        s_spName = spName;
    }

    protected static void Read(Context context) {
        // Without a name the load is skipped and retried on the next access.
        if (!s_init && s_spName != null) {
            CommonUtils.SP_ReadSP(context, s_spName, s_data);
            s_init = true;
        }
    }

    public static void Save(Context context) {
        // Writes only when the map was both loaded and changed.
        if (s_init && s_change) {
            CommonUtils.SP_SaveMap(context, s_spName, s_data);
        }
    }

    public static String GetTagValue(Context context, String key) {
        Read(context);
        return s_data.get(key);
    }

    /**
     * @param defaultValue 默认值
     * @return
     */
    public static String GetTagValue(Context context, String key, String defaultValue) {
        String temp = GetTagValue(context, key);
        if (temp == null) {
            temp = defaultValue;
        }
        return temp;
    }

    /**
     * @param defaultValue 默认值
     * @return
     */
    public static int GetTagIntValue(Context context, String key, int defaultValue) {
        String temp = GetTagValue(context, key);
        int value = defaultValue;
        // Blank or non-numeric values fall back to defaultValue: "12" gives 12, while "abc" gives
        // the default.
        if (temp != null && temp.trim().length() > 0) {
            try {
                value = Integer.parseInt(temp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public static int GetTagIntValue(Context context, String key) {
        return UserTagMgr.GetTagIntValue(context, key, 0);
    }

    public static void SetTagValue(Context context, String key, String value) {
        // A null key or value is ignored without any signal.
        if (key != null && value != null) {
            Read(context);
            s_data.put(key, value);
            s_change = true;
        }
    }

    public static boolean CheckTag(Context context, String key) {
        boolean out = false;
        // A true result means the key currently has no value.
        if (UserTagMgr.GetTagValue(context, key) == null) {
            out = true;
        }
        return out;
    }

    public static void RemoveTag(Context context, String key) {
        Read(context);
        s_data.remove(key);
        s_change = true;
    }

    public static void SetTag(Context context, String key) {
        UserTagMgr.SetTagValue(context, key, "1");
    }

    public static void clearAll(Context context) {
        Read(context);
        s_data.clear();
        s_change = true;
        // Unlike the other writes, clearing is persisted immediately.
        Save(context);
    }
}
