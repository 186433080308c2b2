/*
 * Keeps the range as two fractions, left and right, and maps them to pixels inside a margin of one
 * handle width on each side, so 0 falls at the left handle's inner edge and 1 at the right
 * handle's. onTouchEvent decides on ACTION_DOWN what a press holds, moves it on each ACTION_MOVE
 * relative to the down position, and reports through TimeLineCallback. moveLeft and moveRight
 * enforce the range limits and set a State that the callback hears when it changes. The public
 * setters clamp to 0..1 but do not apply the range limits.
 */
package com.elnenor.video.view.videoselectedlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * The range drawn over the clip strip: a frame from the left to the right progress (fractions of
 * the strip, 0..1) with a handle on each side. Dragging a handle moves that side, within the
 * shortest and longest range allowed; dragging inside moves the whole range when the callback
 * allows it; a tap outside seeks there.
 */
public class VideoSelectView extends View {
    public enum State {
        NORMAL,
        FREEZE,
        MINIMALCLIP,
        MAXIMUMCLIP
    }

    public interface TimeLineCallback {
        void onRangeStopped(float startProgress, float endProgress);

        void onProgressChanged(float startProgress, float endProgress, boolean isSlide);

        void onLeftHandleMoved(float progress, int index);

        boolean isDragEnabled();

        void onSeek(float startProgress);

        void onClipScaleChanged(float scale, int index);

        /** True while the sides may be dragged (the pages answer whether the clip may still grow). */
        boolean isFreezeActive();

        void onRangeChanged();

        void onScrollFinished();

        void onStateChanged(State state);
    }

    /**
     * What the current press holds: nothing, one side's handle or the whole range.
     */
    private static final int NONE = 0, LEFT = 1, RIGHT = 2, MIDDLE = 3;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    /**
     * Handle width in pixels (12 dp); it is also the side margin, and the tap tolerance on
     * release.
     */
    private final float handleWidth;
    private float left = 0f;
    private float right = 1f;
    /**
     * Range limits as fractions; setRangeLimits keeps maxRange at or above minRange.
     */
    private float minRange = 0f;
    private float maxRange = 1f;
    /**
     * Set by setFreeze; while true neither handle can be grabbed.
     */
    private boolean freeze;
    private boolean handlesVisible = true;
    private int touching = NONE;
    private float downX;
    /**
     * Values captured at ACTION_DOWN; each move applies the whole offset to these, so small steps
     * do not add up rounding.
     */
    private float downLeft, downRight;
    private State state = State.NORMAL;
    private TimeLineCallback callback;

    public VideoSelectView(Context context) {
        super(context);
        handleWidth = 12 * getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(0xFF196EFF);
        handlePaint.setColor(0xFF196EFF);
        shadePaint.setColor(0x99000000);
    }

    public void setCallback(TimeLineCallback callback) {
        this.callback = callback;
    }

    public float getLeftProgress() {
        return left;
    }

    public float getRightProgress() {
        return right;
    }

    public void setLeftProgress(float progress) {
        // Clamped to 0..1 only, with no check against the other side or the limits.
        left = clamp(progress);
        invalidate();
    }

    public void setRightProgress(float progress) {
        right = clamp(progress);
        invalidate();
    }

    /** The shortest and longest range, as fractions of the strip. */
    public void setRangeLimits(float minRange, float maxRange) {
        this.minRange = clamp(minRange);
        // A max below the min is raised to it, e.g. (0.4, 0.3) becomes 0.4..0.4.
        this.maxRange = Math.max(this.minRange, clamp(maxRange));
    }

    public void setFreeze(boolean freeze) {
        this.freeze = freeze;
        // The callback hears FREEZE or NORMAL only when the state actually changes.
        setState(freeze ? State.FREEZE : State.NORMAL);
    }

    public void setHandlesVisible(boolean visible) {
        handlesVisible = visible;
        invalidate();
    }

