/*
 * Drives the native zoom-in shader, moving along one cubic curve while alpha follows another.
 * setProgress refreshes alpha each time it is called.
 */
package com.elnenor.video.render2.transition;

import android.content.Context;
import android.graphics.Path;
import android.view.animation.Interpolator;

import androidx.core.math.MathUtils;
import androidx.core.view.animation.PathInterpolatorCompat;

import cn.garmevio.pgles.EditProcessNative;

public class ZoomInTransition extends ProgressTransition
{
    private Interpolator alphaInterpolator;

    public ZoomInTransition(Context context)
    {
        super(context);
        Path path = new Path();
        path.moveTo(0, 0);
        // The curve starts slowly, since its first control point sits at x 0.68, and ends at
        // (1,1).
        path.cubicTo(0.68f, 0.06f, 0f, 0.98f, 1f, 1f);
        setInterpolator(PathInterpolatorCompat.create(path));

        path = new Path();
        path.moveTo(0, 0);
        // Control y values of -0.18 and 1.06 push the curve slightly below 0 and above 1, hence
        // the clamp in setProgress.
        path.cubicTo(0.73f, -0.18f, 0.0f, 1.06f, 1f, 1f);
        alphaInterpolator = PathInterpolatorCompat.create(path);
    }

    @Override
    public void setProgress(float progress)
    {
        super.setProgress(progress);
        alpha = MathUtils.clamp(alphaInterpolator.getInterpolation(progress), 0f, 1f);
    }

    @Override
    protected int nativeProgram()
    {
        return EditProcessNative.loadTransition_ZoomIn_Program();
    }
}
