/*
 * Site behind the boot guide page. MakePage builds a BootGuidePage and stores the context that
 * showNextPage and exitSite later use, so MakePage must run before either of them. When the guide
 * is done, showNextPage reads the cmr_open_camera_when_enter setting. It then opens either
 * HomeOverlaySite or HomeSite, each with a one-second cross-fade. exitSite simply goes back
 * through PageNavigator.
 */
package com.elnenor.booting.site;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.booting.BootGuidePage;
import com.elnenor.camera.site.HomeOverlaySite;
import com.elnenor.framework.PageNavigator;
import com.elnenor.home.site.HomeSite;
import com.elnenor.setting.SettingCache;

import java.util.HashMap;

/**
 * 新用户指引界面
 */

public class BootGuideSite extends BaseSite {

    /**
     * Null until MakePage runs; every navigation call in this class passes it to SettingCache or
     * PageNavigator.
     */
    private Context context;

    public BootGuideSite() {
        super(106);
    }

    @Override
    public IPage MakePage(Context context) {
        this.context = context;
        return new BootGuidePage(context, this);
    }

    public void showNextPage() {
        // The setting is read twice, and only the exact string "1" takes the camera route. A
        // missing, empty or any other value falls through to HomeSite.
        if (!TextUtils.isEmpty(SettingCache.getValue(context, "cmr_open_camera_when_enter"))
                && SettingCache.getValue(context, "cmr_open_camera_when_enter").equals("1")) {//进入应用直接进入相机界面
            HashMap<String, Object> extra = new HashMap<>();
            // Flag passed to the camera overlay page; the boot path in BootImgSite sends the same
            // key and value.
            extra.put("cmr_open_camera_when_enter", true);
            // The AnimatorHolder supplies the transition; the framework hands it the outgoing and
            // incoming views and a listener to report progress.
            PageNavigator.openPageWithAnim(context, true, HomeOverlaySite.class, extra, new AnimatorHolder() {
                @Override
                public void doAnimation(final View fromView, final View toView, final AnimatorListener listener) {
                    // Drives the fade from 0 to 1 over 1000 ms. At value 0.25 the old view has
                    // alpha 0.75 and the new one 0.25, so the two alphas always sum to 1.
                    ValueAnimator anim = ValueAnimator.ofFloat(0.0f, 1.0f);
                    anim.setDuration(1000);
                    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Float value = (Float) animation.getAnimatedValue();
                            fromView.setAlpha(1.0f - value);
                            toView.setAlpha(value);
                        }
                    });
                    // Only start and end are reported to the framework listener; the cancel and
                    // repeat callbacks have empty bodies.
                    anim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            listener.OnAnimationStart();
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            listener.OnAnimationEnd();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    anim.start();
                }
            });
        } else {
            HashMap<String, Object> extra = new HashMap<>();
            // HomeSite receives play_boot_anim as true, matching the non-camera branch of
            // BootImgSite.
            extra.put("play_boot_anim", true);
            // Same one-second cross-fade as the camera branch, only the target site and extra
            // differ.
            PageNavigator.openPageWithAnim(context, true, HomeSite.class, extra, new AnimatorHolder() {
                @Override
                public void doAnimation(final View fromView, final View toView, final AnimatorListener listener) {
                    ValueAnimator anim = ValueAnimator.ofFloat(0.0f, 1.0f);
                    anim.setDuration(1000);
                    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Float value = (Float) animation.getAnimatedValue();
                            fromView.setAlpha(1.0f - value);
                            toView.setAlpha(value);
                        }
                    });
                    anim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            listener.OnAnimationStart();
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            listener.OnAnimationEnd();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    anim.start();
                }
            });
        }
    }

    public void exitSite() {
        // Leaves this site through the navigator with no extra data.
        PageNavigator.goBack(context, null, 0);
    }
}
