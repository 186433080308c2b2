/*
 * Answers whether Wi-Fi or mobile data is connected, using ConnectivityManager's per-type network
 * info.
 */
package com.elnenor.videologlibs.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络判断相关
 *
 * 需要在AndroidManifest.xml里面添加访问权限
 * <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE" />
 */
public class NetworkUtils
{
	/**
	 * 移动网络是否已连接
	 */
	public static boolean isMobileConnected(Context context)
	{
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null for a network type the device lacks, which counts here as
        // not connected.
        NetworkInfo mobileNetInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return (mobileNetInfo != null && mobileNetInfo.isConnected());
	}
	
	
	/**
	 * 网络是否已连接
	 */
	public static boolean isNetworkAvailable(Context context) 
	{
        // Wi-Fi is checked first; mobile is queried only when Wi-Fi is not connected.
        return isWifiConnected(context) || isMobileConnected(context);
    }
	
	
	/**
	 * wifi是否已连接
	 */
	public static boolean isWifiConnected(Context context)
	{
		final ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without a connectivity service the device is treated as offline.
		if (connectivity == null) {
            return false;
        }

		final NetworkInfo wifiNetInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return (wifiNetInfo != null && wifiNetInfo.isConnected());
	}

}
