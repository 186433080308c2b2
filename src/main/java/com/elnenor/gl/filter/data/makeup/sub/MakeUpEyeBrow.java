/*
 * Holds one eyebrow layer in public fields; getEyeBrowRes boxes mEyeBrowColor into an Integer, so
 * the image is always given as a drawable id.
 */
package com.elnenor.gl.filter.data.makeup.sub;

import com.elnenor.gl.filter.data.makeup.IMakeUpEyeBrow;

public class MakeUpEyeBrow implements IMakeUpEyeBrow {
    /** the brow image's drawable id */
    public int mEyeBrowColor;
    public float mEyeBrowAlpha;

    @Override
    public Object getEyeBrowRes() {
        return mEyeBrowColor;
    }

    @Override
    public float getEyeBrowAlpha() {
        return mEyeBrowAlpha;
    }
}
