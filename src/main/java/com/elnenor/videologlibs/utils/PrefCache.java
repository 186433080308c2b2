/*
 * Keeps one process-wide string map in front of a named preferences store. init either adopts the
 * given map or loads the store into a new one. get, getInt and put only read and write that map.
 * flush writes the map back to the store, and only after a put has set dirty. Until init has run,
 * every accessor does nothing or returns null.
 */
package com.elnenor.videologlibs.utils;

import android.content.Context;

import cn.garmevio.tianutils.CommonUtils;

import java.util.HashMap;

/**
 * 全局键值对存储缓存框架类
 * 采用HashMap<String,String>形式的缓存，需要人为初始化和传递缓存参数
 */
public class PrefCache {
    /**
     * Set by init. Each accessor checks it before it touches cache.
     */
    private static boolean ready = false;
    protected static String spName = null;
    protected static HashMap<String, String> cache = null;
    protected static boolean dirty = false;

    /**
     * 初始化设置缓存值
     * @param s 缓存文件名
     * @param map 若不为空，则直接作为缓存使用；为空则从本地存储读取
     */
    public static void init(Context context, String s, HashMap<String, String> map){
        ready = true;
        spName = s;
        if(map == null){
            cache = new HashMap<String, String>();
            CommonUtils.SP_ReadSP(context, spName, cache);
        }
        else{
            // The map is kept by reference, so later changes the caller makes to it show up in the
            // cache, and the store is not read.
            cache = map;
        }
    }

    /**
     * 同步本地存储文件的数据只当Cache发生更改的情况下
     */
    public static synchronized void flush(Context context){
        if(ready && cache != null && dirty){
            CommonUtils.SP_SaveMap(context, spName, cache);
        }
    }

    /**
     * 由Key值获取缓存值
     */
    public static synchronized String get(Context context, String key){
        String rv = null;
        if(ready && cache != null){
            rv = cache.get(key);
        }
        return rv;
    }

    /**
     * 由Key值获取缓存值，若获取的缓存值null或为空，则返回默认值
     */
    public static synchronized int getInt(Context context, String key, int default_value) {
        int value;
        String cache_value_str = get(context, key);
        // Null, empty or whitespace-only text counts as absent. Padded text such as " 42 " is not
        // blank, but Integer.parseInt rejects the spaces, so it also falls back to default_value.
        if(cache_value_str == null || cache_value_str.trim().length() <= 0) value = default_value;
        else {
            try {
                value = Integer.parseInt(cache_value_str);
            }catch (Exception e) {
                value = default_value;
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 由Key值做存储Value
     */
    public static synchronized void put(Context context, String key, String value){
        // A null key or value is ignored and leaves dirty as it was, so put cannot store a null.
        if(ready && cache != null && key != null && value != null){
            cache.put(key, value);
            dirty = true;
        }
    }
}
