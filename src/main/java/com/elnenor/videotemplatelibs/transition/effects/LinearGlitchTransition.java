/*
 * Draws a transition from the default vertex resource and the linearglitch fragment resource,
 * adding three float uniforms. Their locations are found in initLocations after the base lookups.
 * applyUniforms uploads fixed values for all three after the base uniforms on every draw, so only
 * the base uniforms change over the transition.
 */
package com.elnenor.videotemplatelibs.transition.effects;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;

//linear_glitch
public class LinearGlitchTransition extends TransitionFilter {
    private int vignetteStrengthLocation;
    private int aberrationStrengthLocation;
    private int glitchSizeLocation;

    public LinearGlitchTransition(Context context) {
        super(context, GlUtil2.readShaderSource(context, R.raw.image_default_vertex), GlUtil2.readShaderSource(context, R.raw.libs_fragment_transition_linearglitch));
    }

    @Override
    protected void onInit() {
        super.onInit();
    }
    @Override
    protected void initLocations() {
        super.initLocations();
        // A name the shader lacks gives -1, and GL ignores every later glUniform1f call on -1, so
        // a mismatched name fails without an error.
        vignetteStrengthLocation = GLES20.glGetUniformLocation(getProgram(), "vVignetteStrength");
        aberrationStrengthLocation = GLES20.glGetUniformLocation(getProgram(), "vAberrationStrength");
        glitchSizeLocation = GLES20.glGetUniformLocation(getProgram(), "vGlitchSize");
    }

    @Override
    protected void applyUniforms(boolean beforeDraw) {
        super.applyUniforms(beforeDraw);
        // These are constants: 0.6 for vVignetteStrength, 5 for vAberrationStrength and 0.05 for
        // vGlitchSize. None depends on progress.
        GLES20.glUniform1f(vignetteStrengthLocation, 0.6f);
        GLES20.glUniform1f(aberrationStrengthLocation, 5f);
        GLES20.glUniform1f(glitchSizeLocation, 0.05f);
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
