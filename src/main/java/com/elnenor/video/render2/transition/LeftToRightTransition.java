/*
 * Horizontal wipe from a natively loaded program, with input progress remapped before the base
 * easing.
 */
package com.elnenor.video.render2.transition;

import android.content.Context;
import android.graphics.Path;

import androidx.core.view.animation.PathInterpolatorCompat;

import cn.garmevio.pgles.EditProcessNative;

public class LeftToRightTransition extends ProgressTransition {

    public LeftToRightTransition(Context context) {
        super(context);
        Path path = new Path();
        path.moveTo(0, 0);
        path.cubicTo(0.91f, 0f, 0.6f, 1f, 1, 1);
        setInterpolator(PathInterpolatorCompat.create(path));
    }

    @Override
    protected int nativeProgram() {
        return EditProcessNative.loadTransition_LeftToRight_Program();
    }

    @Override
    public void setProgress(float progress) {
        // Values under 0.1 hold at 0, and larger ones map linearly onto [0.19, 1]; for example,
        // 0.3 becomes 0.37. This remapped value also becomes alpha.
        super.setProgress(progress < 0.1f ? 0 : progress * 0.9f + 0.1f);
    }
}
