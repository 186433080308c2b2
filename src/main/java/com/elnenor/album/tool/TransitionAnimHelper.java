/*
 * Animates views from given target bounds into their laid-out positions. startTransition reads the
 * ViewAttrs list from the options. For each entry found under the content view, a one-shot
 * pre-draw listener waits until layout is done, snaps the view to the target size and screen
 * position, then animates scale and translation back to their natural values. All animations share
 * the same duration, interpolator and listener.
 */
package com.elnenor.album.tool;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

/**
 * 统一动画处理工具
 */
public class TransitionAnimHelper {

    /**
     * 执行动画
     *
     * @param activityContent 内容不为空
     * @param options         动画参数不为空
     * @param duration        过渡动画时长
     * @param interpolator    插值器
     * @param listener        动画回调
     */
    public static void startTransition(View activityContent,
                                       EasyTransitionOptions options,
                                       long duration,
                                       TimeInterpolator interpolator,
                                       Animator.AnimatorListener listener) {
        ArrayList<EasyTransitionOptions.ViewAttrs> viewAttrs = options.getViewAttrs();
        // A null or empty list starts nothing, so the listener is never called.
        if (viewAttrs != null && viewAttrs.size() > 0) {
            runTransitionAnimations(activityContent, viewAttrs, duration, interpolator, listener);
        }
    }

    /**
     * 执行具体动画
     */
    private static void runTransitionAnimations(View activityContent,
                                                ArrayList<EasyTransitionOptions.ViewAttrs> viewAttrses,
                                                long duration,
                                                TimeInterpolator interpolator,
                                                Animator.AnimatorListener listener) {
        if (viewAttrses == null || viewAttrses.size() == 0) {
            return;
        }
        for (final EasyTransitionOptions.ViewAttrs attrs : viewAttrses) {
            // Ids not found under activityContent are skipped without error.
            View target = activityContent.findViewById(attrs.viewId);
            if (target == null) {
                continue;
            }

            target.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed first so the setup runs only on the first pre-draw, not on every
                    // frame.
                    target.getViewTreeObserver().removeOnPreDrawListener(this);

                    int[] location = new int[2];
                    target.getLocationOnScreen(location);

                    // A top-left pivot makes the scaled view's corner sit exactly at its
                    // translated position.
                    target.setPivotX(0);
                    target.setPivotY(0);

                    float scaleX = attrs.targetWidth / target.getWidth();
                    float scaleY = attrs.targetHeight / target.getHeight();
                    target.setScaleX(scaleX);
                    target.setScaleY(scaleY);


                    // Translation is the target position minus the laid-out screen position: a
                    // target x of 100 for a view at 300 gives -200, so the view starts 200px to
                    // the left and slides to 0.
                    float translationX = attrs.targetX - location[0];
                    float translationY = attrs.targetY - location[1];
                    target.setTranslationX(translationX);
                    target.setTranslationY(translationY);

                    // The same listener is set on each view's animator, so with several views it
                    // receives events from every animation.
                    target.animate()
                            .scaleX(1)
                            .scaleY(1)
                            .translationX(0)
                            .translationY(0)
                            .setDuration(duration)
                            .setInterpolator(interpolator)
                            .setListener(listener);
                    // Returning true lets this frame draw with the starting transform already
                    // applied.
                    return true;
                }
            });
        }
    }
}
