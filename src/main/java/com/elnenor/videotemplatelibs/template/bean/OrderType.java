/*
 * Playback order modes, each tied to an integer code.
 */
package com.elnenor.videotemplatelibs.template.bean;

/**
 * 模板之间切换的方式
 */
public enum OrderType {
    RANDOM(0),        //随机
    ORDER(1),        //顺序
    ORDER_SCENE(2),     //顺序
    ;

    private int mType;

    private OrderType(int type) {
        mType = type;
    }

    public int getValue() {
        return mType;
    }

    /**
     * Zero, negative and unknown codes all resolve to RANDOM, so the result is never null. For
     * example, 1 gives ORDER and 7 gives RANDOM.
     */
    public static OrderType getOrderType(int value) {
        //默认为随机播放
        if (value <= 0) {
            return RANDOM;
        }
        OrderType ret = RANDOM;
        for (OrderType type : OrderType.values()) {
            if (type.getValue() == value) {
                ret = type;
                break;
            }
        }
        return ret;
    }
}
