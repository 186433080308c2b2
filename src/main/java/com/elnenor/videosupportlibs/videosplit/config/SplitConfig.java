/*
 * Base for split settings exposing maxDuration and label; its constructor initialises ShareData
 * with the context before any subclass assigns fields.
 */
package com.elnenor.videosupportlibs.videosplit.config;

import android.content.Context;

import cn.garmevio.tianutils.ShareData;

public abstract class SplitConfig {
    public int maxDuration;
    public String label;

    public SplitConfig(Context context) {
        ShareData.InitData(context);
        int itemHeight = ShareData.PxToDpi_xxhdpi(181);
        int itemWidth = ShareData.PxToDpi_xxhdpi(91);
    }
}
