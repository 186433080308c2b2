package com.garnefen.cn.circlesdk;

import android.content.Context;

public class CircleSDK {

	
	/**
	 * Returns the shared CircleApi; context and appkey take effect only on the first call.
	 */
	public static synchronized ICIRCLEAPI createApi(Context context,int appkey){

		return CircleApi.getInstance(context,appkey);
		
	}
	
}
