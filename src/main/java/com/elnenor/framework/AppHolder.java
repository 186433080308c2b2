package com.elnenor.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

/**
 * The one holder of the app's Application, activities and site framework.
 */
public class AppHolder extends MyFramework2App
{
	private static final String SP_NAME = "app_holder_sp";
	private static final String KEY_VER_CODE = "ver_code";
	private static final AppHolder sInstance = new AppHolder();

	public static AppHolder getInstance()
	{
		return sInstance;
	}

	public static Application getApp()
	{
		return sInstance.mApplication;
	}

	public static Context getContext()
	{
		return sInstance.mApplication;
	}

	/** The site framework of the current framework activity, or null. */
	public MyFramework getFramework()
	{
		Activity a = getActivity();
		return a instanceof BaseFwActivity ? ((BaseFwActivity<?>)a).getFramework() : null;
	}

	/** True on the first start of this version (install or update) until SaveVerCode. */
	public boolean IsUpdateFirstRun()
	{
		Context ctx = getApplicationContext();
		if(ctx == null) return false;
		return prefs(ctx).getLong(KEY_VER_CODE, -1) != verCode(ctx);
	}

	public void SaveVerCode()
	{
		Context ctx = getApplicationContext();
		if(ctx == null) return;
		prefs(ctx).edit().putLong(KEY_VER_CODE, verCode(ctx)).commit();
	}

	/** Makes the next start count as this version's first run again. */
	public void ClearVerCode()
	{
		Context ctx = getApplicationContext();
		if(ctx == null) return;
		prefs(ctx).edit().remove(KEY_VER_CODE).commit();
	}

	private static SharedPreferences prefs(Context ctx)
	{
		return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	@SuppressWarnings("deprecation")
	private static long verCode(Context ctx)
	{
		try
		{
			PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			return info.versionCode;
		}
		catch(Exception e)
		{
			return 0;
		}
	}
}
