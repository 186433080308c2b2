/*
 * A mask transition whose mask colour is opaque white. Everything else is inherited from
 * MaskTransition.
 */
package com.elnenor.video.render2.transition;

import android.content.Context;

public class WhiteTransition extends MaskTransition
{
    public WhiteTransition(Context context)
    {
        super(context);
    }

    @Override
    protected float[] getMaskVector()
    {
        return TransitionItem.WHITE;
    }

}
