/*
 * Composite transition that draws the two inputs with a RotateMatrixBlur, then passes that stage's
 * result as both inputs of a RotateBlurFadeAlt. Both stages are built with the same centre. Size,
 * timing and release calls go to both stages so they share one progress timeline. Surface creation
 * goes only to the stages, and applyUniforms and initLocations are empty because the composite has
 * no shader of its own. getInterpolation supplies a cosine rise-and-fall curve.
 */
package com.elnenor.videotemplatelibs.transition.effects;

import android.content.Context;
import android.view.animation.Interpolator;

import com.elnenor.videotemplatelibs.transition.TransitionFilter;

import javax.microedition.khronos.egl.EGLConfig;

public class RotateBlurComposite extends TransitionFilter implements Interpolator {
    private RotateMatrixBlur rotateMatrixStage;
    private RotateBlurFadeAlt rotateFadeStage;

    /**
     * centerX and centerY serve as the rotation centre of the first stage and the blur centre of
     * the second.
     */
    public RotateBlurComposite(Context context, float centerX, float centerY) {
        super(context);
        rotateMatrixStage = new RotateMatrixBlur(context, centerX, centerY);
        rotateFadeStage = new RotateBlurFadeAlt(context, centerX, centerY);
    }

    @Override
    public void onSurfaceCreated(EGLConfig config) {
        // super is not called, so only the two stages are set up when the surface is created.
        rotateMatrixStage.onSurfaceCreated(config);
        rotateFadeStage.onSurfaceCreated(config);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        super.onSurfaceChanged(width, height);
        rotateMatrixStage.onSurfaceChanged(width, height);
        rotateFadeStage.onSurfaceChanged(width, height);
    }

    @Override
    public void onFrameSizeChanged(int width, int height) {
        super.onFrameSizeChanged(width, height);
        rotateMatrixStage.onFrameSizeChanged(width, height);
        rotateFadeStage.onFrameSizeChanged(width, height);
    }

    @Override
    public int draw(int from, int to) {
        // The rotated result is passed as both from and to, so the fade stage blurs a single
        // image.
        int fbo = rotateMatrixStage.draw(from , to);
        return rotateFadeStage.draw(fbo, fbo);
    }

    @Override
    public void setInputSize(int width, int height) {
        // Input size is sent only to the stages; the base class does not receive it.
        rotateMatrixStage.setInputSize(width, height);
        rotateFadeStage.setInputSize(width, height);
    }

    @Override
    public void setDuration(long duration) {
        super.setDuration(duration);
        rotateMatrixStage.setDuration(duration);
        rotateFadeStage.setDuration(duration);
    }

    @Override
    public void setStartTime(long timestamp) {
        super.setStartTime(timestamp);
        rotateMatrixStage.setStartTime(timestamp);
        rotateFadeStage.setStartTime(timestamp);
    }

    @Override
    public void updateProgress(long timestamp) {
        // The base class and both stages get the same timestamp. Because duration and start time
        // were forwarded identically, the rotation and blur segments stay aligned.
        super.updateProgress(timestamp);
        rotateMatrixStage.updateProgress(timestamp);
        rotateFadeStage.updateProgress(timestamp);
    }

    @Override
    public void setTimestamp(long timestamp) {
        super.setTimestamp(timestamp);
        rotateMatrixStage.setTimestamp(timestamp);
        rotateFadeStage.setTimestamp(timestamp);
    }

    /**
     * Releases the base first, then each stage that is not null.
     */
    @Override
    public void release() {
        super.release();
        if (rotateMatrixStage != null) {
            rotateMatrixStage.release();
        }

        if (rotateFadeStage != null) {
            rotateFadeStage.release();
        }
    }

    /**
     * Equals (1 − cos(2π·input)) / 2. For example, input 0.75 gives cos(1.5π) = 0, so the result
     * is 0.5.
     */
    @Override
    public float getInterpolation(float input) {
        // 余弦曲线：0 → 1（input=0.5）→ 0
        return 0 + (-1f) * (float) (Math.cos(Math.PI * input / 0.5f) - 1f) * 0.5f;
    }

    @Override
    protected boolean isFlipY() {
        return false;
    }

    @Override
    protected boolean isRepeating() {
        return false;
    }

    /**
     * Empty because no shader sources were given to the base class, so there are no uniforms or
     * locations of its own to handle.
     */
    @Override
    protected void applyUniforms(boolean oes) {

    }

    @Override
    protected void initLocations() {

    }
}
