/*
 * Static entry point that returns the shared CircleShare singleton as a ShareApi.
 */
package com.garnefen.cn.circlesdk;

import android.content.Context;

/**
 * 分享入口类
 */
public class CircleShareProvider {
    public CircleShareProvider() {
    }

    public static synchronized ShareApi getApi(final Context context, final int appName) {
        return CircleShare.getInstance(context,appName);
    }
}
