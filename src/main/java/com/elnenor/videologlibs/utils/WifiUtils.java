/*
 * Reports whether the Wi-Fi radio is switched on, which is not the same as being connected; a null
 * context gives false.
 */
package com.elnenor.videologlibs.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiUtils
{
	public static boolean isWifiEnabled(Context context)
	{
		boolean ret = false;
		if(context != null)
		{
			// The application context is used for the system service lookup.
			Context appContext = context.getApplicationContext();
			WifiManager wifiManager = (WifiManager)appContext.getSystemService(Context.WIFI_SERVICE);
			ret = wifiManager.isWifiEnabled();
		}
		return ret;
	}
}
