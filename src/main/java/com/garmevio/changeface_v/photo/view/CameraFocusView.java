/*
 * Shows a focus marker image at a given translation and plays one fade cycle on it: fade in over
 * 200 ms, hold for 1000 ms, fade out over 200 ms, then hide with GONE. A new call cancels the
 * running cycle and starts again from alpha 0.
 */
package com.garmevio.changeface_v.photo.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

public class CameraFocusView extends AppCompatImageView {
    private int fadeInTime = 200;
    private int continueTime = 1000;
    private int fadeOutTime = 200;

    private ValueAnimator mValueAnimator;

    public CameraFocusView(Context context) {
        super(context);
    }

    public CameraFocusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraFocusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public void startFocus(int transX, int transY){
        setVisibility(VISIBLE);
        setTranslationX(transX);
        setTranslationY(transY);
        startDoAnim();

    }

    public void startDoAnim() {
        if(mValueAnimator != null){
            mValueAnimator.cancel();
        }

        setAlpha(0);



        // The animator counts milliseconds from 0 to 1400 linearly, so its value is a position on
        // that timeline.
        final int allTime = fadeInTime + continueTime + fadeOutTime;
        mValueAnimator = ValueAnimator.ofInt(0,allTime);
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.setDuration(allTime);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int nowDegree = (int) animation.getAnimatedValue();
                // Between 200 and 1200 the alpha is left unchanged and keeps the last fade-in
                // value.
                if(nowDegree <= fadeInTime){
                    float alpha = nowDegree * 1.0f/fadeInTime;
                    setAlpha(alpha);
                }
                if(nowDegree > continueTime + fadeInTime){
                    // Example: at 1300 the alpha is (1400 - 1300) / 200 = 0.5.
                    float alpha = (allTime - nowDegree) * 1.0f/fadeOutTime;
                    setAlpha(alpha);
                    if(nowDegree == allTime){
                        setVisibility(GONE);
                        mValueAnimator.cancel();
                    }
                }
            }
        });
        mValueAnimator.start();
    }
}
