/*
 * Draws a fixed-size vertical slider. Its icon follows the finger along a line, and the icon's
 * height maps to a signed integer from -maxValue to +maxValue, with 0 at the vertical center.
 * Touches go through onTouchEvent to setProgress, which clamps the position, computes value,
 * recolors through setHighlight, rebuilds the label and reports to the OnProgressListener; setDy
 * drives the same path from outside. A band touchWidth wide at the left refuses touches except
 * lifts and holds the label while dragging. After a lift, scheduleHide fades the bar and sets it
 * GONE, and cancelHide stops that fade on the next touch.
 */
package com.elnenor.videologlibs.camera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.imagecore.Utils;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.MakeBmp;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.utils.DimenUtils;
import com.elnenor.videologlibs.utils.ObjectAnimatorUtils;

public class BrightnessBar extends View {

    private ObjectAnimator hideAnimator;

    private int touchWidth;
    public Context context;
    public int height;
    public int width;

    private int shadowRadius;

    private float lineStartY;
    private float lineStartX;
    private float lineEndX;
    private float lineEndY;
    private Paint linePaint;

    private int iconMaxY;
    private Bitmap icon;
    private Paint iconPaint;

    public float iconX;
    public float iconY;

    private int maxValue = 12;
    public int value;
    public String valueText;
    private float textY;
    private Paint textPaint;
    private float textX;
    private int activePointerId = -1;
    private OnProgressListener progressListener;
    public boolean dragging = false;


    public BrightnessBar(Context context, int width, int height) {
        super(context);
        // Left band, in scaled pixels, where touches are refused and the value label is drawn; the
        // slider line sits centered in the remaining width.
        this.touchWidth = DimenUtils.scaleWidth1080(200);
        this.context = context;
        this.width = width;
        this.height = height;
        initViews();
    }


    private void initViews() {
        CommonUtils.CancelViewGPU(this);

        icon = Utils.DecodeImage(context, R.drawable.ic_brightness, 0, -1, -1, -1);
        icon = MakeBmp.CreateBitmap(icon, DimenUtils.scaleWidth1080(83), DimenUtils.scaleWidth16x9(83), -1, 0, Bitmap.Config.ARGB_8888);

        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);
        iconPaint.setFilterBitmap(true);
        iconPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        // Horizontal center of the area right of touchWidth, minus half the icon, so the icon and
        // the line share one x.
        iconX = touchWidth + (width - touchWidth) / 2f - icon.getWidth() / 2f;
        iconY = height / 2f - icon.getHeight() / 2f;

        shadowRadius = DimenUtils.scaleWidth1080(3);
        // Lowest top edge the icon may take. The line runs from half an icon below the top to half
        // an icon above the bottom, which is exactly the range of the icon center. Example: height
        // 550 and icon 83 give a line from 41.5 to 508.5.
        iconMaxY = height - icon.getHeight();
        lineStartX = touchWidth + (width - touchWidth) / 2f;
        lineStartY = icon.getHeight() / 2f;
        lineEndX = lineStartX;
        lineEndY = lineStartY + iconMaxY;

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setFilterBitmap(true);
        linePaint.setColor(Color.WHITE);
        linePaint.setShadowLayer(shadowRadius, 0, 0, getResources().getColor(R.color.black_20));
        linePaint.setStrokeWidth(shadowRadius);

