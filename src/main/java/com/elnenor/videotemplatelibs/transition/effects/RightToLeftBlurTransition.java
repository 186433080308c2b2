/*
 * Builds a right-to-left blur transition from the default image vertex shader and its own fragment
 * shader, both read from raw resources when the object is constructed. Beyond that it only answers
 * false to isFlipY and isRepeating.
 */
package com.elnenor.videotemplatelibs.transition.effects;

import android.content.Context;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;

/**
 * Right-to-left blur transition. It adds no uniforms of its own: applyUniforms, initLocations and
 * onEnd only defer to the base class.
 */
public class RightToLeftBlurTransition extends TransitionFilter {

    public RightToLeftBlurTransition(Context context) {
        // Both shader sources are read before the base constructor receives them, so the Context
        // must already be usable at construction time.
        super(context, GlUtil2.readShaderSource(context, R.raw.image_default_vertex),//VertexShader
                GlUtil2.readShaderSource(context, R.raw.libs_fragment_transition_right_to_left_blur));
    }

    @Override
    protected void applyUniforms(boolean isFirstPass) {
        super.applyUniforms(isFirstPass);
    }

    @Override
    protected void initLocations() {
        super.initLocations();
    }

    @Override
    protected void onEnd() {
        super.onEnd();
    }

    @Override
    protected boolean isFlipY() {
        return false;
    }

    @Override
    protected boolean isRepeating() {
        return false;
    }
}
