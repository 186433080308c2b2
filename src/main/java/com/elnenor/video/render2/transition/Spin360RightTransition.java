/*
 * Drives the native spin shader with one cubic curve for motion and a second for alpha.
 * setProgress updates alpha on every call, so alpha always tracks the latest progress.
 */
package com.elnenor.video.render2.transition;

import android.content.Context;
import android.graphics.Path;
import android.view.animation.Interpolator;

import androidx.core.math.MathUtils;
import androidx.core.view.animation.PathInterpolatorCompat;

import cn.garmevio.pgles.EditProcessNative;

public class Spin360RightTransition extends ProgressTransition
{
    private Interpolator alphaInterpolator;

    public Spin360RightTransition(Context context)
    {
        super(context);
        Path path = new Path();
        path.moveTo(0, 0);
        path.cubicTo(0.6f, 0f, 0f, 1f, 1f, 1f);
        setInterpolator(PathInterpolatorCompat.create(path));

        path = new Path();
        path.moveTo(0, 0);
        // With control y values of -0.26 and 1.5, the curve overshoots both below 0 and above 1
        // before settling at (1,1). That is why its output is clamped.
        path.cubicTo(0.69f, -0.26f, 0f, 1.5f, 1f, 1f);
        alphaInterpolator = PathInterpolatorCompat.create(path);
    }

    @Override
    public void setProgress(float progress)
    {
        super.setProgress(progress);
        // The clamp keeps the overshooting alpha curve inside 0..1 before it reaches the shader.
        alpha = MathUtils.clamp(alphaInterpolator.getInterpolation(progress), 0f, 1f);
    }

    @Override
    protected int nativeProgram()
    {
        return EditProcessNative.loadTransition_Spin360_Right_Program();
    }
}
