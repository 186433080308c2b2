/*
 * Plays one global transition on a RenderPipeline. A ValueAnimator runs from 0 to 1 over the given
 * duration. At start it prepares the pipeline, sets range and mode and calls listener.onStart.
 * Each animated value goes to setProgress, and at the end the target frame is installed. A static
 * status turns calls made during a running transition into no-ops until onAnimationEnd sets it
 * back to idle.
 */
package com.elnenor.videotemplatelibs.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.elnenor.videotemplatelibs.xx.entity.FrameBase;

import lib.media.video.render.frame.compose.RenderPipeline;

/**
 * 帧动画
 */
public class FrameAnimUtil {
    private volatile static Status status = Status.idle;

    public static void animate(final RenderPipeline pipeline, final FrameBase frame, final float range, final int mode,
                               long duration, final AnimListener listener) {
        if (pipeline == null || status != Status.idle) {
            return;
        }
        // The status changes before start, so a second call made before onAnimationStart already
        // sees starting and returns.
        status = Status.starting;
        ValueAnimator animator = ValueAnimator.ofFloat(0F, 1F);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                pipeline.prepare();
                pipeline.setRange(range);
                pipeline.setMode(mode);
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The frame is applied only after the progress has reached its end. Resetting the
                // status before onEnd lets the listener start the next transition.
                pipeline.setFrame(frame);
                status = Status.idle;
                if (listener != null) {
                    listener.onEnd();
                }
            }
        });
        animator.addUpdateListener(animation -> pipeline.setProgress((Float) animation.getAnimatedValue()));
        animator.start();
    }

    private enum Status {
        idle,

        starting
    }

    public interface AnimListener {
        void onStart();


        void onEnd();
    }
}
