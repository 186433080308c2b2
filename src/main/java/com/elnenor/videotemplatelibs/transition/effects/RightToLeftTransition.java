package com.elnenor.videotemplatelibs.transition.effects;

import android.content.Context;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;

/**
 * Plain right-to-left transition. applyUniforms, initLocations and onEnd only defer to the base
 * class, and it adds no uniforms of its own.
 */
public class RightToLeftTransition extends TransitionFilter {

    public RightToLeftTransition(Context context){
        super(context, GlUtil2.readShaderSource(context, R.raw.image_default_vertex),//VertexShader
                GlUtil2.readShaderSource(context, R.raw.libs_fragment_transition_right_to_left));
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
