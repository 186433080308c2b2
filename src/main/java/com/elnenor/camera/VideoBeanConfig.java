/*
 * Static settings: a video bean cache file path, built at class load through AppHolder's
 * application context, and a size limit.
 */
package com.elnenor.camera;

import com.elnenor.framework.AppHolder;

/**
 * Desc:视频bean的配置
 */
public class VideoBeanConfig {
    public static final String videoBeanPath = AppHolder.getInstance().getApplicationContext().getCacheDir() +"/videoBeans.txt";
    public static int maxSize = 3400;
}
