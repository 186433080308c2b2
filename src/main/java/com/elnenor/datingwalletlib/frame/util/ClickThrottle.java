/*
 * Process-wide click throttle: isClickAllowed returns true at most once per 1000 ms across all
 * callers, since the timestamp is static. The first call passes because lastClickTime starts at 0.
 */
package com.elnenor.datingwalletlib.frame.util;

//判断是非繁琐点击处理类
//使用 if (!ClickThrottle.isClickAllowed()) {return;}
public class ClickThrottle {
    private static long lastClickTime = 0;

    public static boolean isClickAllowed() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime >= 1000) {
            lastClickTime = currentTime;
            return true;
        }
        return false;
    }


}
