/*
 * Transition drawn with the zoom-out program from EditProcessNative. Progress follows one cubic
 * curve and alpha another.
 */
package com.elnenor.video.save.transition;

import android.content.Context;
import android.graphics.Path;
import android.view.animation.Interpolator;

import androidx.core.math.MathUtils;
import androidx.core.view.animation.PathInterpolatorCompat;

import cn.garmevio.pgles.EditProcessNative;

public class ZoomOutTransition extends ProgramTransition {
    private Interpolator easing;

    public ZoomOutTransition(Context context) {
        super(context);
        Path path = new Path();
        path.moveTo(0, 0);
        path.cubicTo(0.86f, 0.04f,0.04f, 1.04f ,1 ,1 );
        setInterpolator(PathInterpolatorCompat.create(path));
        Path path1 = new Path();
        path1.moveTo(0f, 0f);
        path1.cubicTo(0.8f, -0.34f, 0.01f, 1.04f, 1f, 1f);
        easing = PathInterpolatorCompat.create(path1);
    }

    @Override
    protected int getProgramId() {
        return EditProcessNative.loadTransition_ZoomOut_Program();
    }

    @Override
    public void setProgress(float progress) {
        super.setProgress(progress);
        // The easing curve's control point below zero dips negative early and the one above 1
        // overshoots late, so alpha is clamped.
        alpha = MathUtils.clamp(easing.getInterpolation(progress), 0, 1);
    }
}
