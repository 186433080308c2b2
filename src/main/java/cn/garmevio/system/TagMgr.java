package cn.garmevio.system;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small string tags (flags and values the app remembers) in one SharedPreferences file, named by
 * Init. Set values are kept at once; Save writes them to disk.
 */
public class TagMgr
{
	private static final TagMgr sInstance = new TagMgr();
	private static String sName = "tag_mgr_sp";

	public static TagMgr getInstance()
	{
		return sInstance;
	}

	public static void Init(String spName)
	{
		if(spName != null) sName = spName;
	}

	private static SharedPreferences prefs(Context context)
	{
		return context.getSharedPreferences(sName, Context.MODE_PRIVATE);
	}

	public static String GetTagValue(Context context, String tag)
	{
		return GetTagValue(context, tag, null);
	}

	public static String GetTagValue(Context context, String tag, String def)
	{
		return prefs(context).getString(tag, def);
	}

	public static void SetTagValue(Context context, String tag, String value)
	{
		prefs(context).edit().putString(tag, value).apply();
	}

	/** Forgets the tag, so GetTagValue gives the default again. */
	public static void ResetTag(Context context, String tag)
	{
		prefs(context).edit().remove(tag).apply();
	}

	public static void Save(Context context)
	{
		if(context != null) prefs(context).edit().commit();
	}
}
