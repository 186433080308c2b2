/*
 * Draws a second shutter button, a red rounded square inside a white ring, and morphs it between a
 * collapsed and an expanded look with animators. expand() runs size and alpha animators together
 * over 250 ms, shrinking the square toward a small rounded rect, widening and dimming the ring,
 * and then switches to a two-tone progress ring fed by setProgress. collapse() runs the same
 * animators backwards and goes back to the plain circle. setHighlighted fades the shared
 * currentAlpha between alphaMax and alphaMin on a separate 150 ms animator. Touches use the same
 * focus handshake with BottomControlCallback as a plain button, and a long press held while
 * focused is reported as onShutterTouch(0).
 */
package com.elnenor.videologlibs.camera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.math.MathUtils;
import androidx.core.view.ViewCompat;

import com.elnenor.videologlibs.ui.BottomControlCallback;
import com.elnenor.videologlibs.utils.DimenUtils;

/**
 * 全局变量描述：
 * cornerEnd -- 角角结束半径
 * expanded -- 扩展
 * highlighted -- 高亮
 * drawRedCorner -- 红色角角
 * alphaMax -- Alpha 最大值
 * alphaMin -- Alpha 最小值
 * currentAlpha -- 当前的Alpha值
 * even -- 进度部分是否高亮
 * ringDrawn -- 绘制外环进度
 * ringRadius -- 外环半径
 * ringStart -- 外环 未开始的半径
 * ringEnd -- 外环 结束的半径
 * <p>
 * 状态：
 * 未选中 highlighted = true
 * 选中--展开 expanded = true , highlighted = false
 */
public class ShutterViewV2 extends View {

