/*
 * Reads and writes typed settings through whatever SharedPreferences GetSp returns, calling it
 * again on every operation, so the subclass picks the file and any caching. Each Put, Remove and
 * Clear opens and applies its own editor, so several writes are never grouped.
 */
package cn.garmevio.framework2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed values in the SharedPreferences file that the subclass names in GetSp. Writes are applied
 * at once; Save writes them to disk before the app may be killed.
 */
public abstract class AbsPropertyStorage
{
	/**
	 * Every method calls straight into the result, so it must not return null.
	 */
	protected abstract SharedPreferences GetSp(Context context);

	public String GetString(Context context, String key, String def)
	{
		return GetSp(context).getString(key, def);
	}

	public void PutString(Context context, String key, String value)
	{
		GetSp(context).edit().putString(key, value).apply();
	}

	public int GetInt(Context context, String key, int def)
	{
		// Gives def when the key is absent; a value stored under this key with another type makes
		// SharedPreferences throw ClassCastException.
		return GetSp(context).getInt(key, def);
	}

	public void PutInt(Context context, String key, int value)
	{
		GetSp(context).edit().putInt(key, value).apply();
	}

	public long GetLong(Context context, String key, long def)
	{
		return GetSp(context).getLong(key, def);
	}

	public void PutLong(Context context, String key, long value)
	{
		GetSp(context).edit().putLong(key, value).apply();
	}

	public boolean GetBoolean(Context context, String key, boolean def)
	{
		return GetSp(context).getBoolean(key, def);
	}

	public void PutBoolean(Context context, String key, boolean value)
	{
		GetSp(context).edit().putBoolean(key, value).apply();
	}

	public void Remove(Context context, String key)
	{
		GetSp(context).edit().remove(key).apply();
	}

	public void Clear(Context context)
	{
		GetSp(context).edit().clear().apply();
	}

	public void Save(Context context)
	{
		// A null context skips the commit instead of reaching GetSp.
		if(context != null)
		{
			GetSp(context).edit().commit();
		}
	}
}
