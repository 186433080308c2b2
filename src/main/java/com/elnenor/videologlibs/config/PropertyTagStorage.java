/*
 * Stores string tags in a SharedPreferences file whose name comes from VlogGlobalConfig. It does
 * this through a lazily created singleton whose reads, writes and saves go through
 * AbsPropertyStorage's GetString, PutString and Save. A tag counts as set when any value exists
 * for its key, and SetTag writes "1". Theme unlock flags use a fixed prefix plus the theme id as
 * the key, and unlockTheme calls Save right after writing.
 */
package com.elnenor.videologlibs.config;

import android.content.Context;
import android.content.SharedPreferences;

import cn.garmevio.framework2.AbsPropertyStorage;

/****
 *  简单管理类
 */
public class PropertyTagStorage extends AbsPropertyStorage {
    private static PropertyTagStorage instance;
    private SharedPreferences prefs;

    /**
     * Returns true when the tag is absent, meaning no value is stored, or when id is null.
     */
    public synchronized static boolean CheckTag(Context context, Object id) {
        String value = GetTagValue(context, id);
        if (value == null) {
            return true;
        }
        return false;
    }

    public synchronized static String GetTagValue(Context context, Object id) {
        if (id != null) {
            // The null default makes a missing key come back as null, which CheckTag treats as
            // unset.
            return getInstance().GetString(context, id.toString(), null);
        }
        return null;
    }

    public synchronized static void SaveIn(Context context) {
        getInstance().Save(context);
    }

    public synchronized static void SetTag(Context context, Object id) {
        SetTagValue(context, id, "1");
    }

    public synchronized static void SetTagValue(Context context, Object id, String value) {
        // A null id or a null value returns without writing anything.
        if (id != null && value != null) {
            getInstance().PutString(context, id.toString(), value);
        }
    }

    private PropertyTagStorage() {

    }

    /**
     * 解锁状态以 "theme_unlock_id_" + id 为key保存在SP中，存在即为已解锁
     */
    public synchronized static boolean isThemeUnlocked(Context context, int id) {
        // Negates CheckTag. For id 7, the theme counts as unlocked once key theme_unlock_id_7
        // holds any value.
        return !CheckTag(context, "theme_unlock_id_" + id);
    }

    public synchronized static void unlockTheme(Context context, int id) {
        SetTag(context, "theme_unlock_id_" + id);
        SaveIn(context);
    }

    @Override
    protected SharedPreferences GetSp(Context context) {
        // Caches the preferences from the first context passed in, so later calls reuse that
        // instance.
        if (prefs == null) {
            prefs = context.getSharedPreferences(VlogGlobalConfig.getSpName(), Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * The lazy creation itself is unsynchronized; the static tag methods reach it while holding
     * the class lock.
     */
    public static PropertyTagStorage getInstance() {
        if (instance == null) {
            instance = new PropertyTagStorage();
        }
        return instance;
    }
}
