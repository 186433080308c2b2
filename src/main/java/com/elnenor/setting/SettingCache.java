/*
 * A process-wide in-memory copy of a preferences store named spName, guarded by the class lock and
 * loaded lazily on first access through CommonUtils. setSpName must come first: until then load
 * does nothing, reads return null and nothing is persisted. putString and remove only change the
 * map and set dirty; save writes the whole map when loaded and dirty, while putAndSave writes one
 * key at once.
 */
package com.elnenor.setting;

import android.content.Context;

import cn.garmevio.tianutils.CommonUtils;

import java.util.HashMap;

public class SettingCache {
	/**
	 * Null until setSpName is called.
	 */
	protected static String spName;

	protected final static HashMap<String, String> cache = new HashMap<>();
	protected static boolean loaded = false;
	protected static boolean dirty = false;

	public static void setSpName(String spName) {
		SettingCache.spName = spName;
	}

	public synchronized static void save(Context context) {
		// Nothing is written before the store has been read, so a save cannot overwrite stored
		// keys with a partial map.
		if (loaded && dirty) {
			CommonUtils.SP_SaveMap(context, spName, cache);
		}
	}

	public static synchronized String getValue(Context context, String key) {
		load(context);
		return cache.get(key);
	}

	public synchronized static void remove(Context context, String key) {
		load(context);
		cache.remove(key);
		dirty = true;
	}

	public static synchronized void setFlag(Context context, String key) {
		putString(context, key, "1");
	}

	protected synchronized static void load(Context context) {
		if (!loaded && spName != null) {
			CommonUtils.SP_ReadSP(context, spName, cache);
			loaded = true;
		}
	}

	public static synchronized void putString(Context context, String key, String value) {
		// A null key or value is ignored, with no load and no dirty flag.
		if (key != null) {
			if (value != null) {
				load(context);
				cache.put(key, value);
				dirty = true;
			}
		}
	}

	public synchronized static void putAndSave(Context context, String key, String value) {
		load(context);
		cache.put(key, value);
		// When spName is null, loaded stays false and the value lives only in memory.
		if (loaded) {
			CommonUtils.SP_AddKeyValue(context, spName, key, value);
		}
	}

	public synchronized static String getString(Context context, String key, String defValue) {
		String result = getValue(context, key);
		if (result == null) {
			result = defValue;
		}
		return result;
	}

	public synchronized static int getInt(Context context, String key, int defValue) {
		String str = getValue(context, key);

		// The text is parsed as is: "12" gives 12, but " 7" or "abc" fails, prints a stack trace
		// and returns defValue.
		if (str != null && str.trim().length() > 0) {
			try {
				defValue = Integer.parseInt(str);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return defValue;
	}

	public synchronized static int getIntOrZero(Context context, String key) {
		return getInt(context, key, 0);
	}

	public synchronized static boolean isMissing(Context context, String key) {
		return getValue(context, key) == null;
	}

	/**
	 * Returns the live map itself, so callers read and change it outside the class lock.
	 */
	public synchronized static HashMap<String, String> getCache() {
		return cache;
	}
}
