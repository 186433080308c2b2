/*
 * Draws in a fixed order: an optional background circle, then an optional track ring, then the
 * parent's arc under the extra rotation and mirror. The new fields are read only in draw, so each
 * setter that changes the picture calls invalidateSelf to have it redrawn. start, stop and
 * isRunning keep a second running flag beside the parent's spin, so the fixed style still reports
 * as running.
 */
package com.elnenor.videologlibs.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

/**
 * The ring of CircularProgressDrawable, turned to start at startAngle (-90 is twelve o'clock),
 * optionally drawn counter-clockwise, over a track ring or a filled background disc. Progress
 * style 1 shows a fixed arc (setProgress or setStartEndTrim) and start() does not spin it.
 */
public class CircularProgressDrawableImpl extends CircularProgressDrawable {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float startAngle;
    private boolean reverse;
    private boolean trackEnabled;
    private boolean fillBackground;
    private float backgroundOffset;
    private int progressStyle;
    private boolean fixedRunning;

    public CircularProgressDrawableImpl(@NonNull Context context) {
        super(context);
        trackPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        // A color of 0 means no background is drawn until setBackgroundColor gives a nonzero one.
        backgroundPaint.setColor(0);
    }

    public void setRadius(float radius) {
        setCenterRadius(radius);
    }

    public void setRoundEnds(boolean round) {
        setStrokeCap(round ? Paint.Cap.ROUND : Paint.Cap.BUTT);
    }

    public void setGradientColors(int[] colors) {
        setColorSchemeColors(colors);
    }

    public void setStartAngle(float degrees) {
        startAngle = degrees;
        invalidateSelf();
    }

    public void setStartRotation(float degrees) {
        setStartAngle(degrees);
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
        invalidateSelf();
    }

    /**
     * 0 spins while running; 1 keeps the arc that setProgress gave.
     */
    public void setProgressStyle(int style) {
        // Nothing is redrawn here; the style is only read by the next call to start.
        progressStyle = style;
    }

    public void setProgress(float start, float end) {
        setStartEndTrim(start, end);
    }

    public void setTrackEnabled(boolean enabled) {
        trackEnabled = enabled;
        invalidateSelf();
    }

    public void setTrackColor(int color) {
        trackPaint.setColor(color);
        invalidateSelf();
    }

    public void setTrackStrokeWidth(float width) {
        trackPaint.setStrokeWidth(width);
        invalidateSelf();
    }

    public void setTrackStrokeCap(Paint.Cap cap) {
        trackPaint.setStrokeCap(cap);
        invalidateSelf();
    }

    /**
     * The background's radius is the ring's less this offset; a negative offset makes it larger.
     */
    public void setBackgroundOffset(float offset) {
        backgroundOffset = offset;
        invalidateSelf();
    }

    /**
     * A filled background is a disc; otherwise a ring of the background stroke width.
     */
    public void setFillBackground(boolean fill) {
        fillBackground = fill;
        backgroundPaint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
        invalidateSelf();
    }

    public void setBackgroundCap(Paint.Cap cap) {
        backgroundPaint.setStrokeCap(cap);
        invalidateSelf();
    }

    public void setBackgroundStrokeWidth(float width) {
        backgroundPaint.setStrokeWidth(width);
        invalidateSelf();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        backgroundPaint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        // With no center radius set, the radius falls back to half the shorter side of the bounds,
        // so 200x120 bounds give 60.
        float radius = getCenterRadius() > 0 ? getCenterRadius() : Math.min(bounds.width(), bounds.height()) / 2f;
        // A stroke-style background with stroke width 0 is skipped. A filled one needs only a
        // nonzero color.
        if (backgroundPaint.getColor() != 0 && (fillBackground || backgroundPaint.getStrokeWidth() > 0)) {
            canvas.drawCircle(cx, cy, radius - backgroundOffset, backgroundPaint);
        }
        if (trackEnabled) {
            // The track uses the arc's radius and is drawn before super.draw, so the arc lies over
            // it.
            canvas.drawCircle(cx, cy, radius, trackPaint);
        }
        // The rotation and flip affect only super.draw; restoring to the saved count keeps them
        // away from anything drawn later on the canvas.
        int saved = canvas.save();
        canvas.rotate(startAngle, cx, cy);
        if (reverse) {
            // Flipping across the horizontal line through the center turns clockwise drawing
            // counter-clockwise.
            canvas.scale(1f, -1f, cx, cy);
        }
        super.draw(canvas);
        canvas.restoreToCount(saved);
    }

    @Override
    public void start() {
        // In style 1 the parent's animation is never started; only the flag is set and one redraw
        // is asked for.
        if (progressStyle == 1) {
            fixedRunning = true;
            invalidateSelf();
        } else {
            super.start();
        }
    }

    @Override
    public void stop() {
        fixedRunning = false;
        // super.stop runs in both styles, so a spin started before the style was changed to 1 is
        // also halted.
        super.stop();
    }

    @Override
    public boolean isRunning() {
        // True while either the fixed flag or the parent's own spin is active.
        return fixedRunning || super.isRunning();
    }
}