    private static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }

    private void setState(State s) {
        if (s != state) {
            state = s;
            if (callback != null) callback.onStateChanged(s);
        }
    }

    private float usable() {
        // Track width between the two handle margins, at least 1 so divisions by it stay finite
        // before layout.
        return Math.max(1f, getWidth() - 2 * handleWidth);
    }

    private float xOf(float progress) {
        // E.g. 0.5 on a 600 px view with 24 px handles is 24 + 0.5 * 552 = 300.
        return handleWidth + progress * usable();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float l = xOf(left), r = xOf(right), h = getHeight();
        // Shades outside the handles first, then draws the frame between them, then the handles on
        // the outer side of each edge.
        canvas.drawRect(0, 0, l - handleWidth, h, shadePaint);
        canvas.drawRect(r + handleWidth, 0, getWidth(), h, shadePaint);
        canvas.drawRect(l, 0, r, h, framePaint);
        if (handlesVisible) {
            canvas.drawRect(l - handleWidth, 0, l, h, handlePaint);
            canvas.drawRect(r, 0, r + handleWidth, h, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downLeft = left;
                downRight = right;
                float l = xOf(left), r = xOf(right);
                // A side can't be grabbed while the view is frozen or while the callback's
                // isFreezeActive returns false.
                boolean frozen = freeze || (callback != null && !callback.isFreezeActive());
                // When both sides are in reach, the left one wins because it is checked first.
                if (!frozen && Math.abs(x - l) <= 2 * handleWidth) touching = LEFT;
                else if (!frozen && Math.abs(x - r) <= 2 * handleWidth) touching = RIGHT;
                else if (x > l && x < r && callback != null && callback.isDragEnabled()) touching = MIDDLE;
                else touching = NONE;
                // Returning true on every down keeps the move and up events coming, even when
                // nothing was grabbed.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touching == NONE) return true;
                // The pixel movement since the down becomes a fraction of the track, e.g. 138 px
                // on a 552 px track is 0.25.
                float delta = (x - downX) / usable();
                if (touching == LEFT) moveLeft(downLeft + delta);
                else if (touching == RIGHT) moveRight(downRight + delta);
                else moveWindow(delta);
                // isSlide is true only when the whole range moves.
                if (callback != null) callback.onProgressChanged(left, right, touching == MIDDLE);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touching != NONE) {
                    // A release after a grab reports the final range; an ACTION_UP without a grab
                    // that moved less than a handle width counts as a tap and seeks there.
                    if (callback != null) callback.onRangeStopped(left, right);
                } else if (e.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(x - downX) < handleWidth
                        && callback != null) {
                    // The tap's x is turned back into 0..1 by undoing xOf.
                    callback.onSeek(clamp((x - handleWidth) / usable()));
                }
                touching = NONE;
                return true;
        }
        return super.onTouchEvent(e);
    }

    private void moveLeft(float to) {
        // Left must stay within right - maxRange .. right - minRange, e.g. right 0.8 with limits
        // 0.1..0.5 gives 0.3..0.7.
        float min = right - maxRange, max = right - minRange;
        left = clamp(Math.max(min, Math.min(max, to)));
        // Reaching the lower bound means the longest range and the upper bound the shortest; 1e-4
        // absorbs float error.
        setState(left <= min + 1e-4f ? State.MAXIMUMCLIP : left >= max - 1e-4f ? State.MINIMALCLIP : State.NORMAL);
    }

    private void moveRight(float to) {
        // Mirrors moveLeft: right stays between left + minRange and left + maxRange.
        float min = left + minRange, max = left + maxRange;
        right = clamp(Math.max(min, Math.min(max, to)));
        setState(right >= max - 1e-4f ? State.MAXIMUMCLIP : right <= min + 1e-4f ? State.MINIMALCLIP : State.NORMAL);
    }

    private void moveWindow(float delta) {
        // The width comes from the down values, so the window slides without resizing and stops at
        // 0 and at 1.
        float width = downRight - downLeft;
        float newLeft = Math.max(0f, Math.min(1f - width, downLeft + delta));
        left = newLeft;
        right = newLeft + width;
        // Reports the new left with index 0 on each step of the slide.
        if (callback != null) callback.onLeftHandleMoved(newLeft, 0);
    }
}
