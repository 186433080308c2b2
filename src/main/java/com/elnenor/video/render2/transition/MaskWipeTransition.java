/*
 * Mask transition that uses the black mask vector with the default mask_wipe_frag shader.
 */
package com.elnenor.video.render2.transition;

import android.content.Context;

public class MaskWipeTransition extends MaskTransition {

    public MaskWipeTransition(Context context) {
        super(context);
    }

    @Override
    protected float[] getMaskVector() {
        return MaskColors.BLACK;
    }
}
