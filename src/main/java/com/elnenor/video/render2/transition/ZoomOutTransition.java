/*
 * Zoom-out transition from a natively loaded program, easing progress and alpha with separate
 * curves.
 */
package com.elnenor.video.render2.transition;

import android.content.Context;
import android.graphics.Path;
import android.view.animation.Interpolator;

import androidx.core.math.MathUtils;
import androidx.core.view.animation.PathInterpolatorCompat;

import cn.garmevio.pgles.EditProcessNative;

public class ZoomOutTransition extends ProgressTransition {

    private Interpolator easing;

    public ZoomOutTransition(Context context) {
        super(context);
        Path path = new Path();
        path.moveTo(0, 0);
        path.cubicTo(0.86f, 0.04f, 0.04f, 1.04f, 1, 1);
        setInterpolator(PathInterpolatorCompat.create(path));

        path = new Path();
        path.moveTo(0, 0);
        path.cubicTo(0.8f, -0.34f, 0.01f, 1.04f, 1, 1);
        // The control point at y -0.34 makes this curve dip slightly below 0 early, and
        // setProgress clamps that away.
        easing = PathInterpolatorCompat.create(path);
    }

    @Override
    protected int nativeProgram() {
        return EditProcessNative.loadTransition_ZoomOut_Program();
    }

    @Override
    public void setProgress(float progress) {
        super.setProgress(progress);
        // Must follow super.setProgress, which otherwise leaves alpha at the raw input.
        alpha = MathUtils.clamp(easing.getInterpolation(progress), 0f, 1f);
    }
}
