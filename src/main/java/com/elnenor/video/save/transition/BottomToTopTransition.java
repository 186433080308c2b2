/*
 * Transition drawn with the bottom-to-top program from EditProcessNative, its progress eased by a
 * cubic curve and its first tenth held at zero.
 */
package com.elnenor.video.save.transition;

import android.content.Context;
import android.graphics.Path;

import androidx.core.view.animation.PathInterpolatorCompat;

import cn.garmevio.pgles.EditProcessNative;

public class BottomToTopTransition extends ProgramTransition {
    public BottomToTopTransition(Context context) {
        super(context);
        Path path = new Path();
        path.moveTo(0, 0);
        path.cubicTo(0.91f, 0f, 0.6f, 1f, 1f, 1f);
        setInterpolator(PathInterpolatorCompat.create(path));
    }

    @Override
    protected int getProgramId() {
        return EditProcessNative.loadTransition_BottomToTop_Program();
    }

    @Override
    public void setProgress(float progress) {
        // Input below 0.1 gives 0; above that it maps to 0.1 + 0.9·p (0.5 → 0.55), so the value
        // jumps from 0 to 0.19 at 0.1 before the curve applies.
        float now = progress < 0.1f ? 0.f
                : (progress * .9f + .1f);
        super.setProgress(now);
    }
}
