/*
 * Base for shader transitions blended through a mask. The constructor builds the program from
 * getProgramResource and getMaskResource, caches getMaskData, and uses linear timing. Each
 * applyUniforms uploads the mask as one vec4 together with the raw progress value.
 */
package com.elnenor.video.save.transition;

import com.elnenor.videolibs.R;

import android.content.Context;
import android.opengl.GLES20;
import android.view.animation.LinearInterpolator;

import androidx.annotation.RawRes;

public abstract class MaskTransition extends BaseTransition
{
    private int maskLocation;
    private int progressLocation;
    private float[] maskData;

    /**
     * This constructor calls overridable methods, so subclasses must return values that do not
     * depend on their own instance fields, which are not yet initialized at that point.
     */
    public MaskTransition(Context appContext)
    {
        super(appContext);
        initProgram(getProgramResource(), getMaskResource());
        maskData = getMaskData();
        setInterpolator(new LinearInterpolator());
    }

    @Override
    protected void bindLocations(int program)
    {
        super.bindLocations(program);
        maskLocation = GLES20.glGetUniformLocation(program, "mask");
        progressLocation = GLES20.glGetUniformLocation(program, "progress");
    }

    @Override
    protected void applyUniforms()
    {
        super.applyUniforms();
        // A null mask array skips the upload, leaving the "mask" uniform unchanged.
        if (maskData != null)
        {
            // A count of 1 reads exactly four floats starting at index 0.
            GLES20.glUniform4fv(maskLocation, 1, maskData, 0);
        }
        GLES20.glUniform1f(progressLocation, progress);
    }

    @RawRes
    protected int getProgramResource()
    {
        return R.raw.program_movie;
    }

    @RawRes
    protected int getMaskResource()
    {
        return R.raw.mask_default;
    }

    protected abstract float[] getMaskData();
}
