/*
 * A mask transition that keeps the default program and mask_default resources and only supplies
 * TransitionItem.WHITE as mask data.
 */
package com.elnenor.video.save.transition;

import android.content.Context;

import com.elnenor.video.render2.transition.TransitionItem;

public class PlainMaskTransition extends MaskTransition
{

    public PlainMaskTransition(Context appContext)
    {
        super(appContext);
    }

    @Override
    protected float[] getMaskData()
    {
        return TransitionItem.WHITE;
    }
}
