/*
 * Creates property animators for a view's alpha or vertical offset from exactly two values,
 * without starting them.
 */
package com.elnenor.videologlibs.utils;

import android.animation.ObjectAnimator;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

/**
 * 基础属性动画
 */
public class ObjectAnimatorUtils {

    @Nullable
    public static ObjectAnimator animateAlpha(@NonNull View view, @NonNull @Size(2) @FloatRange(from = 0.0, to = 1.0) float... values){
        // Any count other than two returns null, and the caller must start the animator that is
        // returned.
        if(values.length != 2) return null;
        // The string names the View property whose setter ObjectAnimator calls on each frame.
        return ObjectAnimator.ofFloat(view, "alpha", values[0], values[1]);
    }

    @Nullable
    public static ObjectAnimator animateTranslationY(@NonNull View view, @NonNull @Size(2) float... values){
        if(values.length != 2) return null;
        return ObjectAnimator.ofFloat(view, "translationY", values[0], values[1]);
    }

}
