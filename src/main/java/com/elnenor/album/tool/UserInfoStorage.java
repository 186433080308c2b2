/*
 * Stores user info strings in the private "user_info_sp" SharedPreferences through a lazily
 * created single instance; the static wrappers forward to the AbsPropertyStorage put, get and
 * clear methods.
 */
package com.elnenor.album.tool;

import android.content.Context;
import android.content.SharedPreferences;

import cn.garmevio.framework2.AbsPropertyStorage;

/**
 * 个人信息缓存工具类
 */

public class UserInfoStorage extends AbsPropertyStorage {
    private static UserInfoStorage mInstance;
    private SharedPreferences sp;

    //获取实例
    public static UserInfoStorage getInstance() {
        if (mInstance == null)
            mInstance = new UserInfoStorage();
        return mInstance;
    }

    private UserInfoStorage() {
    }

    @Override
    protected SharedPreferences GetSp(Context context) {
        // The prefs object comes from the context passed on the first call and is reused
        // afterwards.
        if (sp == null) {
            sp = context.getSharedPreferences("user_info_sp", Context.MODE_PRIVATE);
        }
        return sp;
    }

    public static void putUserInfo(Context context, String key, String value) {
        // A null key or value is dropped, not stored.
        if (key == null || value == null) return;
        getInstance().PutString(context, key, value);
    }

    public static String getValue(Context context, String key) {
        return getUserInfo(context, key);
    }

    public static String getUserInfo(Context context, String key) {
        // A missing key yields null.
        return getInstance().GetString(context, key, null);
    }


    public static void clearUserInfo(Context context) {
        getInstance().Clear(context);
    }
}
