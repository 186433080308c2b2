/*
 * Supplies MaskTransition with TransitionItem.BLACK as mask data and the raw flip fragment shader.
 */
package com.elnenor.video.save.transition;

import android.content.Context;

import com.elnenor.video.render2.transition.TransitionItem;
import com.elnenor.videolibs.R;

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
        return R.raw.fragment_transition_flip;
    }
}
