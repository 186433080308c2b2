/*
 * Scales design pixel sizes to the real screen using ShareData's measured dimensions, rounding to
 * nearest by adding 0.5 before truncating. The 1280 and 1920 width variants assume a 16:9 height
 * derived from the real width.
 */
package com.elnenor.utils;

import cn.garmevio.tianutils.ShareData;

public class ScreenAdapter {
    public static int adaptHeight1280(int height) {
        return (int) ((height * ShareData.m_screenRealHeight) / 1280.0F + 0.5F);
    }

    public static int adaptWidth1280(int width) {
        // On a 720-wide screen the implied height is 1280, so adaptWidth1280(1280) returns 1280.
        return (int) (((float) width * (16.0F * ShareData.m_screenRealWidth / 9.0F)) / 1280.0F + 0.5F);
    }

    public static int adaptHeight1920(int height) {
        return (int) ((height * ShareData.m_screenRealHeight) / 1920.0F + 0.5F);
    }

    public static int adaptWidth1920(int width) {
        return (int) (((float) width * (16.0F * ShareData.m_screenRealWidth / 9.0F)) / 1920.0F + 0.5F);
    }

    public static int adaptWidth720(int width) {
        return (int) ((width * ShareData.m_screenRealWidth) / 720.0F + 0.5F);
    }

    public static int adaptWidth1080(int width) {
        return (int) ((width * ShareData.m_screenRealWidth) / 1080.0F + 0.5F);
    }
}
