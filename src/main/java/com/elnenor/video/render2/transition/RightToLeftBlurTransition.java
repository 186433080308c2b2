/*
 * Runs the native right-to-left blur shader with extra repeat and zoom uniforms. While progress is
 * strictly between 0 and 1, it renders into the shared off-screen target and then draws that
 * texture through a blur filter of type 2 onto the view. Motion follows the curve set as the
 * interpolator, and alpha follows a second curve clamped to 0..1. A filter must be set through
 * setFilter before any mid-progress draw.
 */
package com.elnenor.video.render2.transition;

import android.content.Context;
import android.graphics.Path;
import android.opengl.GLES20;
import android.view.animation.Interpolator;

import androidx.core.math.MathUtils;
import androidx.core.view.animation.PathInterpolatorCompat;

import base.gl.render.RenderTarget;
import cn.garmevio.pgles.EditProcessNative;
import com.elnenor.video.effect.transition.Releasable;
import com.elnenor.video.effect.transition.TransitionBlurFilter;

public class RightToLeftBlurTransition extends ProgressTransition
{
    private TransitionBlurFilter filter;
    private int repeatLocation;
    private int zoomLocation;
    /**
     * These are set to 18,18 and 0.5,0.5 in the constructor and uploaded on every applyUniforms
     * call.
     */
    private float[] repeatParams = new float[2];
    private float[] zoomCenter = new float[2];

    private Interpolator alphaInterpolator;

    public RightToLeftBlurTransition(Context context)
    {
        super(context);
        Path path = new Path();
        path.moveTo(0, 0);
        // The control points (1,0) and (0,1) make a curve that is symmetric about (0.5, 0.5), so
        // half progress maps to half motion.
        path.cubicTo(1f, 0f, 0f, 1f, 1f, 1f);
        setInterpolator(PathInterpolatorCompat.create(path));

        path = new Path();
        path.moveTo(0, 0);
        // The negative control y of -0.5 can make the raw output dip below 0 early on, which is
        // why setProgress clamps alpha.
        path.cubicTo(0.76f, -0.5f, 0f, 1f, 1f, 1f);
        alphaInterpolator = PathInterpolatorCompat.create(path);

        repeatParams[0] = repeatParams[1] = 18;
        zoomCenter[0] = zoomCenter[1] = 0.5f;
        // Both branches of draw call setViewport explicitly, one before the direct draw and one
        // before the blur pass.
        setNeedsViewport(false);
    }

    @Override
    protected void bindLocations(int program)
    {
        super.bindLocations(program);
        // The names must match the native shader's uniforms. A missing name gives location -1, and
        // GL ignores glUniform2f on -1.
        repeatLocation = GLES20.glGetUniformLocation(program, "repeat");
        zoomLocation = GLES20.glGetUniformLocation(program, "zoom");
    }

    @Override
    public void draw(int view, int model)
    {
        if (progress >= 1 || progress <= 0)
        {
            setViewport();
            super.draw(view, model);
            return;
        }

        RenderTarget target = GlTransition.sharedTarget;

        // The off-screen pass uses the target's own size. setViewport later switches back to view
        // size for the blur.
        GLES20.glViewport(0, 0, target.getWidth(), target.getHeight());
        target.bind();

        super.draw(view, model);

        target.unbind();

        int textureId = target.getTextureId();
        float blurRate;
        // The blur follows a triangle over progress: 0.2 gives 0.4, 0.5 gives 1, and 0.8 gives
        // 0.4. The filter then receives a fifth of that, at most 0.2.
        if (progress < 0.5f)
        {
            blurRate = 2 * progress;
        }
        else
        {
            blurRate = 2 * (1 - progress);
        }
        setViewport();
        filter.setViewSize(viewWidth, viewHeight);
        filter.setProgress(blurRate / 5);
        filter.render(textureId);
    }

    @Override
    protected void applyUniforms()
    {
        super.applyUniforms();
        GLES20.glUniform2f(repeatLocation, repeatParams[0], repeatParams[1]);
        GLES20.glUniform2f(zoomLocation, zoomCenter[0], zoomCenter[1]);
    }

    @Override
    protected int nativeProgram()
    {
        return EditProcessNative.loadTransition_RightToLeft_Blur_Program();
    }

    @Override
    public void setProgress(float progress)
    {
        super.setProgress(progress);
        // Alpha is taken from the progress passed in, not from any value the base class derives.
        // The clamp keeps it in 0..1 where the curve overshoots.
        alpha = MathUtils.clamp(alphaInterpolator.getInterpolation(progress), 0f, 1f);
    }

    @Override
    public void setFilter(Releasable filter)
    {
        // A null or non-blur filter is rejected with IllegalArgumentException.
        if (!(filter instanceof TransitionBlurFilter))
        {
            throw new IllegalArgumentException();
        }
        this.filter = (TransitionBlurFilter) filter;
        this.filter.setBlurType(2);
    }

    @Override
    public int getType()
    {
        return 2;
    }
}
