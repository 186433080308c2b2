/*
 * Renders a progress-driven wipe from a natively loaded program and, while progress is strictly
 * between 0 and 1, passes the result through a TransitionBlurFilter. setProgress eases progress
 * and alpha with separate curves. Mid-transition, draw first renders into the static
 * GlTransition.sharedTarget at that target's size, then restores the view viewport and lets the
 * blur filter draw that texture with a strength that peaks halfway. setFilter must have supplied a
 * TransitionBlurFilter, and sharedTarget must exist, before any mid-transition draw.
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

public class BottomToTopBlurTransition extends ProgressTransition {

    private float[] repeatCount = new float[2];
    /**
     * Set by bindLocations while the superclass constructor loads the program, before this class's
     * field initializers run; giving this field an initializer would overwrite that location.
     */
    private int repeatLoc;
    private float[] zoomCenter = new float[2];
    private int zoomLoc;
    private Interpolator easing;

    private TransitionBlurFilter blurFilter;

    public BottomToTopBlurTransition(Context context) {
        super(context);

        Path path = new Path();
        path.moveTo(0, 0);
        path.cubicTo(1f, 0f, 0f, 1f, 1, 1);
        setInterpolator(PathInterpolatorCompat.create(path));

        path = new Path();
        path.moveTo(0, 0);
        path.cubicTo(0.76f, -0.5f, 0f, 1f, 1, 1);
        easing = PathInterpolatorCompat.create(path);

        repeatCount[0] = 18f;
        repeatCount[1] = 18f;

        zoomCenter[0] = 0.5f;
        zoomCenter[1] = 0.5f;

        // draw manages the viewport itself, because the base draw would otherwise reset it to the
        // view size while rendering into the shared target.
        setNeedsViewport(false);
    }

    @Override
    protected void bindLocations(int program) {
        super.bindLocations(program);
        repeatLoc = GLES20.glGetUniformLocation(program, "repeat");
        zoomLoc = GLES20.glGetUniformLocation(program, "zoom");
    }

    @Override
    public void draw(int inFirst, int inSecond) {
        final float progress = this.progress;
        if (progress >= 1 || progress <= 0) {
            setViewport();
            super.draw(inFirst, inSecond);
        } else {
            RenderTarget shared = GlTransition.sharedTarget;
            GLES20.glViewport(0, 0, shared.getWidth(), shared.getHeight());
            shared.bind();
            super.draw(inFirst, inSecond);
            shared.unbind();
            final int tex1 = shared.getTexture();

            float alpha;
            // Triangle ramp: progress 0.25 gives 0.5, 0.5 gives 1 and 0.75 gives 0.5. After the
            // division by 5, blur strength peaks at 0.2.
            if (progress < 0.5f) {
                alpha = progress * 2f;
            } else {
                alpha = (1 - progress) * 2f;
            }

            setViewport();
            blurFilter.setViewSize(viewWidth, viewHeight);
            blurFilter.setProgress(alpha / 5f);
            blurFilter.render(tex1);
        }
    }

    @Override
    protected void applyUniforms() {
        super.applyUniforms();
        GLES20.glUniform2f(repeatLoc, repeatCount[0], repeatCount[1]);
        GLES20.glUniform2f(zoomLoc, zoomCenter[0], zoomCenter[1]);
    }

    @Override
    protected int nativeProgram() {
        return EditProcessNative.loadTransition_BottomToTop_Blur_Program();
    }

    @Override
    public void setProgress(float progress) {
        super.setProgress(progress);
        // Replaces the raw progress that ProgressTransition stored in alpha. The easing curve's
        // control point at y -0.5 makes it dip below 0 early, so the clamp keeps alpha in [0, 1].
        alpha = MathUtils.clamp(easing.getInterpolation(progress), 0f, 1f);
    }

    @Override
    public void setFilter(Releasable filter) {
        // Any other filter, including null, is rejected.
        if (filter instanceof TransitionBlurFilter) {
            blurFilter = (TransitionBlurFilter) filter;
            blurFilter.setBlurType(1);
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public int getType() {
        return 2;
    }
}
