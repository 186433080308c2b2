/*
 * Holds optional show and hide animator listeners, which start as null and are set through
 * chainable setters that return this, together with a tab config that stays
 * PageTypeTabConfig.DEFAULT because no member changes it.
 */
package com.elnenor.beautymusiclibs.bean;

import android.animation.AnimatorListenerAdapter;

/**
 * 动画配置
 */
public class AnimatorConfig {

    private AnimatorListenerAdapter showListener;
    private AnimatorListenerAdapter hideListener;
    private PageTypeTabConfig tabConfig = PageTypeTabConfig.DEFAULT;

    public AnimatorListenerAdapter getShowListener() {
        return showListener;
    }

    public AnimatorListenerAdapter getHideListener() {
        return hideListener;
    }

    public PageTypeTabConfig getTabConfig() {
        return tabConfig;
    }

    public AnimatorConfig setShowListener(AnimatorListenerAdapter listener) {
        showListener = listener;
        return this;
    }

    public AnimatorConfig setHideListener(AnimatorListenerAdapter listener) {
        hideListener = listener;
        return this;
    }

}
