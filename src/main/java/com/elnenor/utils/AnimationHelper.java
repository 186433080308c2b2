/*
 * Static helpers that build and start one-shot animations on views, keeping no state between
 * calls. Most methods build a view animation (scale, rotate, alpha, translate or a set of them),
 * apply duration, fill-after and an optional listener, and start it on the view. These change only
 * how the view is drawn, not its real properties. animateFloat and animateInt drive a
 * ValueAnimator bound to no view, whose values reach the caller through the update listener.
 * slideFadeIn uses ObjectAnimators that change the view's actual alpha and translationY.
 */
package com.elnenor.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationHelper {
    public static void scaleView(View view, float start, float end, long duration
            , boolean fillAfter, Animation.AnimationListener listener){
        // A pivot of 0.5/0.5 relative to the view itself scales around its center. The same start
        // and end apply to both axes, so start 1 and end 0 shrinks the view into its midpoint.
        // fillAfter keeps the final scale once the animation ends; otherwise the view snaps back.
        ScaleAnimation sa = new ScaleAnimation(start,end,start,end, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        sa.setDuration(duration);
        sa.setFillAfter(fillAfter);
        sa.setInterpolator(new LinearInterpolator());
        if (null != listener){
            sa.setAnimationListener(listener);
        }
        view.startAnimation(sa);
    }

    public static void scaleViewFromPivot(View view, float start, float end,float pivottarx,float pivottary, long duration
            , boolean fillAfter, Animation.AnimationListener listener){
        // The pivot values are fractions of the view's own size: 0,0 grows from the top-left
        // corner and 1,1 from the bottom-right.
        ScaleAnimation sa = new ScaleAnimation(start,end,start,end, Animation.RELATIVE_TO_SELF,pivottarx,Animation.RELATIVE_TO_SELF,pivottary);
        sa.setDuration(duration);
        sa.setFillAfter(fillAfter);
        sa.setInterpolator(new LinearInterpolator());
        if (null != listener){
            sa.setAnimationListener(listener);
        }
        view.startAnimation(sa);
    }

    public static void scaleViewWithPivotRange(View view, float startX, float endX, float startY, float endY
            ,float pivotStartX,float pivotStartY, long duration
            , boolean fillAfter, Animation.AnimationListener listener){
        // Unlike the other scale helpers, the X and Y factors are separate. For example, endX 1
        // with endY 0 flattens the view vertically toward the pivot row only.
        ScaleAnimation sa = new ScaleAnimation(startX,endX,startY,endY, Animation.RELATIVE_TO_SELF,pivotStartX,Animation.RELATIVE_TO_SELF,pivotStartY);
        sa.setDuration(duration);
        sa.setFillAfter(fillAfter);
        sa.setInterpolator(new LinearInterpolator());
        if (null != listener){
            sa.setAnimationListener(listener);
        }
        view.startAnimation(sa);
    }

    public static void spin(View view, int duration) {
        view.clearAnimation();
        // Clearing first stops any animation already on the view. The view then turns one full
        // circle around its center every 1000 ms, restarting at 0 each cycle, and keeps going
        // until clearAnimation is called.
        RotateAnimation an = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        an.setDuration(1 * 1000);
        an.setRepeatCount(Animation.INFINITE);  //无限循环
        an.setRepeatMode(Animation.RESTART);
        an.setInterpolator(new LinearInterpolator());
        view.startAnimation(an);
    }

    public static void fadeView(View view, long duration, long startOffset,float start,float end, boolean fillAfter
            , Animation.AnimationListener listener){
        // The alpha change begins only after startOffset ms, so the total running time is
        // startOffset plus duration.
        AlphaAnimation aa = new AlphaAnimation(start, end);
        aa.setDuration(duration);
        aa.setStartOffset(startOffset);
        aa.setFillAfter(fillAfter);
        if (null != listener){
            aa.setAnimationListener(listener);
        }
        view.startAnimation(aa);
    }

    public static void translateView(View view, long duration,float fromXValue,float toXValue,float fromYValue,float toYValue,boolean fillAfter
            , Animation.AnimationListener listener){
        // All four values are fractions of the view's own width or height. So fromX 0 to toX 1
        // slides the view right by exactly its width, whatever its pixel size.
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF,fromXValue,Animation.RELATIVE_TO_SELF
                ,toXValue,Animation.RELATIVE_TO_SELF
                ,fromYValue,Animation.RELATIVE_TO_SELF,toYValue);
        ta.setInterpolator(new LinearInterpolator());
        ta.setFillAfter(fillAfter);
        ta.setDuration(duration);
        if (null != listener){
            ta.setAnimationListener(listener);
        }
        view.startAnimation(ta);

    }

    public static void pulseView(View view) {
            // Clearing first lets a pulse started during another pulse restart from normal size.
            view.clearAnimation();
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setInterpolator(new LinearInterpolator());
            // The set shares one linear interpolator. The first scale grows to 1.1 over 170 ms and
            // holds it. The second starts at 170 ms and scales by 1/1.1 over 130 ms. Because
            // transforms in a set multiply, 1.1 × (1/1.1) brings the view back to 1.0 at 300 ms.
            ScaleAnimation sa = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            sa.setDuration(170);
            sa.setFillAfter(true);
            animationSet.addAnimation(sa);
            ScaleAnimation saZoomIn = new ScaleAnimation(1.0f, 1.0f/1.1f, 1.0f, 1.0f/1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            saZoomIn.setDuration(130);
            saZoomIn.setStartOffset(170);
            saZoomIn.setFillAfter(true);
            animationSet.addAnimation(saZoomIn);
            view.startAnimation(animationSet);
    }

    public static void pulseViewWithListener(View view, Animation.AnimationListener listener) {
        // This is the same 300 ms grow-and-return pulse as pulseView. The listener sits on the
        // whole set, so its end callback comes after both steps.
        view.clearAnimation();
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new LinearInterpolator());
        ScaleAnimation sa = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(170);
        sa.setFillAfter(true);
        animationSet.addAnimation(sa);
        ScaleAnimation saZoomIn = new ScaleAnimation(1.0f, 1.0f / 1.1f, 1.0f, 1.0f / 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        saZoomIn.setDuration(130);
        saZoomIn.setStartOffset(170);
        saZoomIn.setFillAfter(true);
        animationSet.addAnimation(saZoomIn);
        animationSet.setAnimationListener(listener);
        view.startAnimation(animationSet);
    }

    public static void scaleAndFadeView(View view, long scaleDuration,float startScale, float endScale, int fadeDuration,long fadeStartTime
            ,float startFade,float endFade, Animation.AnimationListener listener){
        // Passing false lets each child keep its own default interpolator. Neither child sets
        // fillAfter, so the view returns to normal scale and opacity when the set ends. The scale
        // runs from time 0, while the fade waits fadeStartTime ms.
        AnimationSet set = new AnimationSet(false);

        ScaleAnimation sa = new ScaleAnimation(startScale,endScale,startScale,endScale
                , Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        sa.setDuration(scaleDuration);
        set.addAnimation(sa);
        AlphaAnimation aa = new AlphaAnimation(startFade, endFade);
        aa.setDuration(fadeDuration);
        aa.setStartOffset(fadeStartTime);
        set.addAnimation(aa);
        if (null != listener){
            set.setAnimationListener(listener);
        }
        view.startAnimation(set);
    }

    public static void combinedAnimate(View view,long duration,float startScale, float endScale, float pivotX, float pivotY
            , float fromDegree, float toDegree,
                                       float fromXA, float toXA, float fromYA, float toYA, float fromAlpha, float toAlpha, boolean fillAfter, Animation.AnimationListener listener){
        // Passing true makes every child share the set's interpolator. Each transform is added
        // only when its start and end differ, so passing equal values skips that part entirely.
        AnimationSet set = new AnimationSet(true);
        set.setFillAfter(fillAfter);//添加动画的结束效果
        ScaleAnimation sa;
        if (startScale != endScale){
            sa = new ScaleAnimation(startScale,endScale,startScale,endScale
                    , Animation.RELATIVE_TO_SELF,pivotX,Animation.RELATIVE_TO_SELF,pivotY);
            sa.setDuration(duration);
            set.addAnimation(sa);
        }

        if (fromDegree != toDegree) {
            RotateAnimation ra = new RotateAnimation(fromDegree, toDegree, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            ra.setDuration(duration);
            set.addAnimation(ra);
        }

        TranslateAnimation ta;
        if (fromXA != toXA || fromYA != toYA) {
            // This constructor takes absolute pixel offsets, unlike translateView, which uses
            // fractions of the view's size.
            ta = new TranslateAnimation(fromXA, toXA, fromYA,toYA);
            ta.setDuration(duration);
            set.addAnimation(ta);
        }


        // 透明度
        AlphaAnimation aa;
        if (fromAlpha != toAlpha) {
            aa = new AlphaAnimation(fromAlpha, toAlpha);
            aa.setDuration(duration);
            set.addAnimation(aa);
        }


        if (null != listener){
            set.setAnimationListener(listener);
        }
        // A duration set on the set also applies to every child, matching the per-child durations
        // set above.
        set.setDuration(duration);
        view.startAnimation(set);
    }

    public static void animateFloat(long duration,float startValue,float endValue, ValueAnimator.AnimatorUpdateListener updateListener){
        // The animator is tied to no view. The caller reads getAnimatedValue() in the update
        // listener, which receives values interpolated from startValue to endValue over duration
        // ms.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(startValue,endValue);
        valueAnimator.addUpdateListener(updateListener);
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    public static void animateInt(long duration,int startValue,int endValue, ValueAnimator.AnimatorUpdateListener updateListener){
        // Same as animateFloat, but the update listener receives Integer values, e.g. whole steps
        // from 0 to 100.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startValue,endValue);
        valueAnimator.addUpdateListener(updateListener);
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    public static void slideFadeIn(View view, long duration,float startAlpha,float endAlpha,float startTranslateY,float endTranslateY, Animator.AnimatorListener animatorListener){
        // The set's duration applies to both children, so the fade and the slide start and end
        // together. Property animators change the view's real alpha and translationY, and these
        // stay at their end values afterward.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(duration);
        ObjectAnimator animatorFadeIn = ObjectAnimator.ofFloat(view,"alpha",startAlpha,endAlpha);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(view,"translationY",startTranslateY,endTranslateY);
        animatorSet.playTogether(translateY,animatorFadeIn);
        if(animatorListener != null) {
            animatorSet.addListener(animatorListener);
        }
        animatorSet.start();
    }
}
