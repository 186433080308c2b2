/*
 * Joins the adapter's no-op lifecycle callbacks with the update-listener interface, leaving
 * onAnimationUpdate to subclasses.
 */
package com.elnenor.videologlibs.recyclerview;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

abstract public class AnimatorListenerBase extends AnimatorListenerAdapter
        implements ValueAnimator.AnimatorUpdateListener{
}
