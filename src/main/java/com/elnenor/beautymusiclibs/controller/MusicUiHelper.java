/*
 * Stateless helpers for the music UI: mm:ss time text, two rates worked out from the default
 * StyleConfig, and starting or cancelling a view animation once per view.
 */
package com.elnenor.beautymusiclibs.controller;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.AnimRes;

import com.elnenor.beautymusiclibs.bean.MusicAdapter;
import com.elnenor.beautymusiclibs.bean.StyleConfig;
import com.elnenor.beautymusiclibs.utils.MusicFileUtils;

import java.util.Locale;

/**
 * 音乐滑动条,音乐的动画统一类
 */

public class MusicUiHelper {
    /**
     * Takes milliseconds, and minutes wrap at 60: 3,725,000 ms gives 3725 s, so minutes are 62 %
     * 60 = 2 and seconds are 5, shown as "02:05".
     */
    public String formatTime(long time) {
        final long min = time / 1000 / 60 % 60;
        final long sec = time / 1000 % 60;
        return String.format(Locale.getDefault(), "%02d:%02d", min, sec);
    }

    /**
     * Style height over the sum of the top and bottom margins, divided by the clamped duration in
     * seconds, then floored at 0.01.
     */
    public float calcPlaybackRate(long progress, MusicAdapter adapter) {
        StyleConfig style = StyleConfig.Defaults.createDefault();
        float v = style.getHeight() * 1.0f / (style.getTopMargin() + style.getBottomMargin());
        v /= (MusicFileUtils.clampDuration(progress, adapter.getDuration()) / 1000f);
        v = v < 0.01f ? 0.01f : v;
        return v;
    }

    /**
     * The sum of the top and bottom margins, multiplied by the number of bytes.
     */
    public int calcDataRate(byte[] data) {
        StyleConfig style = StyleConfig.Defaults.createDefault();
        return (style.getTopMargin() + style.getBottomMargin()) * data.length;
    }

    public void startAnimation(View view, @AnimRes int id) {
        startAnimationWith(view, id, new LinearInterpolator());
    }

    /**
     * Returns when the view already has an animation, so repeated calls don't restart a running
     * one.
     */
    public void startAnimationWith(View view, @AnimRes int id, Interpolator interpolator) {
        if (view == null) return;
        if (view.getAnimation() != null) return;
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), id);
        if (interpolator != null) animation.setInterpolator(interpolator);
        view.startAnimation(animation);
    }

    /**
     * Cancels the animation and then clears it from the view, so a later startAnimationWith call
     * is no longer skipped.
     */
    public void cancelAnimation(View view) {
        if (view == null) return;
        Animation animation = view.getAnimation();
        if (animation == null) return;
        animation.cancel();
        view.clearAnimation();
    }
}
