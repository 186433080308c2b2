/*
 * Drives the native right-to-left shader along a slow-start cubic curve. It remaps incoming
 * progress so nothing moves during the first tenth.
 */
package com.elnenor.video.render2.transition;

import android.content.Context;
import android.graphics.Path;

import androidx.core.view.animation.PathInterpolatorCompat;

import cn.garmevio.pgles.EditProcessNative;

public class RightToLeftTransition extends ProgressTransition
{
    public RightToLeftTransition(Context context)
    {
        super(context);
        Path path = new Path();
        path.moveTo(0, 0);
        path.cubicTo(0.91f, 0f, 0.6f, 1f, 1f, 1f);
        setInterpolator(PathInterpolatorCompat.create(path));
    }

    @Override
    public void setProgress(float progress)
    {
        // Below 0.1 progress is held at 0. From 0.1 it maps linearly: 0.1 gives 0.19, 0.5 gives
        // 0.55, and 1 gives 1. There is a jump from 0 to 0.19 at the threshold.
        if (progress < 0.1f)
        {
            progress = 0;
        }
        else
        {
            progress = (progress * 0.9f + 0.1f);
        }

        super.setProgress(progress);
    }

    @Override
    protected int nativeProgram()
    {
        return EditProcessNative.loadTransition_RightToLeft_Program();
    }
}
