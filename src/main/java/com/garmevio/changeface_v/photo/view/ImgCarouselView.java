/*
 * Stacks one full-size ImgView per drawable and cross-fades through them in a loop. Each cycle
 * fades nowIndex out and nextIndex in over 300 ms, then holds for 3000 ms. After that the next
 * image becomes current and a new cycle starts, wrapping after the last child. The loop starts
 * when the view is attached and is cancelled when it is detached; with fewer than two children
 * nothing animates.
 */
package com.garmevio.changeface_v.photo.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.garmevio.changeface_v.change.view.ImgView;

public class ImgCarouselView extends FrameLayout {

    private ValueAnimator mValueAnimator;
    private int fadeInTime = 300;
    private int continueTime = 3000;
    private int nowIndex ;
    private int nextIndex ;
    public ImgCarouselView(@NonNull Context context) {
        super(context);
    }

    public ImgCarouselView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImgCarouselView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Children are appended without removing earlier ones, and the loop only starts in
     * onAttachedToWindow, so the list has to be set before the view is attached.
     */
    public void setImageResList(@DrawableRes int[] res){
        if(res != null && res.length != 0){
            for (int id :
                    res) {
                ImgView imageView = createImageView(getContext(),id);
                addView(imageView);
            }
            nowIndex = 0;
            if(res.length > 1){
                nextIndex = 1;
                int count = getChildCount();
                // Every image but the first starts invisible, so only index 0 shows until the
                // first fade.
                for(int i = 1; i < count ; i++){
                    View view = getChildAt(i);
                    view.setAlpha(0);
                }
            }
        }
    }

    private ImgView createImageView(Context context, @DrawableRes int id) {
        ImgView child = new ImgView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
        child.setLayoutParams(layoutParams);
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),id);
        child.setBitmap(bmp ,true);
        return child;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startDoAnim();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(mValueAnimator != null){
            mValueAnimator.cancel();
        }
    }

    private void startDoAnim() {
        int size = getChildCount();
        if(size <= 1){
            return;
        }
        if(mValueAnimator != null){
            mValueAnimator.cancel();
        }

        // With 3 children and nowIndex 2, the next index wraps to (2 + 1) % 3 = 0.
        nextIndex = ( nowIndex + 1)% size;
        // Alpha 0 here makes the current image fully opaque and the next one fully transparent
        // before the fade, overriding whatever the last frame of the previous fade left.
        setChildAlpha(0);

        final int allTime = fadeInTime + continueTime ;
        mValueAnimator = ValueAnimator.ofInt(0,allTime);
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.setDuration(allTime);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int nowDegree = (int) animation.getAnimatedValue();
                // The fade only runs while the value is below 300; for the remaining 3000 ms the
                // alphas stay as they are.
                if(nowDegree < fadeInTime){
                    float alpha = nowDegree * 1.0f/fadeInTime;
                    setChildAlpha(alpha);
                }
                // Starting the next cycle from inside the listener chains the cycles; startDoAnim
                // cancels this finished animator and builds a new one.
                if(nowDegree == allTime ){
                    nowIndex = nextIndex ;
                    startDoAnim();
                }
            }
        });
        mValueAnimator.start();
    }

    private void setChildAlpha(float alpha) {
        View child = getChildAt(nextIndex);
        child.setAlpha(alpha);
        child = getChildAt(nowIndex);
        child.setAlpha(1.0f - alpha);
    }
}
