/*
 * Runs the native lower-rotate-left program with one extra uniform: the frame aspect ratio, fixed
 * at construction. It is located in bindLocations and uploaded each time applyUniforms runs, after
 * the parent's own uniforms.
 */
package com.elnenor.video.save.transition;

import android.content.Context;
import android.graphics.Path;
import android.opengl.GLES20;

import androidx.core.view.animation.PathInterpolatorCompat;

import cn.garmevio.pgles.EditProcessNative;

public class LowerRotateLeftTransition extends ProgramTransition {

    private int ratioLocation;
    private float ratio;

    public LowerRotateLeftTransition(Context appContext,int width, int height) {
        super(appContext);
        Path path = new Path();
        path.moveTo(0.0f, 0.0f);
        path.cubicTo(0.87f, 0.0f, 0.0f, 1.12f, 1, 1);
        setInterpolator(PathInterpolatorCompat.create(path));
        // Casting width to float first avoids integer division: 1920 by 1080 gives about 1.778
        // rather than 1. A height of 0 produces infinity, or NaN when width is also 0.
        ratio = (float)width / height;
    }

    @Override
    protected void bindLocations(int program) {
        super.bindLocations(program);
        ratioLocation = GLES20.glGetUniformLocation(program, "ratio");
    }

    @Override
    protected void applyUniforms() {
        super.applyUniforms();
        GLES20.glUniform1f(ratioLocation, ratio);
    }

    @Override
    protected int getProgramId() {
        return EditProcessNative.loadTransition_LowerRotate_Left_Program();
    }
}
