/*
 * Composite transition that first blends the two inputs with a RadialBlurTransition, then runs the
 * result through a FilterPipeline. When the surface is created, this object is added to that
 * pipeline as a task. Duration, start time and timestamp go only to the base class and the radial
 * stage. The pipeline receives surface, frame and input sizes, and on each progress update it also
 * receives the radial stage's output texture. getInterpolation supplies a cosine curve.
 */
package com.elnenor.videotemplatelibs.transition.effects;

import android.content.Context;
import android.view.animation.Interpolator;

import com.elnenor.videotemplatelibs.transition.TransitionFilter;
import gl.post.effect.chain.FilterPipeline;

import javax.microedition.khronos.egl.EGLConfig;

public class RadialBlurComposite extends TransitionFilter implements Interpolator {

    private RadialBlurTransition radialStage;
    private FilterPipeline filterStage;

    /**
     * No shader sources are given to the base; drawing is done by the radial stage and the
     * pipeline.
     */
    public RadialBlurComposite(Context context) {
        super(context);
        radialStage = new RadialBlurTransition(context);
        filterStage = new FilterPipeline(context);
    }

    @Override
    public void onSurfaceCreated(EGLConfig config) {
        // super is not called, so only the radial stage and the pipeline are set up here.
        radialStage.onSurfaceCreated(config);
        filterStage.onSurfaceCreated(config);
        // Hands this composite to the pipeline after the pipeline's own surface setup; from then
        // on the pipeline keeps a reference to it.
        filterStage.addTask(this);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        super.onSurfaceChanged(width, height);
        radialStage.onSurfaceChanged(width, height);
        filterStage.onSurfaceChanged(width, height);
    }

    @Override
    public void onFrameSizeChanged(int width, int height) {
        super.onFrameSizeChanged(width, height);
        radialStage.onFrameSizeChanged(width, height);
        filterStage.onFrameSizeChanged(width, height);
    }

    @Override
    public int draw(int from, int to) {
        // The radial stage's result goes to renderTexture, and whatever the pipeline returns
        // becomes this composite's output.
        int fbo = radialStage.draw(from, to);
        return filterStage.renderTexture(fbo);
    }

    @Override
    public void setInputSize(int width, int height) {
        // Input size goes to the radial stage and the pipeline, not to the base class.
        radialStage.setInputSize(width, height);
        filterStage.onInputSizeChanged(width, height);
    }

    @Override
    public void setDuration(long duration) {
        // Timing goes only to the base and the radial stage; the pipeline is given no duration or
        // start time.
        super.setDuration(duration);
        radialStage.setDuration(duration);
    }

    @Override
    public void setStartTime(long timestamp) {
        super.setStartTime(timestamp);
        radialStage.setStartTime(timestamp);
    }

    @Override
    public void updateProgress(long timestamp) {
        super.updateProgress(timestamp);
        radialStage.updateProgress(timestamp);
        // Runs after the radial stage updates, so the pipeline is pointed at that stage's current
        // output texture before draw is called.
        filterStage.setInputTexture(radialStage.getOutputTexture());
    }

    @Override
    public void setTimestamp(long timestamp) {
        super.setTimestamp(timestamp);
        radialStage.setTimestamp(timestamp);
    }

    @Override
    public void release() {
        super.release();
        if (radialStage != null) {
            radialStage.release();
        }
        if (filterStage != null) {
            filterStage.release();
        }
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
     * Equals (1 − cos(2π·input)) / 2. For example, input 0.25 gives (1 − 0) / 2 = 0.5, and input 1
     * returns to 0.
     */
    @Override
    public float getInterpolation(float input) {
        // 余弦曲线：0 → 1（input=0.5）→ 0
        return 0 + (-1f) * (float) (Math.cos(Math.PI * input / 0.5f) - 1f) * 0.5f;
    }
}
