/*
 * Page transformer that shifts each page position by the ViewPager's left padding, as a share of
 * its content width, and caches the page width on first use.
 */
package com.elnenor.home.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

@Deprecated
public class CoverModeTransformer implements ViewPager.PageTransformer {

    private ViewPager viewPager;
    private float viewWidth = 0f;
    private float offsetRatio = 0f;
    @SuppressWarnings("FieldCanBeLocal")
    private float maxScale = 1.00f;
    private float minScale = 0.90f;
    public CoverModeTransformer(ViewPager viewPager){
        this.viewPager=viewPager;
    }

    @Override
    public void transformPage(View view, float position) {
        // Cached after the first call; a zero left padding keeps it zero, so it is recomputed each
        // time.
        if (offsetRatio == 0) {
            float padL = viewPager.getPaddingLeft();
            float padR = viewPager.getPaddingRight();
            // Padding 40 and 40 on a 400-wide pager gives 40 / 320 = 0.125.
            offsetRatio = padL / (viewPager.getMeasuredWidth() - padL - padR);
        }
        // 去除paddingLeft的影响
        float p = position - offsetRatio;
        if (viewWidth == 0) {
            viewWidth = view.getWidth();
        }
        int type = p < -1.0f ? -1 : p == -1.0f ? 0 : 1;
    }

}
