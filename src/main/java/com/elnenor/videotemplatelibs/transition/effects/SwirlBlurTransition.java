/*
 * Two-stage swirl transition built from SwirlBlurS1Transition and SwirlBlurS2Transition rather
 * than from a shader of its own. Lifecycle calls, sizes and timing are forwarded to both stages.
 * draw runs the first stage, hands the value it returns to the second stage and returns the second
 * stage's result. The clockwise flag only reaches the first stage.
 */
package com.elnenor.videotemplatelibs.transition.effects;

import android.content.Context;

import com.elnenor.videotemplatelibs.transition.TransitionFilter;

import javax.microedition.khronos.egl.EGLConfig;

public class SwirlBlurTransition extends TransitionFilter {
    /**
     * Both stages are created in the constructor and owned here; release frees them.
     */
    private SwirlBlurS1Transition swirlBlurS1;
    private SwirlBlurS2Transition swirlBlurS2;

    public SwirlBlurTransition(Context context,boolean clockwise) {
        // Uses the base constructor without shader sources, which is why applyUniforms and
        // initLocations are left empty.
        super(context);
        swirlBlurS1 = new SwirlBlurS1Transition(context,clockwise);
        swirlBlurS2 = new SwirlBlurS2Transition(context);
    }

    @Override
    protected void applyUniforms(boolean isFirstPass) {

    }

    @Override
    protected void initLocations() {

    }

    @Override
    public void onSurfaceCreated(EGLConfig config) {
        // super.onSurfaceCreated is not called here; only the two stages receive this callback.
        swirlBlurS1.onSurfaceCreated(config);
        swirlBlurS2.onSurfaceCreated(config);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        super.onSurfaceChanged(width, height);
        swirlBlurS1.onSurfaceChanged(width, height);
        swirlBlurS2.onSurfaceChanged(width, height);
    }

    @Override
    public void onFrameSizeChanged(int width, int height) {
        super.onFrameSizeChanged(width, height);
        swirlBlurS1.onFrameSizeChanged(width, height);
        swirlBlurS2.onFrameSizeChanged(width, height);
    }

    @Override
    public int draw(int width, int height) {
        // The value returned by the first stage's draw is passed as both arguments of the second
        // stage's draw; the wrapper itself draws nothing.
        int texture = swirlBlurS1.draw(width, height);
        return swirlBlurS2.draw(texture,texture);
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
    public void setInputSize(int width, int height) {
        // Only the stages receive the input size; super.setInputSize is not called.
        swirlBlurS1.setInputSize(width, height);
        swirlBlurS2.setInputSize(width, height);
    }

    @Override
    public void setDuration(long duration) {
        super.setDuration(duration);
        swirlBlurS1.setDuration(duration);
        swirlBlurS2.setDuration(duration);
    }

    @Override
    public void setStartTime(long time) {
        super.setStartTime(time);
        swirlBlurS1.setStartTime(time);
        swirlBlurS2.setStartTime(time);
    }

    @Override
    public void setTimestamp(long timestamp) {
        // Passed to the wrapper and to both stages alike, just as duration and start time are, so
        // all three share the same timing.
        super.setTimestamp(timestamp);
        swirlBlurS1.setTimestamp(timestamp);
        swirlBlurS2.setTimestamp(timestamp);
    }

    @Override
    public void release() {
        super.release();
        if (swirlBlurS1!=null)
            swirlBlurS1.release();
        if (swirlBlurS2!=null)
            swirlBlurS2.release();
    }
}
