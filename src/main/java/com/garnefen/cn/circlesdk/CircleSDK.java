package com.garnefen.cn.circlesdk;

import android.content.Context;

public class CircleSDK {

	
	/**
	 * Returns the shared CircleApi; the appkey takes effect only on the first call, the context on each.
	 */
	public static synchronized ICIRCLEAPI createApi(Context context,int appkey){

		return CircleApi.getInstance(context,appkey);
		
	}
	
}
