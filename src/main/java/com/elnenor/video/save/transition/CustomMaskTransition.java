/*
 * A mask transition that keeps the inherited program resource but swaps in the mask_custom shader
 * resource, and uploads TransitionItem.WHITE as its mask uniform.
 */
package com.elnenor.video.save.transition;

import com.elnenor.videolibs.R;

import android.content.Context;

import com.elnenor.video.render2.transition.TransitionItem;

public class CustomMaskTransition extends MaskTransition
{

    public CustomMaskTransition(Context appContext)
    {
        super(appContext);
    }

    @Override
    protected float[] getMaskData()
    {
        return TransitionItem.WHITE;
    }

    @Override
    protected int getMaskResource() {
        return R.raw.mask_custom;
    }
}
