/*
 * Uses the native top-to-bottom shader with a slow-start cubic curve. setProgress holds the
 * picture still for the first tenth of progress.
 */
package com.elnenor.video.render2.transition;

import android.content.Context;
import android.graphics.Path;

import androidx.core.view.animation.PathInterpolatorCompat;

import cn.garmevio.pgles.EditProcessNative;

public class TopToBottomTransition extends ProgressTransition
{
    public TopToBottomTransition(Context context)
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
        // Progress below 0.1 becomes 0. Otherwise it maps to p*0.9+0.1: 0.1 gives 0.19, 0.6 gives
        // 0.64, and 1 stays 1.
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
        return EditProcessNative.loadTransition_TopToBottom_Program();
    }
}
