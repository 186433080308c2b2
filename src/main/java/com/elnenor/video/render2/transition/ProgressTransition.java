/*
 * Transitions driven by progress and alpha uniforms. Their program comes from native code, or from
 * raw shader resources when the native loader returns 0.
 */
package com.elnenor.video.render2.transition;

import android.content.Context;
import android.opengl.GLES20;

import androidx.annotation.RawRes;

public abstract class ProgressTransition extends GlTransition {

    protected float alpha;

    private int progressLoc;
    private int alphaLoc;
    private int ratioLoc;

    public ProgressTransition(Context context) {
        super(context);
        // Runs during construction, before subclass fields are initialized, so overrides may use
        // only static calls or constants.
        int programId = nativeProgram();
        if (programId != 0) {
            setProgram(programId);
        } else {
            // Subclasses that rely on this path must override both resource methods, since the
            // defaults return 0.
            loadProgram(vertexShaderRes(), fragmentShaderRes());
        }
    }

    protected int nativeProgram() {
        return 0;
    }

    @RawRes
    protected int vertexShaderRes() {
        return 0;
    }

    @RawRes
    protected int fragmentShaderRes() {
        return 0;
    }

    @Override
    protected void bindLocations(int program) {
        super.bindLocations(program);
        progressLoc = GLES20.glGetUniformLocation(program, "progress");
        alphaLoc = GLES20.glGetUniformLocation(program, "alpha");
        ratioLoc = GLES20.glGetUniformLocation(program, "ratio");
    }

    @Override
    protected void applyUniforms() {
        super.applyUniforms();
        // Sent without a location check; GL ignores a location of -1.
        GLES20.glUniform1f(progressLoc, progress);
        if (alphaLoc >= 0) {
            GLES20.glUniform1f(alphaLoc, alpha);
        }
        if (ratioLoc >= 0) {
            GLES20.glUniform1f(ratioLoc, 1);
        }
    }

    @Override
    public void reset() {
        super.reset();
        progress = 0;
        alpha = 0;
    }

    @Override
    public void setProgress(float progress) {
        // Stores the raw value before easing; subclasses that want an eased alpha overwrite it
        // after calling this.
        this.alpha = progress;
        super.setProgress(progress);
    }

    @Override
    public boolean usesProgress() {
        return true;
    }
}
