package com.elnenor.glfilter.makeup;

/**
 * Plain holder of makeup ids, colors and opacities; nothing here checks the noted ranges.
 */
public class MakeUpRes {
    /**
     * Both indices start at -1, which reads as unset until assigned.
     */
    public int mStartIndex = -1;
    public int mEndIndex = -1;
    public int mLips;//口红
    public int mLipsColor;//口红颜色 仅前两位为透明度
    public float mLipsOpaqueness;//[0,0.4],透明度
    public int mBlushLeft;//腮红左
    public int mBlushRight;//腮红右
    public int mBlushColor;//腮红颜色 仅前两位为透明度
    public float mBlushOpaqueness;//blush opaqueness[0,1.0],腮红透明度
    public int mEyeShadow;//眼影
    public int mEyeLash; //睫毛
    public int mEyeLine;//眼线
    public int mEyeLashColor; //睫毛颜色 仅前两位为透明度
    public int mEyeLineColor; //眼线颜色
    public int mLipsHighLight;//美妆口红高光
}
