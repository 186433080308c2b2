/*
 * Scales design sizes to the current screen by their ratio to a reference height or width,
 * rounding half up.
 */
package com.elnenor.videologlibs.utils;

import cn.garmevio.tianutils.ShareData;

public class DimenUtils {

    // 按 1280 高度的设计稿缩放
    public static int scaleHeight(int targetDi) {
        // For example, 100 on a screen 1920 pixels high gives 100*1920/1280 + 0.5 = 150.5, which
        // truncates to 150.
        return (int) (1.0f * targetDi * ShareData.m_screenRealHeight / 1280 + 0.5f);
    }

    public static int scaleWidth16x9(int targetDi) {
        // The width is stretched by 16/9 before it is divided by 1920, so on a 1080-wide screen a
        // value of 100 stays 100.
        return (int) (1.0f * targetDi * ShareData.m_screenRealWidth * 16.0f / 9 / 1920 + 0.5f);
    }

    public static int scaleWidth720(int targetDi){
        return (int) (1.0f * targetDi * ShareData.m_screenRealWidth / 720 + 0.5f);
    }

    public static int scaleWidth1080(int targetDi) {
        return (int) (1.0f * targetDi * ShareData.m_screenRealWidth / 1080 + 0.5f);
    }
}
