package app.server;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.garmevio.tianutils.CommonUtils;

/**
 * The channel the app was built for: "_" and the channel's tag (e.g. "_r40"), read once at start
 * from the manifest's meta-data "CHANNEL" (empty when the build names none). The version name with
 * the channel is "versionName_tag". The flags say what the channel's boot page shows.
 */
public class ChannelInfo
{
	/** The boot page shows the channel's mark at its bottom (when the channel has one). */
	public static boolean hasBottomImage = true;
	/** The channel shows no boot ad. */
	public static boolean disableBootAd = false;

	private static String sChannel = "";
	private static String sVersionName;

	public static void init(Context context)
	{
		sVersionName = CommonUtils.GetAppVer(context);
		String tag = null;
		try
		{
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			if(meta != null && meta.get("CHANNEL") != null) tag = String.valueOf(meta.get("CHANNEL"));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		sChannel = tag == null || tag.isEmpty() ? "" : (tag.startsWith("_") ? tag : "_" + tag);
	}

	/** "_" and the channel's tag, or "" when there is none. */
	public static String getChannel()
	{
		return sChannel;
	}

	/** The version name with the channel, e.g. "3.2.0_r40"; null before init. */
	public static String getVersionName()
	{
		return sVersionName == null ? null : sVersionName + sChannel;
	}
}
