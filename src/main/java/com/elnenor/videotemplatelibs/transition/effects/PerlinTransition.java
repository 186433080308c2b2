/*
 * Draws a transition from the default vertex resource and the perlin fragment resource. It adds
 * two float uniforms, scale and smoothness. They are located after the base lookups and set after
 * the base uniforms on every applyUniforms call.
 */
package com.elnenor.videotemplatelibs.transition.effects;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;

//Perlin噪音
public class PerlinTransition extends TransitionFilter {


    private int scaleLocation;
    private int smoothnessLocation;

    public PerlinTransition(Context context) {
        super(context, GlUtil2.readShaderSource(context, R.raw.image_default_vertex), GlUtil2.readShaderSource(context, R.raw.libs_fragment_transition_perlin));
    }

    @Override
    protected void initLocations() {
        super.initLocations();

        scaleLocation = GLES20.glGetUniformLocation(getProgram(), "scale");
        smoothnessLocation = GLES20.glGetUniformLocation(getProgram(), "smoothness");
    }

    @Override
    protected void applyUniforms(boolean beforeDraw) {
        super.applyUniforms(beforeDraw);

        // Both values are fixed, at 4.0 and 0.5, and progress does not change them here. A -1
        // location from a missing uniform turns the call into a no-op.
        GLES20.glUniform1f(scaleLocation, 4.0f);
        GLES20.glUniform1f(smoothnessLocation, 0.5f);
    }

    @Override
    protected boolean isRepeating() {
        return false;
    }

    @Override
    protected boolean isFlipY() {
        return false;
    }
}
