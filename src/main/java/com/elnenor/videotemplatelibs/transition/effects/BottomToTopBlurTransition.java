/*
 * Two-input transition whose effect lives entirely in the bottom-to-top blur fragment shader
 * paired with the default vertex shader. Every setup and uniform hook only calls the base class,
 * so the class itself just fixes the flip and repeat flags to false.
 */
package com.elnenor.videotemplatelibs.transition.effects;

import android.content.Context;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;

public class BottomToTopBlurTransition extends TransitionFilter {


    public BottomToTopBlurTransition(Context context) {
        super(context, GlUtil2.readShaderSource(context, R.raw.image_default_vertex),
                GlUtil2.readShaderSource(context, R.raw.libs_fragment_transition_bottom_to_top_blur));
    }

    @Override
    protected void onInit() {
        super.onInit();
    }

    @Override
    protected void initLocations() {
        super.initLocations();
    }

    @Override
    protected void applyUniforms(boolean oes) {
        super.applyUniforms(oes);
    }

    @Override
    protected boolean isFlipY() {
        return false;
    }

    /**
     * Reported as false so the base progress logic treats this transition as one-shot.
     */
    @Override
    protected boolean isRepeating() {
        return false;
    }
}
