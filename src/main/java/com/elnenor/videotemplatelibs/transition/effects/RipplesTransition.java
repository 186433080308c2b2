/*
 * Ripple transition that adds two fixed shader inputs, amplitude and speed, on top of the base
 * uniforms. initLocations finds them once, and each applyUniforms call sends the same constants
 * after the base values.
 */
package com.elnenor.videotemplatelibs.transition.effects;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;

public class RipplesTransition extends TransitionFilter {
    private int amplitudeLocation;
    private int speedLocation;

    public RipplesTransition(Context context){
        super(context,
                GlUtil2.readShaderSource(context, R.raw.image_default_vertex),
                GlUtil2.readShaderSource(context, R.raw.libs_fragment_transition_ripples));
    }

    @Override
    protected void applyUniforms(boolean isFirstPass) {
        super.applyUniforms(isFirstPass);
        // These are literals, not fields: every frame gets amplitude 100 and speed 50 whatever the
        // progress, so changing the look means editing these values.
        GLES20.glUniform1f(amplitudeLocation,100.0f);
        GLES20.glUniform1f(speedLocation,50.0f);
    }

    @Override
    protected void initLocations() {
        super.initLocations();
        amplitudeLocation = GLES20.glGetUniformLocation(getProgram(),"amplitude");
        speedLocation = GLES20.glGetUniformLocation(getProgram(),"speed");
    }

    /**
     * Unlike the other effects, isFlipY is not overridden here, so the base class default
     * applies.
     */
    @Override
    protected boolean isRepeating() {
        return false;
    }
}
