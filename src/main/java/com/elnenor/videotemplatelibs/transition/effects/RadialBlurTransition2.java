/*
 * Radial blur transition that feeds its shader the current frame width and height as bufferW and
 * bufferH. initLocations adds those two uniforms to the base lookup, and applyUniforms sends them
 * after the base uniforms. Flipping and repeating are both turned off.
 */
package com.elnenor.videotemplatelibs.transition.effects;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;

public class RadialBlurTransition2 extends TransitionFilter {
    /**
     * Location of the bufferW uniform; bufferHLocation below holds the one for bufferH.
     */
    private int bufferWLocation;
    private int bufferHLocation;

    public RadialBlurTransition2(Context context){
        super(context, GlUtil2.readShaderSource(context,
                R.raw.image_default_vertex),
                GlUtil2.readShaderSource(context,
                        R.raw.libs_fragment_transition_radial_blur));
    }

    @Override
    protected void applyUniforms(boolean isFirstPass) {
        super.applyUniforms(isFirstPass);
        // Both sizes are read again on every applyUniforms call, so the shader always sees the
        // current frame size. They are sent as floats.
        GLES20.glUniform1f(bufferWLocation,getFrameWidth());
        GLES20.glUniform1f(bufferHLocation,getFrameHeight());
    }

    @Override
    protected void initLocations() {
        super.initLocations();
        // Looked up once per program, after the base locations; applyUniforms writes to these two
        // locations on every frame.
        bufferWLocation = GLES20.glGetUniformLocation(getProgram(), "bufferW");
        bufferHLocation = GLES20.glGetUniformLocation(getProgram(), "bufferH");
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
