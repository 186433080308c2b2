/*
 * A ViewPager page transformer that gives a stacked-card look. A page leaving to the left rotates,
 * grows and slides aside. Pages to the right are pulled back over the current one, shrink by 5%
 * per step and drop slightly, so up to three cards show stacked. Pages past position 3 are hidden.
 * For CamBannerItem pages, video resumes only at position exactly 0 and stops elsewhere, and a
 * mask alpha follows the distance from the current page.
 */
package com.elnenor.home.transformer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.elnenor.home.adapter.CamBannerAdapter;

public class CamBannerTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(@NonNull View page, float position) {
        // Pages fully off to the left are reset to neutral, so no rotation, scale or offset stays
        // on them.
        if(position <= -1){
            //最左边
            page.setRotationY(0);
            page.setAlpha(1);
            page.setScaleY(1F);
            page.setScaleX(1F);
            page.setTranslationX(0);
        } else if (position <=0){
            //左滑
            if(position == 0){
                if(page instanceof CamBannerAdapter.CamBannerItem){
                    ((CamBannerAdapter.CamBannerItem) page).resumeVideo();
                }
            }else{
                if(page instanceof CamBannerAdapter.CamBannerItem){
                    ((CamBannerAdapter.CamBannerItem) page).stopVideo();
                }
            }
            // Example at position -0.5: rotation -4 degrees, scale 1.05 and translationX -70
            // pixels.
            page.setRotationY(-8 * Math.abs(position));
            page.setScaleY(1F + 0.1F * Math.abs(position));
            page.setScaleX(1F + 0.1f * Math.abs(position));
            page.setTranslationX(-140 * Math.abs(position));
            if(page instanceof CamBannerAdapter.CamBannerItem){
                ((CamBannerAdapter.CamBannerItem) page).setMaskAlpha(Math.abs(position));
            }

        } else if(position <= 2){
            //右滑 显示位
            page.setAlpha(1);
            page.setRotationY(0);
            page.setScaleX(1-0.05f * position);
            page.setScaleY(1-0.05f * position);
            // Translating by minus the width times the position cancels the pager's own offset, so
            // the page sits behind the current one; at position 1 it has scale 0.95 and drops 3.5%
            // of its height.
            page.setTranslationX(-page.getWidth() * position);
            page.setTranslationY(page.getHeight() * position * 0.035F);
            if(page instanceof CamBannerAdapter.CamBannerItem){
                ((CamBannerAdapter.CamBannerItem) page).stopVideo();
                ((CamBannerAdapter.CamBannerItem) page).setMaskAlpha(Math.abs(position));
            }

        } else if(position <=3){
            // Alpha falls linearly from 1 at position 2 to 0 at position 3, so position 2.5 gives
            // 0.5.
            page.setAlpha(3-position);
            page.setRotationY(0);
            page.setScaleX(1-0.05f * position);
            page.setScaleY(1-0.05f * position);
            page.setTranslationX(-page.getWidth() * position);
            page.setTranslationY(page.getHeight() * position * 0.035F);
            if(page instanceof CamBannerAdapter.CamBannerItem){
                ((CamBannerAdapter.CamBannerItem) page).setMaskAlpha(Math.abs(position));
            }

        }else{
            //显示位置往右边滑动
            page.setAlpha(0);
        }
    }
}
