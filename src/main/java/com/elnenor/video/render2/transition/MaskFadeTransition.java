/*
 * Mask transition using the black mask vector with the mask_fade_frag fragment shader in place of
 * the default.
 */
package com.elnenor.video.render2.transition;

import com.elnenor.videolibs.R;

import android.content.Context;

public class MaskFadeTransition extends MaskTransition {

    public MaskFadeTransition(Context context) {
        super(context);
    }

    @Override
    protected float[] getMaskVector() {
        return MaskColors.BLACK;
    }

    @Override
    protected int fragmentShaderRes() {
        return R.raw.mask_fade_frag;
    }
}
