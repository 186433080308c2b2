/*
 * Base class for the video-editing pages. It turns the hardware volume keys into a change of the
 * music stream volume plus a subclass hook, and it fades a top bar and a bottom block in or out
 * together. While a fade plays, the animator listeners clear uiEnabled, and both touch overrides
 * then consume every event, so nothing in the page reacts until the end callback sets it back to
 * true. Subclasses change behaviour by overriding onVolumeChanged, onFadeStart and
 * getBottomPartHeight, whose defaults return false, do nothing or return 0.
 */
package com.elnenor.video.page;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.video.view.ActionBar;

/**
 * 所有视频编辑相关
 */

public abstract class VideoPage extends IPage {

    /**
     * When false, onInterceptTouchEvent and onTouchEvent return true without calling super, so the
     * page swallows all touches. It is set by setUiEnable and switched off and on around each fade
     * animation.
     */
    protected boolean uiEnabled = true;
    protected boolean animating;

    public VideoPage(Context context, BaseSite baseSite) {
        super(context, baseSite);
    }

    /**
     * Same as the four-argument fadeIn with translate false, so only alpha changes.
     */
    public void fadeIn(ActionBar topBar, View bottomBlock, AnimatorListenerAdapter listener) {
        fadeIn(topBar, bottomBlock, false, listener);
    }

    /**
     * Same as the four-argument fadeOut with translate false, so only alpha changes.
     */
    public void fadeOut(ActionBar topBar, View bottomBlock, AnimatorListenerAdapter listener) {
        fadeOut(topBar, bottomBlock, false, listener);
    }

    @Override
    public boolean onActivityKeyDown(int keyCode, KeyEvent event) {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // The music stream volume changes even if a subclass later declines the event.
                // FLAG_PLAY_SOUND plays the system feedback tone.
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
                // The level is scaled to 0..1 by dividing by the stream maximum: level 7 of 15
                // gives about 0.47. The float cast avoids integer division, which would give 0 for
                // every level below the maximum.
                float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                        / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // A true return from the subclass consumes the key. Otherwise the event falls
                // through to super.
                if (onVolumeChanged(volume))
                    return true;
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
                volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                        / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                if (onVolumeChanged(volume))
                    return true;
                break;
        }
        return super.onActivityKeyDown(keyCode, event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (uiEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (uiEnabled) {
            return super.onTouchEvent(event);
        }
        return true;
    }

    public void setUiEnable(boolean enable) {
        this.uiEnabled = enable;
    }

    /**
     * Fades the top bar and the bottom block from alpha 0 to 1 over 200 ms. With translate, the
     * bottom block also slides from ShareData.PxToDpi_xxhdpi(150) back to translationY 0. The
     * bottom block is made transparent before the set is built, so it stays hidden during the
     * start delay instead of showing at full opacity.
     */
    public void fadeIn(ActionBar topBar, final View bottomBlock, boolean translate, AnimatorListenerAdapter listener) {
        // init start value
        bottomBlock.setAlpha(0.f);

        // define animation
        int duration = 200;
        ObjectAnimator alphaTopAnim = ObjectAnimator.ofFloat(topBar, "alpha", 0.f, 1.f);
        alphaTopAnim.setDuration(duration);

        ObjectAnimator alphaBottomAnim = ObjectAnimator.ofFloat(bottomBlock, "alpha", 0.f, 1.f);
        alphaBottomAnim.setDuration(duration);

        // non-blocking animation
        AnimatorSet animatorSet = new AnimatorSet();
        // An interpolator set on the AnimatorSet applies to every child animator. The overshoot
        // tension of 1.3 makes values run slightly past their end before settling.
        animatorSet.setInterpolator(new OvershootInterpolator(1.3f));
        // The delay equals the duration, so the fade-in begins only after 200 ms.
        animatorSet.setStartDelay(duration);
        if (translate) {
            ObjectAnimator translateBottomAnim = ObjectAnimator.ofFloat(bottomBlock, "translationY", ShareData.PxToDpi_xxhdpi(150), 0.f);
            translateBottomAnim.setDuration(duration);
            animatorSet.playTogether(alphaTopAnim, alphaBottomAnim, translateBottomAnim);
        } else {
            animatorSet.playTogether(alphaTopAnim, alphaBottomAnim);
        }

        // onFadeStart is tied to the top bar's alpha animator, not to the set's listener below.
        alphaTopAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                onFadeStart();
            }
        });

        // This listener is registered before the caller's, so uiEnabled is already true again when
        // the caller's onAnimationEnd runs.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                uiEnabled = true;
                bottomBlock.setEnabled(true);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // The bottom block is disabled as well as the page, so it takes no clicks while it
                // is still fading in.
                bottomBlock.setEnabled(false);
                uiEnabled = false;
            }
        });
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }

    /**
     * Mirror of fadeIn: alpha goes from 1 to 0 over 200 ms with no start delay, and with translate
     * the bottom block slides down by ShareData.PxToDpi_xxhdpi(150). The views end transparent and
     * offset; they are not hidden or removed.
     */
    public void fadeOut(ActionBar topBar, final View bottomBlock, boolean translate, AnimatorListenerAdapter listener) {
        // define animation
        int duration = 200;
        ObjectAnimator alphaTopAnim = ObjectAnimator.ofFloat(topBar, "alpha", 1.f, 0.f);
        alphaTopAnim.setDuration(duration);

        ObjectAnimator alphaBottomAnim = ObjectAnimator.ofFloat(bottomBlock, "alpha", 1.f, 0.f);
        alphaBottomAnim.setDuration(duration);

        // non-blocking animation
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new OvershootInterpolator(1.3f));
        // The caller's listener is registered before the internal one, the reverse of fadeIn, so
        // its onAnimationEnd runs while uiEnabled is still false.
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        if (translate) {
            ObjectAnimator translateBottomAnim = ObjectAnimator.ofFloat(bottomBlock, "translationY", 0.f, ShareData.PxToDpi_xxhdpi(150));
            translateBottomAnim.setDuration(duration);
            animatorSet.playTogether(alphaTopAnim, alphaBottomAnim, translateBottomAnim);
        } else {
            animatorSet.playTogether(alphaTopAnim, alphaBottomAnim);
        }

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                uiEnabled = true;
                bottomBlock.setEnabled(true);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                uiEnabled = false;
                bottomBlock.setEnabled(false);
            }
        });
        animatorSet.start();
    }

    /**
     * Hook that receives the new music volume as a 0..1 fraction. Returning true consumes the key
     * event.
     */
    public boolean onVolumeChanged(float v) {
        return false;
    }

    /**
     * Called only from fadeIn, when the top bar's alpha animator starts. fadeOut never calls it.
     */
    public void onFadeStart() {
    }

    /**
     * 用于视频编辑的fade效果
     *
     * @return 预计底部该消耗的高度
     */
    public int getBottomPartHeight() {
        // Pages with no bottom part keep this default of 0.
        return 0;
    }
}
