/*
 * Rotation transition from a natively loaded program, eased by a curve whose second control point
 * sits at y 1.12.
 */
package com.elnenor.video.render2.transition;

import android.content.Context;
import android.graphics.Path;

import androidx.core.view.animation.PathInterpolatorCompat;

import cn.garmevio.pgles.EditProcessNative;

public class LowerRotateLeftTransition extends ProgressTransition {

    public LowerRotateLeftTransition(Context context) {
        super(context);
        Path path = new Path();
        path.moveTo(0, 0);
        // That control point lets eased progress rise just above 1 late in the curve, and the base
        // setProgress clamps it back.
        path.cubicTo(0.87f, 0f, 0f, 1.12f, 1, 1);
        setInterpolator(PathInterpolatorCompat.create(path));
    }

    @Override
    protected int nativeProgram() {
        return EditProcessNative.loadTransition_LowerRotate_Left_Program();
    }
}
