/*
 * Base for transitions that wrap another BaseTransition. Timing, readiness, speed, direction,
 * duration, progress and listeners all forward to the wrapped instance, so subclasses change only
 * how frames are drawn. The wrapped transition owns the progress value, which getProgress reads
 * directly from its field.
 */
package com.elnenor.video.save.transition;

public abstract class TransitionDecorator extends BaseTransition {
    protected BaseTransition wrapped;

    /**
     * item must be non-null, because its context is read before it is stored.
     */
    public TransitionDecorator(BaseTransition item) {
        super(item.context);
        wrapped = item;
    }

    @Override
    public boolean isFinished() {
        return wrapped.isFinished();
    }

    @Override
    public boolean isReady(long currentTime, long videoTime) {
        return wrapped.isReady(currentTime, videoTime);
    }

    @Override
    public void setSpeed(int value) {
        wrapped.setSpeed(value);
    }

    @Override
    public boolean isRunning() {
        return wrapped.isRunning();
    }

    @Override
    protected void notifyTransitionStart() {
        wrapped.notifyTransitionStart();
    }

    @Override
    public void resetState() {
        // Resets this decorator's own base state as well as the wrapped transition's.
        super.resetState();
        wrapped.resetState();
    }

    public boolean isDone() {
        return wrapped.isFinished();
    }

    @Override
    public void setOnDrawListener(OnDrawListener listener) {
        // The draw listener is set on both the decorator and the wrapped transition, so the
        // decorator can notify it after post-processing. The transition listener below goes only
        // to the wrapped transition.
        super.setOnDrawListener(listener);
        wrapped.setOnDrawListener(listener);
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener listener) {
        wrapped.setOnTransitionListener(listener);
    }

    @Override
    protected float computeProgress(long currentTime) {
        return wrapped.computeProgress(currentTime);
    }

    @Override
    protected void setProgress(float value) {
        wrapped.setProgress(value);
    }

    @Override
    protected float getProgress() {
        return wrapped.progress;
    }

    @Override
    public void setReverse(boolean reverse) {
        wrapped.setReverse(reverse);
    }

    public void setMode(int mode) {
        // Any non-zero mode turns reverse on, and 0 turns it off.
        wrapped.setReverse(mode != 0);
    }

    @Override
    public void setDuration(long duration) {
        wrapped.setDuration(duration);
    }
}
