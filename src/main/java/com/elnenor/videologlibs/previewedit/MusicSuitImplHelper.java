/*
 * Process-wide two-level cache of arbitrary objects, keyed by category and then by a second int
 * key, created on the first put. Reads go through getCached, which returns null for any miss.
 */
package com.elnenor.videologlibs.previewedit;

import android.util.SparseArray;

import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MusicSuitImplHelper
{
    /**
     * Null when the cache was never created, the category is absent or the key is absent; a stored
     * null looks the same as a miss.
     */
    @Nullable
    public static Object getCached(@CacheType int category, int fromCategory)
    {
        SparseArray<Object> arr;
        Object obj = null;
        if (cache != null)
        {
            int location = cache.indexOfKey(category);
            if (location >= 0)
            {
                arr = cache.valueAt(location);
                obj = getFromArray(arr, fromCategory);
            }
        }
        return obj;
    }

    @Nullable
    private static Object getFromArray(SparseArray<Object> arr, int key)
    {
        int location;
        if (arr != null && (location = arr.indexOfKey(key)) >= 0)
        {
            return arr.valueAt(location);
        }
        return null;
    }

    /**
     * Synchronized on the class; creates the cache and category level as needed and replaces any
     * value already under the key.
     */
    public synchronized static void putCached(@CacheType int category
            , int fromCategory
            , @Nullable Object key)
    {
        if (cache == null)
        {
            cache = new SparseArray<>();
        }
        SparseArray<Object> arr = cache.get(category);
        if (arr == null)
        {
            arr = new SparseArray<>();
            cache.put(category, arr);
        }
        arr.put(fromCategory, key);
    }

    // 存一些查询结果，可以加快查询速度。
    @Nullable
    private static volatile SparseArray<SparseArray<Object>> cache;

    // 可缓存类别。
    @Retention(RetentionPolicy.SOURCE)
    public @interface CacheType
    {
    }
}
