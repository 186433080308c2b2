/*
 * Supplies MaskTransition with TransitionItem.BLACK as mask data and overrides nothing else.
 */
package com.elnenor.video.save.transition;

import android.content.Context;

import com.elnenor.video.render2.transition.TransitionItem;

public class SlideTransition extends MaskTransition {
    public SlideTransition(Context context) {
        super(context);
    }

    @Override
    protected float[] getMaskData() {
        return TransitionItem.BLACK;
    }

}
