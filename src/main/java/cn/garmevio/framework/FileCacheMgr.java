package cn.garmevio.framework;

import android.content.Context;

import java.io.File;

/**
 * Hands out fresh file paths in the app's cache folder for temporary images.
 */
public class FileCacheMgr
{
	private static String sDir;
	private static long sLast;

	/** Sets the cache folder and makes it; clear deletes the files left there by a former run. */
	public static synchronized void Init(String dir, boolean clear)
	{
		sDir = dir;
		if(dir == null) return;
		File folder = new File(dir);
		folder.mkdirs();
		if(clear)
		{
			File[] files = folder.listFiles();
			if(files != null)
			{
				for(File f : files)
				{
					if(f.isFile()) f.delete();
				}
			}
		}
	}

	/** A path in the cache folder that no earlier call returned (no extension). */
	public static synchronized String GetAppPath()
	{
		if(sDir == null) return null;
		long t = System.currentTimeMillis();
		if(t <= sLast) t = sLast + 1;
		sLast = t;
		return sDir + File.separator + t;
	}

	/** A fresh path ending with suffix (".jpg" ...). */
	public static String GetAppPath(String suffix)
	{
		String path = GetAppPath();
		return path == null ? null : path + (suffix != null ? suffix : "");
	}

	public static String GetLinePath()
	{
		return GetAppPath(".img");
	}

	/** Falls back to the app's own cache folder when Init has not run. */
	public static String GetLinePath(Context context)
	{
		if(sDir == null && context != null)
		{
			Init(context.getCacheDir().getAbsolutePath(), false);
		}
		return GetLinePath();
	}
}
