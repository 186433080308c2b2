/*
 * Drives the native clockwise zoom-in shader with a motion curve and a separate alpha curve. Each
 * setProgress call recomputes alpha from the incoming progress.
 */
package com.elnenor.video.render2.transition;

import android.content.Context;
import android.graphics.Path;
import android.view.animation.Interpolator;

import androidx.core.math.MathUtils;
import androidx.core.view.animation.PathInterpolatorCompat;

import cn.garmevio.pgles.EditProcessNative;

public class ZoomInClockwiseTransition extends ProgressTransition
{
    private Interpolator alphaInterpolator;

    public ZoomInClockwiseTransition(Context context)
    {
        super(context);
        Path path = new Path();
        path.moveTo(0, 0);
        path.cubicTo(0.96f, 0.12f, 0.28f, 0.94f, 1f, 1f);
        setInterpolator(PathInterpolatorCompat.create(path));

        path = new Path();
        path.moveTo(0, 0);
        // A control y of -0.17 and another of 1.34 make the curve overshoot on both sides, so its
        // result is clamped to 0..1.
        path.cubicTo(0.78f, -0.17f, 0.26f, 1.34f, 1f, 1f);
        alphaInterpolator = PathInterpolatorCompat.create(path);
    }

    @Override
    public void setProgress(float progress)
    {
        super.setProgress(progress);
        // The clamp keeps alpha valid even where the curve leaves 0..1.
        alpha = MathUtils.clamp(alphaInterpolator.getInterpolation(progress), 0f, 1f);
    }

    @Override
    protected int nativeProgram()
    {
        return EditProcessNative.loadTransition_ZoomIn_Cw_Program();
    }
}
