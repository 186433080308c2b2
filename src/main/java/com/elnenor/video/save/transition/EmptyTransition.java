/*
 * A transition built from the program_movie and shader_empty resources that reports itself ready
 * at any time and ignores speed changes.
 */
package com.elnenor.video.save.transition;

import com.elnenor.videolibs.R;

import android.content.Context;

public class EmptyTransition extends BaseTransition
{

    public EmptyTransition(Context appContext)
    {
        super(appContext);
        initProgram(R.raw.program_movie, R.raw.shader_empty);
    }

    @Override
    public boolean isReady(long currentTime, long videoTime)
    {
        return true;
    }

    @Override
    public void setSpeed(int value)
    {

    }
}
