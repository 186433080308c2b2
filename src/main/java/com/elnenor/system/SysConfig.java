package com.elnenor.system;

import android.content.Context;

import cn.garmevio.tianutils.CommonUtils;

import com.elnenor.framework.AppHolder;

/**
 * The app's version and its first run after an install or update (kept by AppHolder).
 */
public class SysConfig
{
	/** The full version name, with its channel suffix. */
	public static String GetAppVer(Context context)
	{
		return CommonUtils.GetAppVer(context);
	}

	/** The version name without the "_" suffix. */
	public static String GetAppVerNoSuffix(Context context)
	{
		String ver = GetAppVer(context);
		if(ver == null) return null;
		int pos = ver.indexOf('_');
		return pos < 0 ? ver : ver.substring(0, pos);
	}

	public static boolean IsUpdateFirstRun(Context context)
	{
		return AppHolder.getInstance().IsUpdateFirstRun();
	}

	/** false marks this version's first run as done; true makes the next start count as one again. */
	public static void SetUpdateFirstRun(Context context, boolean firstRun)
	{
		if(firstRun)
		{
			AppHolder.getInstance().ClearVerCode();
		}
		else
		{
			AppHolder.getInstance().SaveVerCode();
		}
	}

	/** The values are written as they are set; nothing is left to save. */
	public static void Save(Context context)
	{
	}
}
