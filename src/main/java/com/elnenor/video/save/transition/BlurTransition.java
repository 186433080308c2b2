/*
 * Transition drawn with the bottom-to-top blur program from EditProcessNative, with repeat and
 * zoom uniforms sent each frame. Away from the ends, the frame is drawn into the listener's render
 * target, blurred by the TransitionBlurFilter given to setFilter, and reported to the listener.
 * Progress follows one cubic curve through setInterpolator, while alpha follows a second curve of
 * the raw progress.
 */
package com.elnenor.video.save.transition;

import android.content.Context;
import android.graphics.Path;
import android.opengl.GLES20;
import android.view.animation.Interpolator;

import androidx.core.math.MathUtils;
import androidx.core.view.animation.PathInterpolatorCompat;

import cn.garmevio.pgles.EditProcessNative;

import com.elnenor.video.effect.transition.Releasable;
import com.elnenor.video.effect.transition.TransitionBlurFilter;
import base.gl.render.RenderTarget;

public class BlurTransition extends ProgramTransition {
    private int repeatLocation;
    private int zoomLocation;

    private TransitionBlurFilter blurFilter;
    private float[] repeatScale = new float[2];
    private float[] zoomCenter = new float[2];
    private Interpolator easing;

    public BlurTransition(Context context) {
        super(context);
        Path path = new Path();
        path.moveTo(0, 0);
        path.cubicTo(1, 0, 0, 1, 1, 1);
        setInterpolator(PathInterpolatorCompat.create(path));
        Path path1 = new Path();
        path1.moveTo(0f, 0f);
        path1.cubicTo(0.76f, -0.5f, 0f, 1f, 1f, 1f);
        easing = PathInterpolatorCompat.create(path1);
        // 3 * 6 = 18 on both axes, sent as the repeat uniform.
        repeatScale[0] = repeatScale[1] = 3.f * 6;
        zoomCenter[0] = zoomCenter[1] = 0.5f;
    }

    @Override
    protected int getProgramId() {
        return EditProcessNative.loadTransition_BottomToTop_Blur_Program();
    }

    @Override
    protected void bindLocations(int program) {
        super.bindLocations(program);
        repeatLocation = GLES20.glGetUniformLocation(program, "repeat");
        zoomLocation = GLES20.glGetUniformLocation(program, "zoom");
    }

    @Override
    public void setProgress(float progress) {
        super.setProgress(progress);
        // super first sets alpha to the raw value; it is replaced here by the easing curve of that
        // same raw value, clamped to [0,1].
        alpha = MathUtils.clamp(easing.getInterpolation(progress), 0, 1);
    }

    @Override
    protected void applyUniforms() {
        super.applyUniforms();
        GLES20.glUniform2f(repeatLocation, repeatScale[0], repeatScale[1]);
        GLES20.glUniform2f(zoomLocation, zoomCenter[0], zoomCenter[1]);
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void drawFrame(int firstTextureId, int secondTextureId) {
        float progress = this.progress;
        // At either end nothing is blurred, and the plain draw goes wherever the caller has bound.
        if (progress >= 1 || progress <= 0) {
            super.drawFrame(firstTextureId, secondTextureId);
            return;
        }
        RenderTarget rt = getRenderTarget();
        rt.bind();
        super.drawFrame(firstTextureId, secondTextureId);
        rt.unbind();
        int texture = rt.getTextureId();

        // Rises linearly to 1 at the midpoint and back to 0; progress 0.25 or 0.75 gives 0.5.
        // Divided by 5, the filter receives at most 0.2.
        float blurSize = progress < 0.5f
                ? 2.f * progress
                : 2.f * (1 - progress);

        float blurProgress = blurSize / 5.f;
        blurFilter.setViewSize(rt.getWidth(), rt.getHeight());
        blurFilter.setProgress(blurProgress);
        blurFilter.render(texture);

        notifyDrawListener(texture);
    }

    @Override
    public void setFilter(Releasable filter) {
        // Must be called before a mid-transition frame, since blurFilter has no default; any other
        // filter type throws.
        if (filter instanceof TransitionBlurFilter) {
            this.blurFilter = (TransitionBlurFilter) filter;
            blurFilter.setBlurType(1);
        } else {
            throw new IllegalArgumentException();
        }
    }
}
