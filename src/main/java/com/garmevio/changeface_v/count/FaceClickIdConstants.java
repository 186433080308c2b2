/*
 * Constant ids that the face-swap screens pass to FaceTJManager.trackClick, grouped by screen:
 * capture, album, confirm, swap, share and introduction.
 */
package com.garmevio.changeface_v.count;

/**
 * 类描述：统计点击 id
 */
public class FaceClickIdConstants {
    // 拍摄页
    public static final String 拍摄页_返回 = "P520_B01_M01_P02_L1_F00";
    public static final String 拍摄页_拍摄按钮 = "P520_B01_M01_P02_L1_F01";
    public static final String 拍摄页_提示 = "P520_B01_M01_P02_L1_F02";
    public static final String 拍摄页_前后置切换 = "P520_B01_M01_P02_L1_F03";
    public static final String 拍摄页_打开相册 = "P520_B01_M01_P02_L1_F04";
    // 相册页
    public static final String 相册页_返回 = "P520_B01_M01_P03_L1_F00";
    public static final String 相册页_选图 = "P520_B01_M01_P03_L1_F01";
    // 确认页
    public static final String 确认页_返回 = "P520_B01_M01_P04_L1_F00";
    public static final String 确认页_重选 = "P520_B01_M01_P04_L1_F01";
    public static final String 确认页_开始换脸 = "P520_B01_M01_P04_L1_F02";
    // 换脸页
    public static final String 换脸页_返回 = "P520_B01_M01_P05_L1_F00";
    public static final String 换脸页_保存 = "P520_B01_M01_P05_L1_F01";
    public static final String 换脸页_选择素材 = "P520_B01_M01_P05_L1_F02";
    // 分享页
    public static final String 分享页_返回 = "P520_B01_M01_P06_L11_F00";
    public static final String 分享页_分享 = "P520_B01_M01_P06_L11_F01";
    public static final String 分享页_继续换脸 = "P520_B01_M01_P06_L11_F01";
    public static final String 分享页_回到首页 = "P520_B01_M01_P06_L11_F00";
    // 活动介绍页
    public static final String 活动介绍页_返回 = "P520_B01_M01_P01_L1_F00";
    /**
     * Sent when the introduction confirm button is tapped, and only if IntroduceManager has a
     * listener registered.
     */
    public static final String 活动介绍页_立即参与 = "P520_B01_M01_P01_L1_F02";

}
