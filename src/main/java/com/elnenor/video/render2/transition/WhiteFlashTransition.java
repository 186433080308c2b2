/*
 * A mask transition with opaque white as its mask colour and the white_flash raw resource as its
 * fragment shader.
 */
package com.elnenor.video.render2.transition;

import com.elnenor.videolibs.R;

import android.content.Context;

public class WhiteFlashTransition extends MaskTransition
{
    public WhiteFlashTransition(Context context)
    {
        super(context);
    }
    @Override
    protected float[] getMaskVector()
    {
        return TransitionItem.WHITE;
    }
    @Override
    protected int fragmentShaderRes()
    {
        return R.raw.white_flash;
    }
}
