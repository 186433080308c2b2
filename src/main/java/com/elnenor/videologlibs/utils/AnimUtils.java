/*
 * Starts view animations from the View animation framework and one ValueAnimator, each built,
 * configured and started in a single static call with no state kept between calls. The scale and
 * rotate effects pivot on the view's centre, and a listener passed in is told of start, repeat and
 * end.
 */
package com.elnenor.videologlibs.utils;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

public class AnimUtils {
    public static void scaleView(View view, float from, float to, long durationMillis, boolean fillAfter, Animation.AnimationListener l) {
        // Pivot at 0.5 of the view's own width and height, so scaling 1.0 to 0.85 shrinks toward
        // the centre rather than the top-left corner; both axes use the same factors.
        ScaleAnimation animation = new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(durationMillis);
        // With fillAfter true the view stays at the final scale after the animation ends;
        // otherwise it returns to its layout size.
        animation.setFillAfter(fillAfter);
        animation.setInterpolator(new LinearInterpolator());
        if (l != null) animation.setAnimationListener(l);
        view.startAnimation(animation);
    }

    /**
     * 旋转动画
     *
     * @param v 要旋转的view
     */
    public static void rotateView(View v, int degress) {
        // Clearing first replaces any running animation, so calling again does not stack a second
        // one. The spin repeats forever at one turn per 1000 ms and stops only when the view's
        // animation is cleared.
        v.clearAnimation();
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setInterpolator(new LinearInterpolator());
        v.startAnimation(rotate);
    }

    public static void fadeView(View view, long durationMillis, long offset, float from, float to, boolean fillAfter, Animation.AnimationListener l) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(from, to);
        alphaAnimation.setDuration(durationMillis);
        // The offset delays the fade's start; for example, offset 200 with duration 300 finishes
        // the fade 500 ms after the call.
        alphaAnimation.setStartOffset(offset);
        alphaAnimation.setFillAfter(fillAfter);
        if (l != null) alphaAnimation.setAnimationListener(l);
        view.startAnimation(alphaAnimation);
    }

    public static void scaleAndFadeView(final View view, long scaleDurationMillis, float scaleFrom, float scaleTo, int fadeDurationMillis, long offset, float from, float to, Animation.AnimationListener l) {
        // Passing false lets each child keep its own interpolator. The set ends when its longest
        // child ends, so a 300 ms scale with a 200 ms fade offset by 150 ends at 350 ms, and the
        // listener's end callback fires then.
        AnimationSet set = new AnimationSet(false);
        ScaleAnimation scaleAnimation = new ScaleAnimation(scaleFrom, scaleTo, scaleFrom, scaleTo, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(scaleDurationMillis);
        set.addAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(from, to);
        alphaAnimation.setDuration(fadeDurationMillis);
        alphaAnimation.setStartOffset(offset);
        set.addAnimation(alphaAnimation);

        if (l != null) set.setAnimationListener(l);
        view.startAnimation(set);
    }

    public static void animateFloat(long durationMillis,float from,float to, ValueAnimator.AnimatorUpdateListener l){
        ValueAnimator va = ValueAnimator.ofFloat(from,to);
        // The listener reads each frame's value through getAnimatedValue() as a Float moving from
        // "from" to "to".
        va.addUpdateListener(l);
        va.setDuration(durationMillis);
        va.start();
    }

}
