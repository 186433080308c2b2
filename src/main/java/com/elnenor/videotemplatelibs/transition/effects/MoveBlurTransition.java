/*
 * Joins two filters into one transition: stage one and stage two are built in the constructor.
 * Each overridden size, surface, timing and release call is forwarded to both stages, so they
 * share duration, start time and timestamp. draw chains them: stage one's returned texture id goes
 * to stage two as both inputs, and stage two's result is returned.
 */
package com.elnenor.videotemplatelibs.transition.effects;

import android.content.Context;

import com.elnenor.videotemplatelibs.transition.TransitionFilter;

import javax.microedition.khronos.egl.EGLConfig;

public class MoveBlurTransition extends TransitionFilter {
    private MoveBlurS1Transition moveBlurS1Filter;
    private MoveBlurS2Transition moveBlurS2Filter;

    public MoveBlurTransition(Context context, int width, int height) {
        // Only the context goes to the base; the drawing happens in the two stages.
        super(context);
        float[] moveOffset = new float[]{width, height};
        moveBlurS1Filter = new MoveBlurS1Transition(context, width, height);
        moveBlurS2Filter = new MoveBlurS2Transition(context, width, height);
    }

    @Override
    public void onSurfaceCreated(EGLConfig config) {
        // super.onSurfaceCreated is not called, so only the two stages receive this callback.
        moveBlurS1Filter.onSurfaceCreated(config);
        moveBlurS2Filter.onSurfaceCreated(config);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        super.onSurfaceChanged(width, height);
        moveBlurS1Filter.onSurfaceChanged(width, height);
        moveBlurS2Filter.onSurfaceChanged(width, height);
    }

    @Override
    public void onFrameSizeChanged(int width, int height) {
        super.onFrameSizeChanged(width, height);
        moveBlurS1Filter.onFrameSizeChanged(width, height);
        moveBlurS2Filter.onFrameSizeChanged(width, height);
    }

    // stage one renders both textures; stage two blurs the stage-one output
    @Override
    public int draw(int textureId1, int textureId2) {
        // The order is required, because stage two reads the texture id that this call returns.
        int nextTexture = moveBlurS1Filter.draw(textureId1, textureId2);
        return moveBlurS2Filter.draw(nextTexture, nextTexture);
    }

    @Override
    public void setInputSize(int width, int height) {
        // Unlike the other forwards, this one does not call super, so only the two stages receive
        // the input size.
        moveBlurS1Filter.setInputSize(width, height);
        moveBlurS2Filter.setInputSize(width, height);
    }

    @Override
    public void setDuration(long d) {
        // Timing goes to the base and to both stages, so all three run on the same schedule.
        super.setDuration(d);
        moveBlurS1Filter.setDuration(d);
        moveBlurS2Filter.setDuration(d);
    }

    @Override
    public void setStartTime(long t) {
        super.setStartTime(t);
        moveBlurS1Filter.setStartTime(t);
        moveBlurS2Filter.setStartTime(t);
    }

    @Override
    public void setTimestamp(long timestamp) {
        super.setTimestamp(timestamp);
        moveBlurS1Filter.setTimestamp(timestamp);
        moveBlurS2Filter.setTimestamp(timestamp);
    }

    @Override
    public void release() {
        super.release();
        // The base is released first, then each stage that is non-null.
        if (moveBlurS1Filter != null) {
            moveBlurS1Filter.release();
        }
        if (moveBlurS2Filter != null) {
            moveBlurS2Filter.release();
        }
    }

    @Override
    protected boolean isRepeating() {
        return false;
    }

    @Override
    protected boolean isFlipY() {
        return false;
    }


}
