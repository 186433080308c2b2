/*
 * Two-input transition whose look comes entirely from the alpha fragment shader, drawn over the
 * shared default vertex shader. Setup and uniform hooks only defer to TransitionFilter, so the
 * class adds nothing except fixing both the flip and repeat flags to false.
 */
package com.elnenor.videotemplatelibs.transition.effects;

import android.content.Context;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;

public class AlphaTransition extends TransitionFilter {


    public AlphaTransition(Context context) {
        super(context, GlUtil2.readShaderSource(context, R.raw.image_default_vertex),
                GlUtil2.readShaderSource(context, R.raw.libs_fragment_transition_alpha));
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
     * Reported as false so progress handling that consults this flag treats the transition as
     * one-shot rather than looping.
     */
    @Override
    protected boolean isRepeating() {
        return false;
    }
}
