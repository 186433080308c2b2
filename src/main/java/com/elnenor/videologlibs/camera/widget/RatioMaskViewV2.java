/*
 * Animated frame mask where maskRect is the visible window and everything outside it is painted
 * maskColor. animateToRatio moves maskRect linearly from its current bounds to the rectangle
 * MaskUtils gives for a ratio, then reports the ratio to the listener. Separately, showMask covers
 * the window with an opaque fill that fadeOut fades away. A maskAlpha of -1 marks that no fill is
 * drawn.
 */
package com.elnenor.videologlibs.camera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videologlibs.ui.layout.MaskUtils;

/**
 * 比例遮罩：遮罩区域按比例动画变化
 *
 */
public class RatioMaskViewV2 extends View {

    private Paint paint;
    private int maskColor,maskFillColor;
    private int maskAlpha;
    private int viewWidth,viewHeight;
    private Rect maskRect;
    private Rect previousRect;
    private float targetRatio;


    public RatioMaskViewV2(Context context) {
        this(context,null,0);
    }

    public RatioMaskViewV2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RatioMaskViewV2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        maskColor = 0xff000000;
        maskFillColor = 0xffffffff;
        // -1 means no fill over the window, and 0 to 255 is the fill's alpha. The window starts as
        // the full real screen from ShareData.
        maskAlpha = -1;
        maskRect = new Rect(0,0,ShareData.m_screenRealWidth,ShareData.m_screenRealHeight);
        previousRect = new Rect();
    }

    public int getTopMaskBottom(){
        return maskRect.top;
    }

    public int getBottomMaskTop(){
        return maskRect.bottom;
    }

    /**
     * Equal to getTopMaskBottom because the top bar starts at y 0.
     */
    public int getTopMaskHeight(){
        return maskRect.top;
    }

    /**
     * With viewHeight 1920 and maskRect.bottom 1680, the bottom bar is 240 tall.
     */
    public int getBottomMaskHeight(){
        return viewHeight - maskRect.bottom;
    }

    public Rect getMask() {
        return maskRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        if (maskRect.left > 0){
            paint.reset();
            paint.setColor(maskColor);
            canvas.drawRect(0,0,maskRect.left,viewHeight,paint);
        }
        if (maskRect.top > 0){
            paint.reset();
            paint.setColor(maskColor);
            canvas.drawRect(0,0,viewWidth,maskRect.top,paint);
        }
        if (maskRect.right < viewWidth){
            paint.reset();
            paint.setColor(maskColor);
            canvas.drawRect(maskRect.right,0,viewWidth,viewHeight,paint);
        }
        if (maskRect.bottom < viewHeight){
            paint.reset();
            paint.setColor(maskColor);
            // Starting one pixel above maskRect.bottom overlaps the window's last row.
            canvas.drawRect(0,maskRect.bottom - 1,viewWidth,viewHeight,paint);
        }
        if (maskAlpha >= 0){
            paint.reset();
            paint.setColor(maskFillColor);
            paint.setAlpha(maskAlpha);
            canvas.drawRect(maskRect,paint);
            // Once a frame has drawn the fill fully transparent, the state returns to -1. A later
            // fadeOut then does nothing until showMask runs again.
            if (maskAlpha == 0){
                maskAlpha = -1;
            }
        }
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    public void showMask(){
        maskFillColor = 0xff000000;
        maskAlpha = 255;
        invalidate();
    }

    /**
     * Does nothing when no fill is showing. Otherwise it animates the alpha from 255 to 0 over 200
     * ms, redrawing at each step.
     */
    public void fadeOut() {
        if (maskAlpha < 0){
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(255, 0);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                maskAlpha = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.setDuration(200);
        animator.start();
    }

    public void animateToRatio(float ratio) {
        targetRatio = ratio;
        // The start bounds are copied because maskRect itself changes on every frame.
        previousRect.set(maskRect);
        final Rect targetRect = MaskUtils.getMaskRect(ratio);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each edge is start + (target - start) * fraction, truncated to int. A top moving
                // from 0 to 240 is at 120 at fraction 0.5.
                float ratio = (float) animation.getAnimatedValue();
                maskRect.left = (int) (previousRect.left + (targetRect.left - previousRect.left) * ratio);
                maskRect.top = (int) (previousRect.top + (targetRect.top - previousRect.top) * ratio);
                maskRect.right = (int) (previousRect.right + (targetRect.right - previousRect.right) * ratio);
                maskRect.bottom = (int) (previousRect.bottom + (targetRect.bottom - previousRect.bottom) * ratio);
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Reports targetRatio, the value from the latest animateToRatio call.
                if (listener != null){
                    listener.onRatioAnimated(targetRatio);
                }
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(250);
        animator.start();
    }

    /**
     * Only hands the ratio to MaskUtils; nothing here is redrawn or animated.
     */
    public void setViewRatio(float ratio) {
        MaskUtils.setViewRatio(ratio);
    }



    public interface RatioAnimationListener{
        void onRatioAnimated(float ratio);
    }

    private RatioAnimationListener listener;

    /**
     * Only one listener is kept, and a new call replaces the old one.
     */
    public void setOnRatioChangeListener(RatioAnimationListener listener){
        this.listener = listener;
    }
}
