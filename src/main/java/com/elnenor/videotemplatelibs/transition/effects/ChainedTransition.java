/*
 * Composite transition that runs two stages in series. A SwirlBlurS1V2Transition first combines
 * the two inputs, and the value it returns is fed as both inputs to a RotateBlurFade centred at
 * (0.5, 0.5). The composite has no shader of its own, and applyUniforms and initLocations do
 * nothing. Size, duration, start-time, timestamp and release calls are forwarded to both stages so
 * they share one timeline.
 */
package com.elnenor.videotemplatelibs.transition.effects;

import android.content.Context;

import com.elnenor.videotemplatelibs.transition.TransitionFilter;

import javax.microedition.khronos.egl.EGLConfig;

public class ChainedTransition extends TransitionFilter {
    private SwirlBlurS1V2Transition baseStage;
    private RotateBlurFade rotateStage;

    public ChainedTransition(Context context, boolean vertical) {
        // No shader sources are passed to the base class; all drawing is done by the two stages.
        super(context);
        baseStage = new SwirlBlurS1V2Transition(context, vertical);
        rotateStage = new RotateBlurFade(context, 0.5f, 0.5f);
    }

    @Override
    public void onSurfaceCreated(EGLConfig config) {
        // super is not called here, so only the stages are prepared when the surface is created.
        baseStage.onSurfaceCreated(config);
        rotateStage.onSurfaceCreated(config);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        super.onSurfaceChanged(width, height);
        baseStage.onSurfaceChanged(width, height);
        rotateStage.onSurfaceChanged(width, height);
    }

    @Override
    public void onFrameSizeChanged(int width, int height) {
        super.onFrameSizeChanged(width, height);
        baseStage.onFrameSizeChanged(width, height);
        rotateStage.onFrameSizeChanged(width, height);
    }

    @Override
    public int draw(int from, int to) {
        // The first stage's result is passed as both from and to, so the second stage works on a
        // single image.
        int fbo = baseStage.draw(from , to);
        return rotateStage.draw(fbo, fbo);
    }

    @Override
    public void setInputSize(int width, int height) {
        // Input size is given only to the stages; the composite's base state is not updated.
        baseStage.setInputSize(width, height);
        rotateStage.setInputSize(width, height);
    }

    @Override
    public void setDuration(long duration) {
        super.setDuration(duration);
        baseStage.setDuration(duration);
        rotateStage.setDuration(duration);
    }

    @Override
    public void setStartTime(long timestamp) {
        super.setStartTime(timestamp);
        baseStage.setStartTime(timestamp);
        rotateStage.setStartTime(timestamp);
    }

    @Override
    public void updateProgress(long timestamp) {
        // All three objects receive the same timestamp. Because duration and start time were
        // forwarded identically, the stages compute matching progress.
        super.updateProgress(timestamp);
        baseStage.updateProgress(timestamp);
        rotateStage.updateProgress(timestamp);
    }

    @Override
    public void setTimestamp(long timestamp) {
        super.setTimestamp(timestamp);
        baseStage.setTimestamp(timestamp);
        rotateStage.setTimestamp(timestamp);
    }

    /**
     * Releases the base first, then each stage that is not null.
     */
    @Override
    public void release() {
        super.release();
        if (baseStage != null) {
            baseStage.release();
        }

        if (rotateStage != null) {
            rotateStage.release();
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

    @Override
    protected void applyUniforms(boolean oes) {

    }

    @Override
    protected void initLocations() {

    }
}
