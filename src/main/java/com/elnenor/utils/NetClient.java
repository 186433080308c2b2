/*
 * NetCore2 subclass whose constructor ignores its context and whose passThrough returns the url
 * unchanged.
 */
package com.elnenor.utils;

import android.content.Context;

import cn.garmevio.tianutils.NetCore2;

public class NetClient extends NetCore2 {
    public NetClient(Context context) {
    }

    public static String passThrough(Context context, String url) {
        return url;
    }
}
