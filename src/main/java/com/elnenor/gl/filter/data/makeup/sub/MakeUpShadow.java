package com.elnenor.gl.filter.data.makeup.sub;

import com.elnenor.gl.filter.data.makeup.IMakeUpShadow;

public class MakeUpShadow implements IMakeUpShadow {
    /** 1 nose, 2 face, anything else the whole frame */
    public int shadowType;
    public int shadowId;
    /** the shading image's drawable id */
    public int shadowRes;
    public float shadowAlpha;

    @Override
    public int getShadowType() {
        return shadowType;
    }

    @Override
    public Object getShadowRes() {
        return shadowRes;
    }

    @Override
    public float getShadowAlpha() {
        return shadowAlpha;
    }
}
