/*
 * Draws a pulsing marker made of two circles. One is a fixed filled circle of radius width. The
 * other grows from that radius to half the view's size while fading out, and the animator repeats
 * this until stopped. The constructor fixes the square size at twice Left, and startAnimation
 * drives currentRadius and the wave alpha from a 0 to 1 ValueAnimator.
 */
package com.elnenor.edit.widget.face;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.elnenor.utils.ScreenAdapter;

public class FacesTipsView extends View{
    /**
     * The constructor replaces all three adapted defaults with values from its arguments.
     */
    private int baseRadius = ScreenAdapter.adaptWidth1080(30);
    private int currentRadius = ScreenAdapter.adaptWidth1080(30);
    private int diameter = ScreenAdapter.adaptWidth1080(122);
    private Paint wavePaint;
    private ValueAnimator animator;
    public FacesTipsView(Context context,int Left,int width) {
        super(context);
        diameter = Left*2;
        currentRadius = width;
        baseRadius = width;
        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 初始位置
        canvas.drawCircle(diameter/2, diameter/2, currentRadius, wavePaint); // 正圆扩散
        // 小圆位置
        canvas.drawCircle(diameter/2, diameter/2, baseRadius, circlePaint);  // 固定圆点
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs, so the view is always diameter by diameter.
        setMeasuredDimension(diameter, diameter);
    }

    private Paint circlePaint;
    private void initPaints() {
        circlePaint = new Paint();
        circlePaint.setColor(Color.parseColor("#1f2db6"));
        // The alpha is set after setColor, because setColor also replaces the alpha.
        circlePaint.setAlpha(0xf7);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);

        wavePaint = new Paint();
        wavePaint.setColor(Color.parseColor("#1f2db6"));
        wavePaint.setAntiAlias(true);
        wavePaint.setStyle(Paint.Style.FILL);
        invalidate();
    }

    public void startAnimation() {
        // An existing animator is reused, so repeated calls restart it without adding another
        // listener.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setDuration(1500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (float) animation.getAnimatedValue();
                    // 扩散效果：从固定大小扩散到整个控件大小
                    currentRadius = (int) (baseRadius + (diameter / 2 - baseRadius) * progress);

                    // 透明度变化：从完全不透明到完全透明
                    wavePaint.setAlpha((int) (255 * (1 - progress))); // 水波越大，透明度越低

                    invalidate();
                }
            });
        }
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            // Listeners are removed before cancel and the field is nulled, so the next
            // startAnimation builds a new animator.
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator=null;
        }
    }
}
