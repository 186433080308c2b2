/*
 * Maps each resource kind to a fixed int code that is passed to the base resource constructors,
 * e.g. V_Music.GetValue() gives -1879048187.
 */
package com.elnenor.videologlibs.resource;

public enum ResType {
    //背景
    V_Background(-1879048191),

    //背景分组
    V_Background_Group(-1879048190),

    //滤镜分组
    V_Filter_Group(-1879048189),

    //滤镜
    V_Filter(-1879048188),

    //音乐
    V_Music(-1879048187),

    //音乐分组
    V_Music_Group(-1879048186),
    ;
    private int value;

    ResType(int i) {
        value=i;
    }

    public int GetValue()
    {
        return value;
    }
}
