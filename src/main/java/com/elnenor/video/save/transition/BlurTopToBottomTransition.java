/*
 * Draws a top-to-bottom shader transition that is loaded from native code. Mid-transition, the
 * frame is drawn into an offscreen render target, blurred by a TransitionBlurFilter, and the
 * texture is passed to the draw listener. setProgress stores the inherited progress and an alpha
 * derived from a second, clamped curve. bindLocations resolves "repeat" and "zoom", and
 * applyUniforms uploads them from fixed arrays. blurFilter is only set in setFilter, so that call
 * must come before any frame with progress strictly between 0 and 1.
 */
package com.elnenor.video.save.transition;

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

public class BlurTopToBottomTransition extends ProgramTransition{

    private int repeatLocation;
    private int zoomLocation;

    /**
     * Both components are fixed at 18 by the constructor, giving a constant (18, 18) for the
     * "repeat" uniform.
     */
    private float[] repeatScale = new float[2];
    private float[] zoomCenter = new float[2];

    /**
     * This curve is used only for alpha. Because of its y = -0.5 control point, early outputs are
     * negative until setProgress clamps them to 0.
     */
    private Interpolator easing;
    private TransitionBlurFilter blurFilter;

    public BlurTopToBottomTransition(Context appContext) {
        super(appContext);
        Path path = new Path();
        path.moveTo(0.0f, 0.0f);
        path.cubicTo(1, 0.0f, 0.0f, 1, 1, 1);
        setInterpolator(PathInterpolatorCompat.create(path));

        Path path2 = new Path();
        path2.moveTo(0.0f, 0.0f);
        path2.cubicTo(0.76f, -0.5f, 0.0f, 1, 1, 1);
        this.easing = PathInterpolatorCompat.create(path2);

        repeatScale[1] = repeatScale[0] = 18f;
        zoomCenter[1] = zoomCenter[0] = 0.5f;
    }

    @Override
    protected void bindLocations(int program) {
        super.bindLocations(program);
        repeatLocation = GLES20.glGetUniformLocation(program, "repeat");
        zoomLocation = GLES20.glGetUniformLocation(program, "zoom");
    }

    @Override
    public void setProgress(float value) {
        super.setProgress(value);
        alpha = MathUtils.clamp(easing.getInterpolation(value), 0, 1);
    }

    @Override
    protected void applyUniforms() {
        super.applyUniforms();
        GLES20.glUniform2f(repeatLocation, repeatScale[0], repeatScale[1]);
        GLES20.glUniform2f(zoomLocation, zoomCenter[0], zoomCenter[1]);
    }

    @Override
    protected int getProgramId() {
        return EditProcessNative.loadTransition_TopToBottom_Blur_Program();
    }

    @Override
    public void drawFrame(int width, int height) {
        // Frames at either end of the transition bypass the offscreen target and the blur.
        if (progress >= 1 || progress <= 0) {
            super.drawFrame(width, height);
            return;
        }
        RenderTarget target = getRenderTarget();
        target.bind();
        super.drawFrame(width, height);
        target.unbind();
        final int renderTexture = target.getTexture();
        // Example: progress 0.4 gives 0.8, progress 0.6 gives 0.8, and progress 0.5 gives the peak
        // of 1. After dividing by 5, the filter receives at most 0.2.
        float currentProgress = progress < 0.5f ? progress * 2 : (1.0f - progress) * 2;

        blurFilter.setViewSize(target.getWidth(), target.getHeight());
        blurFilter.setProgress(currentProgress / 5);
        blurFilter.render(renderTexture);

        notifyDrawListener(renderTexture);

    }

    @Override
    public void setFilter(Releasable filter) {
        if (!(filter instanceof TransitionBlurFilter)) {
            throw new IllegalArgumentException();
        }
        blurFilter = (TransitionBlurFilter)filter;
        // The blur type here is 1, whereas the left-to-right and right-to-left blur transitions
        // pass 2.
        blurFilter.setBlurType(1);
    }

    @Override
    public int getType() {
        return 2;
    }
}
