/*
 * Runs the native clockwise zoom-out program. Progress is eased with one curve, and alpha comes
 * from a second curve clamped to [0, 1]. The width-to-height ratio, computed once in the
 * constructor, is found in bindLocations and uploaded as "ratio" every time applyUniforms runs.
 */
package com.elnenor.video.save.transition;

import android.content.Context;
import android.graphics.Path;
import android.opengl.GLES20;
import android.view.animation.Interpolator;

import androidx.core.math.MathUtils;
import androidx.core.view.animation.PathInterpolatorCompat;

import cn.garmevio.pgles.EditProcessNative;

public class ZoomOutCwTransition extends ProgramTransition
{

    private int ratioLocation;

    private float ratio;
    private Interpolator easing;


    public ZoomOutCwTransition(Context appContext, int width, int height)
    {
        super(appContext);
        Path path = new Path();
        path.moveTo(0.0f, 0.0f);
        path.cubicTo(0.96f, 0.12f, 0.28f, 0.94f, 1, 1);
        setInterpolator(PathInterpolatorCompat.create(path));

        Path path2 = new Path();
        path2.moveTo(0.0f, 0.0f);
        // Control point y values of -0.5 and 1.35 make this curve undershoot 0 and overshoot 1
        // more than the zoom-in variant's does, so the clamp in setProgress matters at both ends.
        path2.cubicTo(0.78f, -0.5f, 0.26f, 1.35f, 1, 1);
        this.easing = PathInterpolatorCompat.create(path2);
        // The float cast avoids integer division; 720 by 1280 gives 0.5625 instead of 0.
        ratio = (float) width / height;
    }

    @Override
    protected void bindLocations(int program)
    {
        super.bindLocations(program);
        ratioLocation = GLES20.glGetUniformLocation(program, "ratio");
    }

    @Override
    public void setProgress(float value)
    {
        super.setProgress(value);
        alpha = MathUtils.clamp(easing.getInterpolation(value), 0, 1);
    }

    @Override
    protected void applyUniforms()
    {
        super.applyUniforms();
        GLES20.glUniform1f(ratioLocation, ratio);
    }

    @Override
    protected int getProgramId()
    {
        return EditProcessNative.loadTransition_ZoomOut_Cw_Program();
    }
}
