/*
 * Stacked-card page transformer for a ViewPager, configured through Builder and created only by
 * attach, which records the pager, sets maxVisible to its offscreen limit minus one and hands the
 * builder itself to the transformer as config. transformPage first sets the mask alpha of
 * ManStrategyCardItem pages when scrollMode is -1. applyCardState then treats the page at or left
 * of centre as the front card, shrinks and offsets pages to its right into a stack, and resets
 * pages beyond maxVisible.
 */
package com.elnenor.new_strategy.weight;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.elnenor.utils.ScreenAdapter;

import java.util.Set;
import java.util.TreeSet;

public class CardPageTransformer implements ViewPager.PageTransformer {

    /**
     * This is the Builder instance itself, not a copy, so builder setters called after attach
     * still change the transformer.
     */
    private Builder config;

    public static Builder createBuilder() {
        return new Builder();
    }

    private void applyCardState(View view, float position) {
        // Position 0 is the settled page; negative positions are the page sliding off to the left.
        if (position <= 0) {
            // 滑动过程左侧View的变换
            view.setTranslationX(0); // 位置保持不变
            // Rotation, shift and fade run only for the flags present in visibleTypes, and none of
            // them run when 99 is present.
            if (!config.visibleTypes.contains(99)) {
                if (config.visibleTypes.contains(98)) {
                    view.setRotation(config.rotation * Math.abs(position)); // 旋转度数
                    // getWidth() / 3 is integer division: a 900px card at position -0.5 is shifted
                    // by -150px and, with rotation -45, turned by -22.5 degrees.
                    view.setTranslationX(view.getWidth() / 3 * position);
                }
                if (config.visibleTypes.contains(97)) {
                    view.setAlpha(config.alphaFactor - config.alphaFactor * Math.abs(position)); // 透明度变化
                }
            }
            if (config.transformListener != null) {
                config.transformListener.onProgress(view, position);
            }
            // Only the front card accepts clicks; stacked cards behind it are made unclickable.
            view.setClickable(true);
        } else if (position <= config.maxVisible || config.viewPager == null) {
            // 滑动过程right侧View
            applySlide(view, position);
            view.setClickable(false);
        } else {
            // 超出可见范围的左右两侧View归位至原初始位置
            view.setTranslationX(0);
            view.setTranslationY(0);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void transformPage(View view, float position) {
        if (config.scrollMode == -1) {
            // With alphaFactor 1, a page at position 1 gets mask alpha 0.3; from 1 to 2 the alpha
            // is 0.3 times the position, so 0.45 at 1.5.
            if (0 < position && position <= 1  && view instanceof ManStrategyCardItem) {
                ((ManStrategyCardItem) view).getmMask().setAlpha(0.3f-(1.0f-config.alphaFactor * Math.abs(position)));
            }
            if (1 < position && position <= 2 && view instanceof ManStrategyCardItem) {
                ((ManStrategyCardItem) view).getmMask().setAlpha(0.3f*Math.abs(position));
            }


            applyCardState(view, position);
        } else {
            applyCardState(view, position);
        }
    }

    private CardPageTransformer(Builder builder) {
        config = builder;
    }

    private void applySlide(View view, float v) {
        // Each step back shrinks the card by 10%: position 1 gives 0.9 and position 2 gives 0.81.
        float scale = (float)(1 * Math.pow(1 - 0.10f, v));  //View的缩放比例
        if(scale != 0){
            view.setScaleX(scale);
            view.setScaleY(scale);
        }

        switch (config.cardType) {
            case 1:
                // Subtracting width times position cancels the pager's own horizontal offset, so
                // stacked cards stay in place and are only pushed down by 1.5 page margins per
                // step, which is 75px at a margin of 50.
                view.setTranslationX(view.getWidth() * (-v));
                view.setTranslationY(config.pageMargin * 1.5f * v);
                break;
            case 2:
                view.setTranslationX(view.getWidth() * (-v));
                view.setTranslationY(-(config.pageMargin * 1.5f * v));
                break;
            case 3:
                // Uses the scaled full 1080-wide width from ScreenAdapter instead of the view's
                // own width, then adds the margin offset.
                view.setTranslationX(-ScreenAdapter.adaptWidth1080(1080) * (v)+ config.pageMargin * 1.5f * v);
                view.setTranslationY(0);
                break;
            case 4:
                view.setTranslationX(view.getWidth() * (-v) - config.pageMargin * 1.5f * v);
                view.setTranslationY(0);
                break;
            case 11:
                view.setTranslationX((view.getWidth() * (-v) + config.pageMargin * 1.5f * v));
                view.setTranslationY((config.pageMargin * 1.5f * v));
                break;
            case 12:
                view.setTranslationX((view.getWidth() * (-v) - config.pageMargin * 1.5f * v));
                view.setTranslationY((config.pageMargin * 1.5f * v));
                break;
            case 21:
                view.setTranslationX((view.getWidth() * (-v) + config.pageMargin * 1.5f * v));
                view.setTranslationY(-(config.pageMargin * 1.5f * v));
                break;
            case 22:
                view.setTranslationX((view.getWidth() * (-v) - config.pageMargin * 1.5f * v));
                view.setTranslationY(-(config.pageMargin * 1.5f * v));
                break;
        }

    }

    public static class Builder {

        private int pageMargin = ScreenAdapter.adaptWidth1080(50); //page外边距

        private int rotation = -45; //旋转角度

        private float alphaFactor = 1.0f; //透明度

        private int cardType = 1; //模式

        private Set<Integer> visibleTypes = new TreeSet<>(); //可见模式

        private ViewProgressListener transformListener; //transform进度监听器

        private int scrollMode = -1;

        private ViewPager viewPager;//绑定ViewPager

        private int maxVisible = 5;

        public ViewPager.PageTransformer attach(ViewPager viewPager) {
            this.viewPager = viewPager;
            // With an offscreen limit of 3, cards up to position 2 are stacked and farther ones
            // are reset.
            maxVisible = viewPager.getOffscreenPageLimit() - 1;
            return new CardPageTransformer(this);
        }

        public Builder setPageMargin(int pageMargin) {
            this.pageMargin = pageMargin; return this;
        }

        public Builder setCardType(@PageTransformerConfig.ViewType int type) {
            this.cardType = type; return this;
        }

        public Builder ignoreOffset(int type) {
            return this;
        }
    }


}
