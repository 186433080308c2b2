/*
 * Second swirl stage: a vortex shader driven by progress, with fixed strength values.
 * initLocations fills the base location fields itself under this shader's names, and applyUniforms
 * sends only this stage's four uniforms, so neither calls its base version. SwirlBlurTransition
 * feeds this stage the output of the first one.
 */
package com.elnenor.videotemplatelibs.transition.effects;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;

public class SwirlBlurS2Transition extends TransitionFilter {
    private int strengthLocation;
    private int vortexAngleLocation;
    private int vortexStrengthLocation;

    public SwirlBlurS2Transition(Context context){
        super(context,
                GlUtil2.readShaderSource(context, R.raw.vertex_transition_swirl_blur_s2),
                GlUtil2.readShaderSource(context, R.raw.fragment_transition_swirl_blur_s2));
    }

    @Override
    protected void applyUniforms(boolean isFirstPass) {
        // super.applyUniforms is not called. In this stage progressLocation is the "iTime" uniform,
        // so both iTime and VortexAngle receive progress.
        GLES20.glUniform1f(progressLocation, progress);
        GLES20.glUniform1f(vortexAngleLocation, progress);

        // These are the same on every frame: strength 0.22 and VortexStrength 0.1. With progress
        // 0.5, iTime and VortexAngle both get 0.5.
        GLES20.glUniform1f(strengthLocation, 0.22f);
        GLES20.glUniform1f(vortexStrengthLocation, 0.1f);
    }

    @Override
    protected void initLocations() {
        // super.initLocations is not called. The base fields are looked up under this shader's
        // names, and progressLocation points at "iTime" rather than "progress".
        positionLocation = GLES20.glGetAttribLocation(getProgram(), "position");
        textureCoordinateLocation = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate");
        matrixLocation = GLES20.glGetUniformLocation(getProgram(), "vMatrix");
        texture1Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture1");
        texture2Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        progressLocation = GLES20.glGetUniformLocation(getProgram(), "iTime");
        // If the shader lacks one of these names, glGetUniformLocation returns -1, and GL ignores
        // a glUniform1f call made on location -1.
        strengthLocation = GLES20.glGetUniformLocation(getProgram(), "strength");
        vortexAngleLocation = GLES20.glGetUniformLocation(getProgram(), "VortexAngle");
        vortexStrengthLocation = GLES20.glGetUniformLocation(getProgram(), "VortexStrength");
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
