/*
 * Zoom-out with rotation from a natively loaded program, with progress and alpha eased by two
 * different curves.
 */
package com.elnenor.video.render2.transition;

import android.content.Context;
import android.graphics.Path;
import android.view.animation.Interpolator;

import androidx.core.math.MathUtils;
import androidx.core.view.animation.PathInterpolatorCompat;

import cn.garmevio.pgles.EditProcessNative;

public class ZoomOutCwTransition extends ProgressTransition {

    private Interpolator easing;

    public ZoomOutCwTransition(Context context) {
        super(context);
        Path path = new Path();
        path.moveTo(0, 0);
        path.cubicTo(0.96f, 0.12f, 0.28f, 0.94f, 1, 1);
        setInterpolator(PathInterpolatorCompat.create(path));

        path = new Path();
        path.moveTo(0, 0);
        path.cubicTo(0.78f, -0.5f, 0.26f, 1.35f, 1, 1);
        // Control points at y -0.5 and 1.35 make this curve dip below 0 early and rise above 1
        // late, so setProgress clamps it.
        easing = PathInterpolatorCompat.create(path);
    }

    @Override
    protected int nativeProgram() {
        return EditProcessNative.loadTransition_ZoomOut_Cw_Program();
    }

    @Override
    public void setProgress(float progress) {
        super.setProgress(progress);
        // Runs after super.setProgress so the eased value replaces the raw alpha that
        // ProgressTransition stored.
        alpha = MathUtils.clamp(easing.getInterpolation(progress), 0f, 1f);
    }
}
