/*
 * Runs the native top-to-bottom blur shader with repeat and zoom uniforms. In mid-progress it
 * draws into the shared off-screen target and then blurs that texture onto the view with blur type
 * 1. At progress 0 or 1 it draws directly. Alpha comes from a separate curve clamped to 0..1.
 * setFilter must be called before a mid-progress draw, since draw calls the filter without
 * checking it.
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

public class TopToBottomBlurTransition extends ProgressTransition
{
    private int zoomLocation;
    private TransitionBlurFilter filter;
    private int repeatLocation;
    /**
     * These are filled with 18,18 and 0.5,0.5 by the constructor and sent as vec2 uniforms each
     * time applyUniforms runs.
     */
    private float[] repeatParams = new float[2];
    private float[] zoomCenter = new float[2];

    private Interpolator alphaInterpolator;

    public TopToBottomBlurTransition(Context context)
    {
        super(context);

        Path path = new Path();
        path.moveTo(0, 0);
        path.cubicTo(1f, 0f, 0f, 1f, 1f, 1f);
        setInterpolator(PathInterpolatorCompat.create(path));

        path = new Path();
        path.moveTo(0, 0);
        // The dip to y -0.5 lets the alpha curve go negative early, so setProgress clamps it.
        path.cubicTo(0.76f, -0.5f, 0f, 1f, 1f, 1f);
        alphaInterpolator = PathInterpolatorCompat.create(path);

        repeatParams[0] = repeatParams[1] = 18;
        zoomCenter[0] = zoomCenter[1] = 0.5f;
        // draw calls setViewport itself on both paths.
        setNeedsViewport(false);
    }

    @Override
    protected void bindLocations(int program)
    {
        super.bindLocations(program);
        // A name the shader lacks yields location -1, which glUniform2f silently ignores.
        repeatLocation = GLES20.glGetUniformLocation(program, "repeat");
        zoomLocation = GLES20.glGetUniformLocation(program, "zoom");
    }

    @Override
    public void draw(int view, int model)
    {
        // Without an in-progress blend the blur pass would add nothing, so the shader is drawn
        // straight to the view.
        if (progress >= 1 || progress <= 0)
        {
            setViewport();
            super.draw(view, model);
            return;
        }

        RenderTarget target = GlTransition.sharedTarget;

        // The viewport must match the target before binding, or the first pass would be clipped or
        // stretched to view size.
        GLES20.glViewport(0, 0, target.getWidth(), target.getHeight());
        target.bind();

        super.draw(view, model);

        target.unbind();

        int textureId = target.getTextureId();
        float blurRate;
        // This is the same triangle ramp as the other blur transitions: 0.3 gives 0.6, and 0.7
        // gives 0.6. Filter progress is a fifth of that, peaking at 0.2 at the midpoint.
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
        return EditProcessNative.loadTransition_TopToBottom_Blur_Program();
    }

    @Override
    public void setProgress(float progress)
    {
        super.setProgress(progress);
        // Alpha is recomputed from the raw progress argument on each call and kept within 0..1.
        alpha = MathUtils.clamp(alphaInterpolator.getInterpolation(progress), 0f, 1f);
    }

    @Override
    public void setFilter(Releasable filter)
    {
        // A filter that is not a TransitionBlurFilter, including null, causes an
        // IllegalArgumentException.
        if (!(filter instanceof TransitionBlurFilter))
        {
            throw new IllegalArgumentException();
        }
        this.filter = (TransitionBlurFilter) filter;
        this.filter.setBlurType(1);
    }

    @Override
    public int getType()
    {
        return 2;
    }
}
