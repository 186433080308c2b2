/*
 * Draws and drives a two-state slide switch: a rounded grey track, an openColor overlay whose
 * alpha follows the thumb, and a square thumb that moves between minX and maxX. onMeasure sizes
 * the view and calls initRects, which sets the thumb range and snaps thumb and alpha to the
 * checked state. Dragging moves the thumb directly; on release setChecked animates it to one end,
 * and only when that animation ends is checked updated and the listener told. setCheckedWithoutCB
 * skips both the animation and the callback, and the checked flag survives state saving through a
 * Bundle.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;

import com.elnenor.videologlibs.utils.DimenUtils;

public class EasySlideBtn extends View {
    private Paint paint;
    /**
     * Left edge of the thumb in view pixels, kept between minX and maxX once the view is measured.
     */
    private int thumbX;
    private int openColor = Color.parseColor("#1B6FFF");
    private int sliderColor = Color.BLACK;
    private OnCheckedChangeListener switchListener;
    private boolean checked = false;
    private Rect thumbRect;
    private RectF thumbRectF;
    private Rect trackRect;
    private RectF trackRectF;
    private int minX;
    private int maxX;
    /**
     * Last raw pointer x seen during a drag, so each move applies only the change since the
     * previous event.
     */
    private int rawX;
    private int offsetX;
    private int downX;
    /**
     * Overlay alpha from 0 to 255: 0 with the thumb at minX and 255 at maxX.
     */
    private int alpha;
    private static final int sliderMargin = DimenUtils.scaleWidth1080(6);
    private boolean touchEnabledFlag = true;

    static {
        Color.parseColor("#FF333333");
    }

    public EasySlideBtn(Context context) {
        this(context, null);
    }

    public EasySlideBtn(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasySlideBtn(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        thumbX = sliderMargin;

    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * EXACTLY takes the given size, AT_MOST caps the default at it, and UNSPECIFIED keeps the
     * default; for example, a default of 120 with AT_MOST 80 gives 80.
     */
    public int measureSize(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            //match_parent,exactly
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            //wrap_content
            result = Math.min(defaultSize, specSize);
        }
        return result;
    }

    public void initRects() {
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        trackRectF = new RectF();
        thumbRectF = new RectF();
        thumbRect = new Rect();
        // The track is inset by half a margin on each side; the thumb is a square whose side is
        // the height minus two margins.
        trackRect = new Rect(sliderMargin / 2, 0, measuredWidth - sliderMargin / 2, measuredHeight);
        minX = sliderMargin * 2;
        // With width W and height H this reduces to W - H; for example, W 120, H 69 and margin 6
        // give minX 12, maxX 51 and 39 pixels of travel, which is positive only while W > H + 2 *
        // margin.
        maxX = measuredWidth - (measuredHeight - 2 * sliderMargin) - sliderMargin * 2;
        // This runs on every measure, so the thumb snaps back to the end that matches checked and
        // any half-dragged position is dropped.
        if (checked) {
            thumbX = maxX;
            alpha = 255;
        } else {
            thumbX = minX;
            alpha = 0;
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int desiredWidth = DimenUtils.scaleWidth1080(120);
        int desiredHeight = DimenUtils.scaleWidth16x9(69);
        int w = measureSize(desiredWidth, widthMeasureSpec);
        int h = measureSize(desiredHeight, heightMeasureSpec);
        setMeasuredDimension(w, h);
        // The rects are built here, after setMeasuredDimension, because they depend on the
        // measured size, and onDraw relies on them existing.
        initRects();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int radius = trackRect.height() / 2;
        paint.setColor(Color.parseColor("#333333"));
        trackRectF.set(trackRect);
        canvas.drawRoundRect(trackRectF, radius, radius, paint);
        paint.setColor(openColor);
        // setAlpha must come after setColor, because setColor replaces the paint's alpha with the
        // color's own; the overlay then fades from the grey track at 0 to full openColor at 255.
        paint.setAlpha(alpha);
        canvas.drawRoundRect(trackRectF, radius, radius, paint);
        thumbRect.set(thumbX, sliderMargin, thumbX + trackRect.height() - 2 * sliderMargin, trackRect.height() - sliderMargin);
        thumbRectF.set(thumbRect);
        // The thumb color brings its own alpha, so the overlay alpha does not carry over to the
        // thumb.
        paint.setColor(sliderColor);
        canvas.drawRoundRect(thumbRectF, radius, radius, paint);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle b = (Bundle) state;
            // The keys match those written in onSaveInstanceState; the restored flag reaches the
            // thumb on the next measure through initRects.
            checked = b.getBoolean("isOpen");
            state = b.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle b = new Bundle();
        b.putParcelable("instanceState", super.onSaveInstanceState());
        b.putBoolean("isOpen", checked);
        return b;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch turned off, the event goes to the default View handling and the thumb does
        // not move.
        if (!touchEnabledFlag){
            return super.onTouchEvent(event);
        }
        int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getRawX();
                rawX = downX;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A move shorter than sliderMargin counts as a tap and flips the side the thumb is
                // on; a longer drag keeps the side given by whether the thumb's left edge is past
                // maxX / 2. With maxX 51, a tap at thumbX 12 gives status false and sets true, and
                // a drag that ends at 30 (above 25) also sets true.
                int detX = (int) (event.getRawX() - downX);
                boolean status = thumbX > maxX / 2;
                setChecked(Math.abs(detX) < sliderMargin ? !status : status);
                break;
            case MotionEvent.ACTION_MOVE:
                offsetX = (int) event.getRawX() - rawX;
                rawX += offsetX;
                // The move is clamped to the thumb range and alpha is scaled linearly; for
                // example, thumbX 12 moved by 20 gives 32 and alpha (20 / 39) * 255, truncated to
                // 130.
                int pointerX = thumbX + offsetX;
                if (pointerX > maxX) pointerX = maxX;
                if (pointerX < minX) pointerX = minX;
                if (pointerX < minX || pointerX > maxX) break;
                thumbX = pointerX;
                alpha = (int) ((1.0f * (thumbX - minX) / (maxX - minX)) * 255);
                invalidate();
                break;
        }
        // Returning true for every action keeps the later move and up events of the same gesture
        // coming to this view.
        return true;
    }

    public void setChecked(final boolean checked) {

        // Animates from the thumb's current position to the target end over 100 ms, and each frame
        // updates alpha the same way dragging does.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(thumbX, checked ? maxX : minX);
        valueAnimator.setDuration(100);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                thumbX = (Integer) animation.getAnimatedValue();
                float percentage = ((float) (thumbX - minX)) / (maxX - minX);
                alpha = (int) (percentage * 255);
                invalidate();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The checked field and the listener change only when the animation ends, so
                // checked still holds the old value while it runs, and the listener is called even
                // when the target equals the current state.
                if (checked) {
                    EasySlideBtn.this.checked = true;
                    if (switchListener != null)
                        switchListener.onSwitch(EasySlideBtn.this, true);
                } else {
                    EasySlideBtn.this.checked = false;
                    if (switchListener != null)
                        switchListener.onSwitch(EasySlideBtn.this, false);
                }
            }
        });
    }

    /**
     * Sets the state with no animation and no listener call; before the first measure initRects
     * sees a zero size, and onMeasure recomputes the thumb afterwards.
     */
    public void setCheckedWithoutCB(boolean checked) {
        this.checked = checked;
        initRects();
        invalidate();
    }

    public void setColseOpenColor(String color) {
        Color.parseColor(color);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.switchListener = listener;
    }

    /**
     * Color.parseColor throws IllegalArgumentException on a string it cannot parse; the new color
     * appears on the next redraw, since nothing here calls invalidate.
     */
    public void setOpenColor(String color) {
        this.openColor = Color.parseColor(color);
    }

    public void setSliderColor(String color) {
        this.sliderColor = Color.parseColor(color);
    }

    public interface OnCheckedChangeListener {
        /**
         * isOpen is the state the animation ended in.
         */
        void onSwitch(View v, boolean isOpen);
    }
}
