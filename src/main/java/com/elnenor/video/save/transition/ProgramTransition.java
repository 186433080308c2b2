/*
 * Transition base that gets its shader at construction: a native program when getProgramId is
 * non-zero, otherwise one compiled from getSecondRawRes and getFirstRawRes. It sends progress and
 * alpha as uniforms each frame. It reports running from the shared flag and marks itself
 * timeline-driven, so the start listener fires.
 */
package com.elnenor.video.save.transition;

import android.content.Context;
import android.opengl.GLES20;

import androidx.annotation.RawRes;

public abstract class ProgramTransition extends BaseTransition {
    private int progressLocation;
    private int alphaLocation;

    protected float alpha;

    public ProgramTransition(Context context) {
        super(context);
        // getProgramId, the raw-resource getters and bindLocations overrides run inside this
        // constructor before subclass fields are initialised, so they must not depend on those
        // fields.
        int programId = getProgramId();
        if (programId != 0) {
            setProgram(programId);
        } else {
            initProgram(getSecondRawRes(), getFirstRawRes());
        }
    }

    protected @RawRes
    int getFirstRawRes() {
        return 0;
    }

    protected @RawRes
    int getSecondRawRes() {
        return 0;
    }

    @Override
    protected void bindLocations(int program) {
        super.bindLocations(program);
        progressLocation = GLES20.glGetUniformLocation(program, "progress");
        alphaLocation = GLES20.glGetUniformLocation(program, "alpha");
    }

    @Override
    public void setProgress(float progress) {
        // alpha defaults to the raw progress before interpolation; subclasses overwrite it after
        // calling super.
        alpha = progress;
        super.setProgress(progress);
    }

    @Override
    protected void applyUniforms() {
        super.applyUniforms();
        GLES20.glUniform1f(progressLocation, progress);
        // Sent only when the shader declares alpha.
        if (alphaLocation >= 0) {
            GLES20.glUniform1f(alphaLocation, alpha);
        }
    }

    protected int getProgramId() {
        return 0;
    }

    @Override
    public void resetState() {
        super.resetState();
        progress = alpha = 0;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /**
     * 着色器程序切换后，结束当前转场。
     */
    @Override
    public void onProgramChanged(int newProgram) {
        super.onProgramChanged(newProgram);
        finish();
    }

    @Override
    public boolean usesTimeline() {
        return true;
    }
}
