/*
 * Two frame scale modes, each tied to an integer code for lookup.
 */
package com.elnenor.videotemplatelibs.template.bean;

public enum FrameScaleType {
    scale_full_in(1),//满铺适配
    scale_not_full_in(2);//非满铺适配

    private int mValue;

    private FrameScaleType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Zero or negative codes map to scale_full_in, and a positive code with no matching constant,
     * such as 3, returns null.
     */
    public static FrameScaleType getScaleType(int value){
        if(value<=0){
            return scale_full_in;
        }
        FrameScaleType ret = null;
        for(FrameScaleType type: FrameScaleType.values()){
            if(type.getValue()==value){
                ret = type;
                break;
            }
        }
        return ret;
    }
}
