/*
 * Reports whether the device has a connected active network, giving false for a null context, a
 * missing ConnectivityManager or no active network.
 */
package com.elnenor.beautypaylibrary.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
	// 获取网络是否可用
	public static Boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		} else {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				// Both CONNECTED and CONNECTING pass this check, after isConnected has already
				// returned true.
				if (info.getState() == NetworkInfo.State.CONNECTED || info.getState() == NetworkInfo.State.CONNECTING) {
					return true;
				}
			}
		}
		return false;
	}
}
