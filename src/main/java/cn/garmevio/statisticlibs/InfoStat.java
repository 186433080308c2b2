package cn.garmevio.statisticlibs;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.ShareData;

import org.json.JSONObject;

/**
 * The phone's information for the statistics: brand, model, system version, screen size and
 * memory go out as the event "device_info" once for each version of the app.
 */
public class InfoStat
{
	private static final String SP_NAME = "info_stat";
	private static final String KEY_VER = "reported_ver";

	public static void Run(Context context)
	{
		try
		{
			String ver = CommonUtils.GetAppVer(context);
			SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
			if(ver != null && ver.equals(sp.getString(KEY_VER, null))) return;

			ShareData.InitData(context);
			ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
			((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mem);
			JSONObject props = new JSONObject();
			props.put("brand", Build.BRAND);
			props.put("model", Build.MODEL);
			props.put("os_version", Build.VERSION.RELEASE);
			props.put("screen", ShareData.m_screenRealWidth + "x" + ShareData.m_screenRealHeight);
			props.put("memory_mb", mem.totalMem / (1024 * 1024));
			BeautyStat.onClick("device_info", props);
			sp.edit().putString(KEY_VER, ver).apply();
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}
}
