/*
 * Runs the native zoom-in program. Progress follows one ease curve, while alpha is computed from a
 * second curve and clamped to [0, 1]. No extra uniforms are added.
 */
package com.elnenor.video.save.transition;

import android.content.Context;
import android.graphics.Path;
import android.view.animation.Interpolator;

import androidx.core.math.MathUtils;
import androidx.core.view.animation.PathInterpolatorCompat;

import cn.garmevio.pgles.EditProcessNative;

public class ZoomInTransition extends ProgramTransition
{

    private Interpolator easing;


    public ZoomInTransition(Context appContext)
    {
        super(appContext);
        Path path = new Path();
        path.moveTo(0.0f, 0.0f);
        path.cubicTo(0.68f, 0.06f, 0.0f, 0.98f, 1, 1);
        setInterpolator(PathInterpolatorCompat.create(path));

        Path path2 = new Path();
        path2.moveTo(0.0f, 0.0f);
        // With control point y values of -0.18 and 1.06, the curve can leave [0, 1] slightly,
        // which is why setProgress clamps its output.
        path2.cubicTo(0.73f, -0.18f, 0.0f, 1.06f, 1, 1);
        this.easing = PathInterpolatorCompat.create(path2);
    }

    @Override
    public void setProgress(float value)
    {
        super.setProgress(value);
        alpha = MathUtils.clamp(easing.getInterpolation(value), 0, 1);
    }

    @Override
    protected int getProgramId()
    {
        return EditProcessNative.loadTransition_ZoomIn_Program();
    }
}
