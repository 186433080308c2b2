/*
 * Transitions that load their shaders from raw resources at construction and send a four-component
 * mask vector and the eased progress as uniforms. Subclasses pick the mask through getMaskVector
 * and may swap shaders through the resource methods.
 */
package com.elnenor.video.render2.transition;

import com.elnenor.videolibs.R;

import android.content.Context;
import android.opengl.GLES20;

import androidx.annotation.RawRes;

public abstract class MaskTransition extends GlTransition {

    private float[] maskVector;
    private int progressLoc;
    protected int maskLoc;

    public MaskTransition(Context context) {
        super(context);
        loadProgram(vertexShaderRes(), fragmentShaderRes());
        // Called in the constructor, before subclass fields are initialized, so overrides must not
        // depend on their own fields.
        maskVector = getMaskVector();
    }

    protected abstract float[] getMaskVector();

    @RawRes
    protected int vertexShaderRes() {
        return R.raw.fullscreen_vert;
    }

    @RawRes
    protected int fragmentShaderRes() {
        return R.raw.mask_wipe_frag;
    }

    @Override
    protected void bindLocations(int program) {
        super.bindLocations(program);
        progressLoc = GLES20.glGetUniformLocation(program, "progress");
        maskLoc = GLES20.glGetUniformLocation(program, "mask");
    }

    @Override
    protected void applyUniforms() {
        super.applyUniforms();
        if (maskVector != null) {
            // With a count of 1, glUniform4fv reads four floats from index 0, so the vector needs
            // at least four.
            GLES20.glUniform4fv(maskLoc, 1, maskVector, 0);
        }
        GLES20.glUniform1f(progressLoc, progress);
    }

    @Override
    public void reset() {
        super.reset();
        // Resets progress to 1, whereas ProgressTransition resets it to 0.
        progress = 1;
    }
}
