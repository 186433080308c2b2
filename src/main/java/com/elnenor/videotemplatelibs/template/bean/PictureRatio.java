/*
 * Picture aspect ratios keyed by integer codes, including a user-ratio entry and a default entry.
 */
package com.elnenor.videotemplatelibs.template.bean;

/**
 * ratio
 * 图片比例
 */
public enum PictureRatio {
    USER_RATIO(-1),        //使用用户项目初始化的比例
    DEFAULT(0),        // 默认
    RATIO_WH_1_1(1),    //宽高比为1:1
    RATIO_WH_3_4(2),    //宽高比为3:4
    RATIO_WH_235_1(3),  //宽高比为2.35:1
    RATIO_WH_16_9(4),   //宽高比为16:9
    RATIO_WH_9_16(5),   //宽高比为9:16
    RATIO_WH_4_3(6),   //宽高比为4:3
    ;

    private int mRatio;

    private PictureRatio(int ratio) {
        mRatio = ratio;
    }

    public int getValue() {
        return mRatio;
    }

    /**
     * 获取比例
     */
    public static PictureRatio getRatio(int value) {
        PictureRatio ret = DEFAULT;
        for (PictureRatio ratio : PictureRatio.values()) {
            if (ratio.getValue() == value) {
                ret = ratio;
                break;
            }
        }
        return ret;
    }
}
