package com.elnenor.beautymusiclibs.imp;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Fades a part of a music row (its cut wave) in or out.
 */
public class ViewAnimationUtils {

    public static final long FADE_MS = 300;

    public static void showWithFade(RecyclerView.ViewHolder holder, int position, View view, Animator.AnimatorListener listener) {
        view.setVisibility(View.VISIBLE);
        fade(view, view.getAlpha() >= 1f ? 0f : view.getAlpha(), 1f, listener);
    }

    public static void hideWithFade(RecyclerView.ViewHolder holder, int position, View view, Animator.AnimatorListener listener) {
        fade(view, view.getAlpha(), 0f, listener);
    }

    private static void fade(View view, float from, float to, Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", from, to);
        animator.setDuration(FADE_MS);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
