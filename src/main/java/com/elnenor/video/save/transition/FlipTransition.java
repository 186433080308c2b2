package com.elnenor.video.save.transition;

import android.content.Context;

import com.elnenor.video.render2.transition.TransitionItem;

public class FlipTransition extends MaskTransition {
    public FlipTransition(Context context) {
        super(context);
    }

    @Override
    protected float[] getMaskData() {
        return TransitionItem.BLACK;
    }

    @Override
    protected int getMaskResource() {
        // Same mask data as SlideTransition, but with its own mask resource.
        return 2131689553;
    }
}