    private Paint paint;
    private boolean drawRedCorner; //绘制红色角角
    private int alphaMax;
    private int alphaMin;
    /**
     * Shared by the plain ring and by the red square (the square only while expanded and not
     * highlighted); both animator kinds write it through alphaAnimator.
     */
    private int currentAlpha;
    private int cornerStart; //角角开始的半径
    private int cornerEnd; //角角结束半径
    private float cornerRadius; //当前的角角半径
    private int sizeMax; //红色固定最大值
    private int sizeMin; //红色固定最小值
    private float rectSize; //当前的红色尺寸
    private int strokeWidth; //线宽
    private float ringRadius; //外环半径
    private float ringStart; //外环开始半径
    private float ringEnd; //外环结束半径
    private boolean expanded; //扩展
    private boolean highlighted;
    private boolean even; //进度部分是否高亮
    private RectF ringRect;
    private RectF rect;
    /**
     * Fraction of the ring already done, clamped to 0..1 by setProgress and reset to 0 by expand.
     */
    private float progress;
    /**
     * False while the plain circle is shown; becomes true only in the end listener of expand's
     * animator set.
     */
    private boolean ringDrawn;
    private BottomControlCallback callback;
    private boolean touchEnabled = true;
    private boolean longPressed;
    private AnimatorSet animatorSet;
    private ValueAnimator fadeAnimator;
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Marks the press as long and reports onShutterTouch(0) only when touch is enabled and
            // this view holds the callback focus; returning false leaves the long click
            // unconsumed.
            if (touchEnabled && callback != null && callback.getFocusedViewId() == ShutterViewV2.this.getId()) {
                ShutterViewV2.this.longPressed = true;
                if (callback != null) {
                    callback.onShutterTouch(0);
                }
            }
            return false;
        }
    };

    public ShutterViewV2(Context context) {
        super(context);
        // Starts collapsed and highlighted, with the red square shown, full alpha and the plain
        // ring; init then fills in the sizes and the Paint.
        expanded = false;
        highlighted = true;
        drawRedCorner = true;

        alphaMax = 0xff;
        alphaMin = 0x33;
        currentAlpha = alphaMax;

        even = true;
        ringDrawn = false;
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = (float) getWidth() / 2;
        float centerY = (float) getHeight() / 2;
        // setColor with an opaque ARGB value also resets any alpha left from the previous frame,
        // which is why each branch sets the color before the alpha.
        if (drawRedCorner) {
            paint.setColor(0xffff3e3e);
            if (expanded && !highlighted) {
                paint.setAlpha(currentAlpha);
            }

            paint.setStyle(Paint.Style.FILL);
            // The square is centred on the view; for example a rectSize of 210 px spans 105 px
            // either side of the centre.
            float size = rectSize / 2;
            rect.set(centerX - size, centerY - size, centerX + size, centerY + size);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }

        // Splits the circle at the progress angle: the done part runs clockwise from 12 o'clock,
        // the rest follows it, and even picks which part is bright (alphaMax) and which dim
        // (alphaMin); for example progress 0.3 gives 108° from −90° and then 252° from 18°.
        if (ringDrawn) {
            paint.setColor(0xffffffff);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAlpha(even ? alphaMax : alphaMin);
            canvas.drawArc(ringRect, -90, progress * 360, false, paint);

            paint.setColor(0xffffffff);
            paint.setAlpha(even ? alphaMin : alphaMax);
            canvas.drawArc(ringRect, -90 + progress * 360, (1 - progress) * 360, false, paint);
        } else {
            paint.setColor(0xffffffff);
            paint.setAlpha(currentAlpha);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(centerX, centerY, ringRadius, paint);
        }


    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Insets by half the stroke width so the stroked ring lies inside the view, for example
        // 5.5 px for an 11 px stroke; ringRect is assigned only here, so the progress ring needs a
        // layout pass first.
        float offset = strokeWidth / 2f;
        ringRect = new RectF(offset, offset, w - offset, h - offset);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (callback != null && callback.getFocusedViewId() == 0) {
                    callback.onFocusChange(this, true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                if (callback != null && callback.getFocusedViewId() == this.getId()) {
                    // longPressed is set by longClickListener while this view holds focus.
                    if (longPressed) {
                        callback.onShutterTouch(1);
                    } else {
                        callback.onShutterClick();
                    }
                    callback.onFocusChange(this, false);
                }
                longPressed = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (callback != null && callback.getFocusedViewId() == this.getId()) {
                    callback.onFocusChange(this, false);
                }
                longPressed = false;
                break;

        }

        return super.onTouchEvent(event);
    }

    public void setCallback(BottomControlCallback callback) {
        this.callback = callback;
        // Registers the long-click listener together with the callback, because that listener only
        // reports through the callback.
        this.setOnLongClickListener(longClickListener);
    }

    public void setDrawRedCorner(boolean drawRedCorner) {
        this.drawRedCorner = drawRedCorner;
    }

    public void setEven(boolean even) {
        this.even = even;
    }

    public void setProgress(float progress) {
        // Ignored while collapsed, so progress stays 0 until expand; values outside 0..1 are
        // clamped, for example 1.2 becomes 1.
        if (!expanded) return;
        this.progress = MathUtils.clamp(progress, 0, 1);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setTouchEnable(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    private void init() {
        // In the unscaled values the starting corner radius (105) is half the starting square size
        // (210), so the square begins as a full circle, and the ring's inner edge starts at that
        // same 105 because half the stroke is added to both ring radii.
        cornerStart = DimenUtils.scaleWidth1080(105);
        cornerEnd = DimenUtils.scaleWidth1080(6);
        cornerRadius = cornerStart;
        sizeMax = DimenUtils.scaleWidth1080(210);
        sizeMin = DimenUtils.scaleWidth1080(60);
        rectSize = sizeMax;
        strokeWidth = DimenUtils.scaleWidth1080(11);
        ringStart = (float) DimenUtils.scaleWidth1080(105) + (float) strokeWidth / 2;
        ringEnd = (float) DimenUtils.scaleWidth1080(120) + (float) strokeWidth / 2;
        ringRadius = ringStart;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeWidth(strokeWidth);
        rect = new RectF();
    }

    /**
     * Reports a click straight to the callback, without the touchEnabled or focus checks that
     * onTouchEvent applies.
     */
    public void performShutterClick() {
        if (callback != null) {
            callback.onShutterClick();
        }
    }

    public void expand() {
        if (expanded) return;
        // Cancels a running expand or collapse first so that two sets never write the size and
        // alpha fields at the same time.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        expanded = true;
        even = true;
        progress = 0;
        animatorSet = new AnimatorSet();
        // Both animators run from 0 to 1 together; at the end the corner radius is cornerEnd, the
        // square is sizeMin, the ring radius is ringEnd and currentAlpha is alphaMin.
        animatorSet.playTogether(sizeAnimator(0, 1), alphaAnimator(0, 1));
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ringDrawn = true;
            }
        });
        animatorSet.setDuration(250);
        animatorSet.start();
    }

    public void collapse() {
        if (!expanded) return;
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        expanded = false;
        // Cleared after the cancel above, because cancelling expand's set still runs its end
        // listener, which sets ringDrawn to true.
        ringDrawn = false;
        currentAlpha = alphaMax;
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(sizeAnimator(1, 0), alphaAnimator(1, 0));
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        animatorSet.setDuration(250);
        animatorSet.start();
    }

    public boolean isAnimating() {
        return animatorSet != null && animatorSet.isRunning();
    }

    public boolean isFadeAnimating() {
        return fadeAnimator != null && fadeAnimator.isRunning();
    }

    /**
     * Returns an animator that interpolates the corner radius, square size and ring radius
     * linearly from their start values (0) to their end values (1); at 0.5 in unscaled values the
     * square is 210 + (60 − 210) × 0.5 = 135 and the corner 105 + (6 − 105) × 0.5 = 55.5.
     */
    private ValueAnimator sizeAnimator(float s, float e) {
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(s, e);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float evaluate = (float) animation.getAnimatedValue();
                cornerRadius = cornerStart + ((cornerEnd - cornerStart) * evaluate);
                rectSize = sizeMax + ((sizeMin - sizeMax) * evaluate);
                ringRadius = ringStart + ((ringEnd - ringStart) * evaluate);
                ViewCompat.postInvalidateOnAnimation(ShutterViewV2.this);
            }
        });
        return valueAnimator;
    }

    /**
     * Does nothing if the flag already matches, and drops the request while a fade runs; an
     * animated change fades currentAlpha first and sets the flag only when the fade ends, so the
     * square keeps following the fading alpha until then.
     */
    public void setHighlighted(boolean highlighted, boolean animated) {
        if (this.highlighted == highlighted) return;
        if (highlighted) {
            if (animated) {
                if (currentAlpha == alphaMax) return;
                if (isFadeAnimating()) return;
                fadeAnimator = alphaAnimator(1, 0);
                fadeAnimator.setDuration(150);
                fadeAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ShutterViewV2.this.highlighted = true;
                    }
                });
                fadeAnimator.start();
            } else {
                this.highlighted = true;
            }
        } else {
            if (animated) {
                // Already at the dim level, so the flag can be switched without a fade.
                if (currentAlpha == alphaMin) {
                    this.highlighted = false;
                    return;
                }
                if (isFadeAnimating()) return;
                fadeAnimator = alphaAnimator(0, 1);
                fadeAnimator.setDuration(150);
                fadeAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ShutterViewV2.this.highlighted = false;
                    }
                });
                fadeAnimator.start();
            } else {
                this.highlighted = false;
            }
        }
    }

    /**
     * Maps 0 to alphaMax and 1 to alphaMin, and the int cast truncates toward zero; for example
     * 0.3 gives 255 + (int)(−61.2) = 194.
     */
    private ValueAnimator alphaAnimator(float s, float e) {
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(s, e);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float evaluate = (float) animation.getAnimatedValue();
                currentAlpha = alphaMax + (int) ((alphaMin - alphaMax) * evaluate);
                ViewCompat.postInvalidateOnAnimation(ShutterViewV2.this);
            }
        });
        return valueAnimator;
    }

    /**
     * Drops the callback and listener references and cancels both animators; cancelling a running
     * animator still runs its end listener, so ringDrawn or highlighted can change during release.
     */
    public void release() {
        callback = null;
        longClickListener = null;
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator = null;
        }
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

}
