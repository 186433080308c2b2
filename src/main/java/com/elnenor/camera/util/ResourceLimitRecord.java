/*
 * Collects strings in a static buffer, each followed by an underscore. It stores the buffer in the
 * setting cache and clears it, and loadRecord splits the stored value back on underscores.
 */
package com.elnenor.camera.util;

import android.content.Context;

import com.elnenor.setting.SettingCache;

public class ResourceLimitRecord {
	
	public static String recordBuffer = "";
	
	public static void clearBuffer() {
		recordBuffer = "";
	}
	
	public synchronized static void saveRecord(Context context) {
		SettingCache.putString(context, "resource_limit_free_over_time", recordBuffer);
		SettingCache.save(context);
		recordBuffer = "";
	}
	
	
	public static void appendRecord(String recordString) {
		recordBuffer += recordString + "_";
	}
	
	public synchronized static String[] loadRecord(Context context) {
		String vecord = SettingCache.getString(context, "resource_limit_free_over_time", "");
		// String.split drops trailing empty strings, so a stored "a_b_" yields two entries.
		return vecord.split("_");
	}
	
}