        textPaint = new Paint();
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);
        textPaint.setShadowLayer(shadowRadius, 0, 0, getResources().getColor(R.color.black_20));

        updateValueText();
    }

    /**
     * Positive values get a leading plus, while zero and negatives print as they are (5 gives
     * "+5", -3 gives "-3"). textX right-aligns the label so it ends 106 scaled units (200 minus
     * 94) from the left, inside the touch-free band.
     */
    private String updateValueText() {
        if (value > 0)
            valueText = "+" + value;
        else
            valueText = "" + value;

        textX = DimenUtils.scaleWidth1080(200) - DimenUtils.scaleWidth1080(94) - textPaint.measureText(valueText);

        return valueText;
    }


    private void setProgress(float eventY) {
        dragging = true;
        // The clamp keeps the icon center on the line, so the icon never leaves the view.
        if (eventY < icon.getHeight() / 2f) {
            eventY = icon.getHeight() / 2f;
        } else if (eventY > height - icon.getHeight() / 2f) {
            eventY = height - icon.getHeight() / 2f;
        }
        iconY = eventY - icon.getHeight() / 2f;
        // Half the travel of the icon center. The distance above center, divided by this and
        // multiplied by maxValue, gives the value.
        float variableSubtractor = (height / 2f - icon.getHeight() / 2f);
        float variableFull = (height / 2f - eventY);
        // Rounds the magnitude and restores the sign of variableFull. Example: height 550, icon
        // 83, max 12 give a travel of 233.5. A finger at y 158.75 is 116.75 above center, so 0.5 ×
        // 12 gives +6, and the top clamp gives +12. Exactly at center the expression is 0/0, a
        // NaN, and the int cast turns it into 0.
        value = (int) (Math.round(Math.abs(variableFull / variableSubtractor * maxValue)) * Math.abs(variableFull) / variableFull);
        // Passing value makes the bar yellow at 0 and white elsewhere.
        setHighlight(value);
        updateValueText();
        if (progressListener != null) {
            // The second argument is always 0 from here.
            progressListener.onProgressChanged(value, 0);
        }
        invalidate();
    }

    public void scheduleHide() {
        dragging = false;
        cancelHide();
        // animateAlpha is given an empty array. If it returns null, no hide runs and the bar stays
        // shown.
        hideAnimator = ObjectAnimatorUtils.animateAlpha(this, new float[]{});
        if (hideAnimator != null) {
            hideAnimator.setDuration(500);
            // The bar stays fully shown for 1000 ms after the lift, then fades for 500 ms.
            hideAnimator.setStartDelay(1000);
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    applyVisibility(GONE);
                    // Alpha goes back to 1 so the bar is opaque the next time it is shown, not
                    // left at the faded value.
                    setAlpha(1);
                }
            });
            hideAnimator.start();
        }
    }

    public void cancelHide() {
        if (hideAnimator != null) {
            // Listeners are removed before cancel because Animator.cancel also fires
            // onAnimationEnd, which would otherwise set the bar GONE.
            hideAnimator.removeAllListeners();
            hideAnimator.cancel();
            hideAnimator = null;
        }
        // Restores full opacity when a fade was part way through.
        setAlpha(1);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // At value 0 the icon is drawn at the vertical center whatever iconY holds, so it snaps
        // there whenever rounding gives 0 near the middle.
        float useIconY = value != 0 ? iconY : (height - icon.getHeight()) / 2f;
        canvas.drawLine(lineStartX, lineStartY, lineEndX, lineEndY, linePaint);
        canvas.drawBitmap(icon, iconX, useIconY, iconPaint);
        // The label shows only while dragging. Its baseline is half a text size below the icon
        // center, which roughly centers it on the icon.
        if (dragging) {
            textY = useIconY + icon.getHeight() / 2f +textPaint.getTextSize() / 2f;
            canvas.drawText(valueText, textX, textY, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size is fixed by the constructor arguments, and the parent's measure specs are ignored.
        setMeasuredDimension(width, height);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchY = event.getY();
        float touchX = event.getX();
        // Touches that start or move in the left band are refused. An UP there still runs, so a
        // drag that ends in the band still schedules the hide.
        if (touchX < touchWidth && event.getAction() != MotionEvent.ACTION_UP)
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clears the listener of any view animation so its callbacks no longer act on this
                // bar.
                if (getAnimation() != null)
                    getAnimation().setAnimationListener(null);
                cancelHide();
                dragging = true;
                // Remembers which finger started the drag; MOVE only follows while that finger is
                // still first in the event.
                activePointerId = event.getPointerId(0);
                setProgress(touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerId(0) == activePointerId) {
                    setProgress(touchY);
                }
                break;
            case MotionEvent.ACTION_UP:
                activePointerId = -1;
                dragging = false;
                invalidate();
                scheduleHide();
                break;
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
                // Cancel or outside only ends the drag label; unlike UP, it does not schedule a
                // hide.
                dragging = false;
                invalidate();
                break;
        }
        // Every event that gets past the band check is reported as handled.
        return true;
    }

    public void setDy(float dy) {
        // Moves the icon center by dy pixels through the same clamp and value math, and also sets
        // dragging. A negative dy moves the icon up and raises the value.
        setProgress((iconY + icon.getHeight() / 2f) + dy);
    }

    public void setMax(int max) {
        // Sets the range to ±max for later moves; the current value and label are not recomputed.
        maxValue = max;
    }

    public void setMin(int min) {
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.progressListener = listener;
    }

    public interface OnProgressListener {
        void onProgressChanged(int value, int value1);
    }

    /**
     * Value 0 selects the yellow style and any nonzero value the white default; the icon is tinted
     * only in the yellow case.
     */
    public void setHighlight(int isHighlight) {
        if (isHighlight == 0) {
            linePaint.setColor(0xFFFFE500);
            textPaint.setColor(0xFFFFE500);
            iconPaint.setColorFilter(new PorterDuffColorFilter(0xFFFFE500, PorterDuff.Mode.SRC_IN));
        } else {
            linePaint.setColor(Color.WHITE);
            textPaint.setColor(Color.WHITE);
            iconPaint.setColorFilter(null);
        }
    }

    public void applyVisibility(int showStaus) {
        // Showing the bar restores the white style, so a bar hidden at 0 does not come back
        // yellow.
        if (showStaus == VISIBLE) {
            setHighlight(1);
            invalidate();
        }
        setVisibility(showStaus);
    }
}
