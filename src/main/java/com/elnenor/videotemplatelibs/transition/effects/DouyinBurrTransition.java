/*
 * Two-input transition whose fragment shader gets two fixed factors, glitchFactor and
 * rgbGlitchFactor, on top of the base uniforms. initLocations resolves their locations after the
 * base lookup, and applyUniforms sends the same constants on every draw. These two factors
 * therefore never change over the course of the transition.
 */
package com.elnenor.videotemplatelibs.transition.effects;

import static android.opengl.GLES20.glGetUniformLocation;
import static android.opengl.GLES20.glUniform1f;

import android.content.Context;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;

public class DouyinBurrTransition extends TransitionFilter {
    private int glitchHandle;
    private int rgbGlitchHandle;

    public DouyinBurrTransition(Context context) {
        super(context, GlUtil2.readShaderSource(context, R.raw.image_default_vertex),
                GlUtil2.readShaderSource(context, R.raw.libs_fragment_transition_dou_yin_burr));
    }

    @Override
    protected void onInit() {
        super.onInit();
    }

    /**
     * Locations must be resolved before applyUniforms, or both handles stay at 0.
     */
    @Override
    protected void initLocations() {
        super.initLocations();
        glitchHandle = glGetUniformLocation(getProgram(), "glitchFactor");
        rgbGlitchHandle = glGetUniformLocation(getProgram(), "rgbGlitchFactor");
    }


    @Override
    protected void applyUniforms(boolean oes) {
        super.applyUniforms(oes);
        // The constants are re-sent on every draw rather than once after linking: 1.2 for
        // glitchFactor and 0.02 for rgbGlitchFactor.
        glUniform1f(glitchHandle, 1.2f);
        glUniform1f(rgbGlitchHandle, 0.02f);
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
