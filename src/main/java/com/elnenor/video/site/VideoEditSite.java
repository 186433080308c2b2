/*
 * Framework site for the video edit page. It builds a VideoEditPage and reports a gone popup type.
 * It can also navigate back with a custom horizontal slide.
 */
package com.elnenor.video.site;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.framework.PageNavigator;
import com.elnenor.video.page.VideoEditPage;

import java.util.HashMap;

/**
 * 视频编辑界面
 */
public class VideoEditSite extends BaseSite {
    public VideoEditSite() {
        super(142);
    }

    @Override
    public PopupType GetPopupType() {
        return PopupType.gone;
    }

    @Override
    public IPage MakePage(Context context) {
        return new VideoEditPage(context, this);
    }


    /**
     * Navigates back through PageNavigator.onBack with params, supplying the slide animation
     * below.
     */
    public void openWithAnimation(Context context, HashMap<String, Object> params) {
        PageNavigator.onBack(context, params, new AnimatorHolder() {
            @Override
            public void doAnimation(View oldView, View newView, final AnimatorListener animatorListener) {
                // The outgoing view slides right by one screen width, e.g. from 0 to 1080 px on a
                // 1080-px-wide screen. Meanwhile the incoming view moves from -1080 to 0, and both
                // run together over 350 ms.
                ObjectAnimator oldAnimation = ObjectAnimator.ofFloat(oldView, View.TRANSLATION_X, 0, ShareData.m_screenWidth);
                oldAnimation.setDuration(350);
                ObjectAnimator newAnimation = ObjectAnimator.ofFloat(newView, View.TRANSLATION_X, -ShareData.m_screenWidth, 0);
                newAnimation.setDuration(350);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(oldAnimation, newAnimation);
                // Completion is reported to the navigator's listener only when the set ends; the
                // start callback does nothing.
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animatorListener.OnAnimationEnd();
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }
                });
                animatorSet.start();
            }
        });
    }
}
