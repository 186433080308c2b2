/*
 * Constant page ids that screens pass to FaceTJManager.trackPageStart and trackPageEnd.
 */
package com.garmevio.changeface_v.count;

/**
 * 类描述：统计 pageId
 */
public class FacePageIdConstants {
    // 相机换脸页
    public static final String 拍摄页 = "P520_B02_M01_P02_L1";
    public static final String 相册页 = "P520_B02_M01_P03_L1";
    public static final String 确认页 = "P520_B02_M01_P04_L1";
    public static final String 换脸页 = "P520_B02_M01_P05_L1";
    public static final String 分享页 = "P520_B02_M01_P06_L11";
    /**
     * 相机换脸活动介绍页
     */
    public static final String 活动介绍页 = "P520_B01_M01_P01_L1";

}
