/*
 * Page transformer that shrinks pages vertically and fades them as they leave the centre; pages
 * more than one width away get scale 0.9 and alpha 0.3.
 */
package com.elnenor.home.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScaleYTransformer implements ViewPager.PageTransformer {
    private float minAlpha = 0.3f;
    private float maxAlpha = 1.0f;

    @Override
    public void transformPage(View view, float position) {
        if (position < -1) {
            view.setScaleY(0.9f);
            view.setAlpha(minAlpha);
        } else if (position <= 1) {
            // Scale is 0.9 once |position| reaches 0.1; alpha at 0.5 is 0.65 and at 1 is 0.3,
            // matching minAlpha.
            view.setScaleY(Math.max(0.9f, 1 - Math.abs(position)));
            view.setAlpha(maxAlpha - 0.7f * Math.abs(position));
        } else {
            view.setScaleY(0.9f);
            view.setAlpha(minAlpha);
        }
    }
}
