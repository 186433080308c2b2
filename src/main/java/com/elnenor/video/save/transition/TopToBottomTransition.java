/*
 * A top-to-bottom shader transition loaded from native code. It has an ease curve, and setProgress
 * remaps progress before the parent stores it.
 */
package com.elnenor.video.save.transition;

import android.content.Context;
import android.graphics.Path;

import androidx.core.view.animation.PathInterpolatorCompat;

import cn.garmevio.pgles.EditProcessNative;

public class TopToBottomTransition extends ProgramTransition
{

    public TopToBottomTransition(Context appContext)
    {
        super(appContext);
        Path path = new Path();
        path.moveTo(0.0f, 0.0f);
        path.cubicTo(0.91f, 0.0f, 0.6f, 1, 1, 1);
        setInterpolator(PathInterpolatorCompat.create(path));
    }

    @Override
    public void setProgress(float value)
    {
        // Values below 0.1 collapse to 0. The rest scale into [0.19, 1]; for example, 0.3 becomes
        // 0.37 and 1 stays 1.
        super.setProgress(value < 0.1f ? 0 : value * 0.9f + 0.1f);
    }

    @Override
    protected int getProgramId()
    {
        return EditProcessNative.loadTransition_TopToBottom_Program();
    }
}
