/*
 * Shows an edited bitmap either fitted directly to the view by a chosen aspect ratio (original
 * mode) or centred inside a template resource bitmap, and lets the user drag, pinch-zoom and
 * double-tap it. The layout methods fill displayRect and resDisplayRect, and store their starting
 * positions in baseRect and baseOriRect; every zoom reset animates back to those two rects.
 * isOriginal decides which rect gestures drive: in template mode resDisplayRect moves and
 * displayRect is re-derived from it by setOriRectInTemplet. When a gesture ends, animateTo starts
 * four point tweeners and runs animRunnable on a pool thread, which copies tweener positions into
 * the rects, clamps them and posts redraws every 20 ms. Long press is timed by handler message 1,
 * and the watermark and background clicks are reported through gestureListener.
 */
package com.elnenor.edit.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;

import com.elnenor.album.tool.BitmapCropHelper;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ThreadPoolManager;

/**
 * Adds gesture zoom and animated snap-back to WhiteSpaceView2, reusing its rects, bitmaps, handler
 * and listener.
 */
public class WhiteSpaceView3 extends WhiteSpaceView2 {

    /**
     * Per-gesture flags, all reset on ACTION_UP or ACTION_CANCEL; nativeBottomBarShown is the
     * inverse of the last value given to setNativeBottomBarHidden.
     */
    protected boolean dragging, zooming, doubleTapped, nativeBottomBarShown;
    /**
     * Private copies made with MotionEvent.obtain, so they stay valid after the system reuses the
     * original events; the previous copy is recycled each time one is replaced.
     */
    protected MotionEvent lastUpEvent, firstDownEvent;
    protected int doubleTapTimeout;

    protected float lastTouchX, lastTouchY;
    /**
     * Stored squared so isDoubleTap can compare it with a squared distance without a square root.
     */
    private int doubleTapSlopSquared;
    /**
     * Pinch pivot as a fraction (0 at the left or top edge, 1 at the right or bottom edge) of
     * displayRect; the Ori pair below is the same for resDisplayRect.
     */
    private float pivotXRatio, pivotYRatio;

    private float pivotXRatioOri, pivotYRatioOri;

    public WhiteSpaceView3(Context context) {
        super(context);
    }

    public WhiteSpaceView3(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WhiteSpaceView3(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Places the watermark in the bottom corner of displayRect, inset by a margin from
     * BitmapCropHelper and scaled to that rect. watermarkRect is where it is drawn;
     * watermarkHitRect is the touch area tested in onTouchEvent.
     */
    protected void layoutButtons() {
        watermarkMargin = BitmapCropHelper.getShortSidePadding(displayRect);

        float scale = BitmapCropHelper.getScaleFor(displayRect, watermarkBitmap);
        float watermarkWidth = watermarkBitmap.getWidth() * scale;
        float watermarkHeight = watermarkBitmap.getHeight() * scale;

        float left = watermarkInLeft ? displayRect.left - watermarkMargin : displayRect.right - watermarkMargin - watermarkWidth;

        float top = displayRect.bottom - watermarkMargin - watermarkHeight;

        // When lifted, the watermark moves up by the height left over above a 3:4 area, for
        // example baseWidth 1080 gives 1440, and baseHeight 1920 lifts it by 480.
        if (watermarkLifted) {
            top = top - (baseHeight - baseWidth / 3 * 4);
        }

        watermarkHitRect.set(left, top, displayRect.left + watermarkWidth + watermarkMargin, displayRect.bottom + watermarkMargin);

        watermarkRect.set(displayRect.left + watermarkMargin,
                displayRect.bottom - watermarkMargin - watermarkHeight,
                displayRect.left + watermarkMargin + watermarkWidth,
                displayRect.bottom - watermarkMargin);
    }



    @Override
    protected void layoutWatermark() {
        // watermarkX and watermarkY record the unlifted top-left corner; setNativeBottomBarHidden
        // measures any lift from these, so repeated calls do not add up.
        layoutButtons();
        watermarkX = watermarkRect.left;
        watermarkY = watermarkRect.top;
    }

    @Override
    protected void init() {
        super.init();
        int slop = ViewConfiguration.get(getContext()).getScaledDoubleTapSlop();
        // For example, a slop of 50 px gives 2500, which a squared finger distance must stay
        // under.
        doubleTapSlopSquared = slop * slop;
        doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
    }


    @Override
    protected void layoutDisplay() {
        if (ratio == RES_RATIO.RATIO_1_1) {
            offsetX = 0;
            offsetY = ScreenAdapter.adaptWidth1920(202);
            displayRect.set(offsetX, offsetY, offsetX + viewWidth, offsetY + viewWidth);
        } else if (ratio == RES_RATIO.RATIO_3_4) {
            // Width follows the bitmap's own aspect, for example viewHeight 1200 and a 900x1200
            // bitmap give width 900, and viewWidth 1080 centres it with offsetX 90.
            float width = viewHeight * editBitmap.getWidth() / editBitmap.getHeight();

            offsetX = (int) ((viewWidth - width) / 2f);
            offsetY = 0;
            displayRect.set(offsetX, offsetY, offsetX + width, offsetY + viewHeight);
        } else if (ratio == RES_RATIO.RATIO_4_3) {
            offsetX = 0;
            // For example, viewWidth 1080 gives a height of 810, and viewHeight 1920 then gives
            // offsetY (1920 - 810) / 2 = 555.
            offsetY = (int) ((viewHeight * 1f - viewWidth * 1f / 4f * 3f) / 2f);
            displayRect.set(offsetX, offsetY, offsetX + viewWidth, offsetY + viewWidth * 1f / 4f * 3f);
        } else if (ratio == RES_RATIO.RATIO_9_16) {
            float width = viewHeight * editBitmap.getWidth() / editBitmap.getHeight();

            offsetX = (int) ((viewWidth - width) / 2f);
            offsetY = 0;
            displayRect.set(offsetX, offsetY, offsetX + width, offsetY + viewHeight);
        } else if (ratio == RES_RATIO.RATIO_16_9) {
            offsetX = 0;
            // offsetY is an int and no cast is used here, so this is integer arithmetic: viewWidth
            // 1080 gives 1080 / 16 = 67, times 9 = 603, and viewHeight 1920 then gives offsetY
            // 658.
            offsetY = (viewHeight - viewWidth / 16 * 9) / 2;
            displayRect.set(offsetX, offsetY, offsetX + viewWidth, offsetY + viewWidth / 16 * 9);
        } else if (ratio == RES_RATIO.RATIO_FULL_VERTICAL) {
            float width = viewHeight * editBitmap.getWidth() / editBitmap.getHeight();
            offsetX = (int) ((viewWidth - width) / 2f);
            offsetY = 0;
            displayRect.set(offsetX, offsetY, offsetX + width, offsetY + viewHeight);
        } else if (ratio == RES_RATIO.RATIO_FULL_HORIZONTAL) {
            float height = viewWidth * editBitmap.getHeight() / editBitmap.getWidth();
            offsetX = 0;
            offsetY = (int) ((viewHeight - height) / 2f);
            displayRect.set(offsetX, offsetY, offsetX + viewWidth, offsetY + height);
        }

        // Copied before the watermark layout so that zoom resets go back to exactly this fitted
        // rect.
        baseRect.set(displayRect);

        layoutWatermark();
    }

    @Override
    protected void layoutResource() {
        switch (resBean.getRatio()) {
            case RATIO_1_1:
                resOffsetX = 0;
                resOffsetY = ScreenAdapter.adaptWidth1920(202);
                resDisplayRect.set(resOffsetX, resOffsetY, resOffsetX + viewWidth, resOffsetY + viewWidth);
                break;
            case RATIO_3_4:
                float width2 = viewHeight * resBitmap.getWidth() / resBitmap.getHeight();

                resOffsetX = (int) ((viewWidth - width2) / 2f);
                resOffsetY = 0;
                resDisplayRect.set(resOffsetX, resOffsetY, resOffsetX + width2, resOffsetY + viewHeight);
                break;
            case RATIO_4_3:
                resOffsetX = 0;
                resOffsetY = (int) ((viewHeight * 1f - viewWidth * 1f / 4f * 3f) / 2f);
                resDisplayRect.set(resOffsetX, resOffsetY, resOffsetX + viewWidth, resOffsetY + viewWidth * 1f / 4f * 3f);
                break;
            case RATIO_9_16:
                float width = viewHeight * resBitmap.getWidth() / resBitmap.getHeight();

                resOffsetX = (int) ((viewWidth - width) / 2f);
                resOffsetY = 0;
                resDisplayRect.set(resOffsetX, resOffsetY, resOffsetX + width, resOffsetY + viewHeight);
                break;
            case RATIO_16_9:
                resOffsetX = 0;
                resOffsetY = (int) ((viewHeight - viewWidth * 1f / 16f * 9f) / 2f);
                resDisplayRect.set(resOffsetX, resOffsetY, resOffsetX + viewWidth, resOffsetY + viewWidth * 1f / 16f * 9f);
                break;
            case RATIO_FULL_VERTICAL:
                float width1 = viewHeight * resBitmap.getWidth() / resBitmap.getHeight();
                resOffsetX = (int) ((viewWidth - width1) / 2f);
                resOffsetY = 0;
                resDisplayRect.set(resOffsetX, resOffsetY, resOffsetX + width1, resOffsetY + viewHeight);
                break;
            case RATIO_FULL_HORIZONTAL:
                float height = viewWidth * resBitmap.getHeight() / resBitmap.getWidth();
                resOffsetX = 0;
                resOffsetY = (int) ((viewHeight - height) / 2f);
                resDisplayRect.set(resOffsetX, resOffsetY, resOffsetX + viewWidth, resOffsetY + height);
                break;
        }

        // baseOriRect and baseRect become the targets that resetZoom and a finished unzoomed drag
        // animate back to.
        baseOriRect.set(resDisplayRect);
        float[] size = computeFitSize(baseOriRect);
        float w = size[0];
        float h = size[1];

        // Centres the inner size in the template. For example, a 1080x1440 resDisplayRect at y 240
        // with an inner 972x729 gives offsetX 54 and offsetY (1440 - 729) / 2 + 240 = 595.5, which
        // the int cast truncates to 595.
        offsetX = (int) ((resDisplayRect.width() * 1f - w) / 2f + resOffsetX);
        offsetY = (int) ((resDisplayRect.height() * 1f - h) / 2f + resOffsetY);

        displayRect.set(offsetX, offsetY, offsetX + w, offsetY + h);
        baseRect.set(displayRect);
    }

    /**
     * Returns {width, height} for the edited bitmap inside rectF: the bitmap's longer side is set
     * to the matching rectF side times resBean.alpha, rounded up, and the other side keeps the
     * bitmap's aspect. For example, a 4000x3000 bitmap in a 1080-wide rect with alpha 0.9 gives
     * ceil(972) = 972 by 729. Square bitmaps take the width branch.
     */
    protected float[] computeFitSize(RectF rectF) {
        float[] size = {0, 0};

        float w, h;

        if (editBitmap.getWidth() >= editBitmap.getHeight()) {
            w = (float) Math.ceil(rectF.width() * 1f * resBean.alpha);
            h = w * editBitmap.getHeight() / editBitmap.getWidth();
            size[0] = w;
            size[1] = h;
        } else {
            h = (float) Math.ceil(rectF.height() * resBean.alpha);
            w = h * editBitmap.getWidth() / editBitmap.getHeight();
            size[0] = w;
            size[1] = h;
        }
        return size;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (bgGray) {
            paint.setColor(Color.parseColor("#1a1a1a"));
        } else {
            paint.setColor(Color.BLACK);
        }
        backgroundRect.set(0, 0, viewWidth, viewHeight);
        canvas.drawRect(backgroundRect, paint);
        // The filter turns on anti-aliasing and bitmap filtering for every later draw on this
        // canvas, so scaled bitmaps are drawn smoothly.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // Runs on every frame so the watermark follows displayRect while it is dragged or zoomed.
        layoutButtons();

        // Shows the unedited bitmap in place of the edit only in original mode, when it has been
        // requested and exists.
        if (showNoEditBmp && isOriginal && noEditBitmap != null) {
            canvas.drawBitmap(noEditBitmap, null, displayRect, paint);
        } else {
            // In template mode the inner rect may not be wider or taller than the template rect;
            // it is narrowed around its own centre. For example, widths of 1000 and 900 move the
            // left edge by 50 and set the width to 900. Only one axis is adjusted per frame.
            if (!isOriginal) {
                if (displayRect.width() > resDisplayRect.width()) {
                    float offset = (displayRect.width() - resDisplayRect.width()) / 2f;
                    displayRect.set(displayRect.left + offset, displayRect.top,
                            displayRect.left + offset + resDisplayRect.width(), displayRect.bottom);
                } else if (displayRect.height() > resDisplayRect.height()) {
                    float offset = (displayRect.height() - resDisplayRect.height()) / 2f;
                    displayRect.set(displayRect.left, displayRect.top + offset,
                            displayRect.right, displayRect.top + offset + resDisplayRect.height());
                }
            }
            canvas.drawBitmap(editBitmap, null, displayRect, paint);
        }

        if (isOriginal) {
            // The watermark is left out while the gray background is on.
            if (watermarkBitmap != null && !bgGray) {
                canvas.drawBitmap(watermarkBitmap, null, watermarkRect, paint);
            }
        } else {
            canvas.drawBitmap(resBitmap, null, resDisplayRect, paint);
        }
    }

    /**
     * Lays the view out again and updates the bottom-bar state. Then, only for an original-ratio
     * resource shown at 9:16 or full vertical, it moves the watermark up (bar hidden) or back to
     * watermarkX/watermarkY (bar shown). The hit rect is made equal to the drawn rect in both
     * cases.
     */
    public void setNativeBottomBarHidden(final boolean hideNativeBottomBar) {
        nativeBottomBarShown = !hideNativeBottomBar;
        layoutView();
        setBottomBarStatus(hideNativeBottomBar);

        if (resBean.getRatio() != RES_RATIO.RATIO_ORIGINAL) return;
        if (ratio == RES_RATIO.RATIO_9_16 || ratio == RES_RATIO.RATIO_FULL_VERTICAL) {
            watermarkLifted = hideNativeBottomBar;
            float left = watermarkX;
            float top = watermarkY;

            float scale = BitmapCropHelper.getScaleFor(displayRect, watermarkBitmap);
            float watermarkWidth = watermarkBitmap.getWidth() * scale;
            float watermarkHeight = watermarkBitmap.getHeight() * scale;

            if (hideNativeBottomBar) {
                float newTop = top - (baseHeight - baseWidth / 3 * 4);
                watermarkRect.set(left, newTop, watermarkWidth + left, watermarkHeight + newTop);
                watermarkHitRect.set(watermarkRect);
            } else {
                watermarkRect.set(left, top, watermarkWidth + left, watermarkHeight + top);
                watermarkHitRect.set(watermarkRect);
            }
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch disabled, events go to the base View handling and none of the gesture state
        // below changes.
        if (!touchEnabled)
            return super.onTouchEvent(event);

        final int action = MotionEventCompat.getActionMasked(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Watermark presses count only in original mode with the bottom bar hidden;
                // otherwise a press inside containerRect counts as a possible background click.
                if (watermarkHitRect.contains(event.getX(), event.getY()) && !bottomBarShown && isOriginal) {
                    pressedOnWatermark = true;
                } else if (containerRect.contains(event.getX(), event.getY())) {
                    pressedInContainer = true;
                }

                // A second down close in time and place to the previous tap marks a double tap and
                // cancels the pending long-press message; otherwise a new long-press message is
                // queued for downTime plus longPressTimeout.
                if (firstDownEvent != null && lastUpEvent != null &&
                        isDoubleTap(firstDownEvent, lastUpEvent, event)) {
                    if (handler.hasMessages(1)) {
                        handler.removeMessages(1);
                    }
                    doubleTapped = true;
                } else {
                    handler.sendEmptyMessageAtTime(1, event.getDownTime() + longPressTimeout);
                }

                // The old copy is recycled before it is replaced, so each obtained event is
                // returned to the pool once.
                if (firstDownEvent != null)
                    firstDownEvent.recycle();
                firstDownEvent = MotionEvent.obtain(event);

                lastTouchX = event.getX();
                lastTouchY = event.getY();

                break;

            // Starting a pinch: the span is the larger of the horizontal and vertical finger
            // distances rather than the straight-line distance, the pivot is the fingers'
            // midpoint, and the current scale is kept as the base for the pinch ratio.
            case MotionEvent.ACTION_POINTER_DOWN: {
                float followerX = event.getX(0);
                float followerY = event.getY(0);
                float fingerX = event.getX(1);
                float fingerY = event.getY(1);
                float dx = Math.abs(followerX - fingerX);
                float dy = Math.abs(followerY - fingerY);
                currentSpan = dx >= dy ? dx : dy;
                startSpan = currentSpan;
                setPivot(followerX, fingerX, followerY, fingerY);
                startScale = scale;

                // A second finger cancels any pending long press, drag or double tap, so ACTION_UP
                // falls through to the plain zoom-settle branch.
                handler.removeMessages(1);

                dragging = false;
                doubleTapped = false;
                break;
            }

            case MotionEvent.ACTION_MOVE:
                int pointerCount = event.getPointerCount();

                if (pointerCount == 1) {
                    //当按下的时候，移动到按钮的外面，那么就不算按下
                    if (!watermarkHitRect.contains(event.getX(), event.getY())) {
                        if (pressedOnWatermark) {
                            pressedOnWatermark = false;
                            handler.removeMessages(1);
                        }
                    }

                    if (!containerRect.contains(event.getX(), event.getY())) {
                        if (pressedInContainer) {
                            pressedInContainer = false;
                            handler.removeMessages(1);
                        }
                    }

                    float fingerX = event.getX();
                    float fingerY = event.getY();
                    // Dragging starts only once either axis has moved past touchSlop since the
                    // down; after that every move is applied, even small ones.
                    if (Math.abs(fingerX - lastTouchX) > touchSlop || Math.abs(fingerY - lastTouchY) > touchSlop || dragging) {
                        dragging = true;

                        if (handler.hasMessages(1)) {
                            handler.removeMessages(1);
                        }

                        if (gestureListener != null) {
                            gestureListener.onStateChanged(false);
                        }

                        // At scale 1 only horizontal movement is applied and nothing is clamped,
                        // so the image can be swiped sideways and is animated back on release.
                        // When zoomed, both axes move and clampX and clampY keep the edges from
                        // pulling inside the view.
                        if (isOriginal) {
                            if (scale == 1) {
                                displayRect.offset(fingerX - lastTouchX, 0);
                            } else {
                                displayRect.offset(fingerX - lastTouchX, fingerY - lastTouchY);
                                clampX(displayRect);
                                clampY(displayRect);
                            }
                        } else {
                            if (scale == 1) {
                                displayRect.offset(fingerX - lastTouchX, 0);
                                resDisplayRect.offset(fingerX - lastTouchX, 0);
                            } else {
                                resDisplayRect.offset(fingerX - lastTouchX, fingerY - lastTouchY);
                                clampX(resDisplayRect);
                                clampY(resDisplayRect);
                                setOriRectInTemplet(displayRect);
                            }
                        }

                        // Save current finger location.
                        lastTouchX = fingerX;
                        lastTouchY = fingerY;

                        stopAnimators();
                        invalidate();
                    }
                } else if (pointerCount == 2) {
                    float followerX = event.getX(0);
                    float followerY = event.getY(0);
                    float fingerX = event.getX(1);
                    float fingerY = event.getY(1);
                    float dx = Math.abs(followerX - fingerX);
                    float dy = Math.abs(followerY - fingerY);
                    currentSpan = dx >= dy ? dx : dy;
                    // For example, with startScale 1, startSpan 300 and currentSpan 450, scale is
                    // 1.5. A baseRect 1080 wide at left 0 with pivot 0.5 becomes 1620 wide with
                    // left (1080 - 1620) * 0.5 = -270, so the pivot point stays fixed on screen.
                    // The scale is not limited here; ACTION_UP brings it back into range.
                    if (Math.abs(currentSpan - startSpan) > touchSlop || zooming) {
                        zooming = true;
                        scale = startScale * currentSpan / startSpan;
                        if (isOriginal) {
                            float w = scale * baseRect.width();
                            float h = scale * baseRect.height();
                            // The int cast rounds the offset toward zero here and in setZoom's
                            // original branch, but not in the template branch below.
                            displayRect.left = baseRect.left + (int) (((baseRect.width() - w) * pivotXRatio));
                            displayRect.right = displayRect.left + w;
                            displayRect.top = baseRect.top + (int) (((baseRect.height() - h) * pivotYRatio));
                            displayRect.bottom = displayRect.top + h;
                        } else {
                            float w = scale * baseOriRect.width();
                            float h = scale * baseOriRect.height();
                            resDisplayRect.left = baseOriRect.left + ((baseOriRect.width() - w) * pivotXRatioOri);
                            resDisplayRect.right = resDisplayRect.left + w;
                            resDisplayRect.top = baseOriRect.top + ((baseOriRect.height() - h) * pivotYRatioOri);
                            resDisplayRect.bottom = resDisplayRect.top + h;
                            setOriRectInTemplet(displayRect);
                        }

                        stopAnimators();
                        invalidate();
                    }
                }

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clicks fire only if the finger went down on the same target, is still inside it
                // on release and no long press happened. longPressed is only read and reset in
                // this code.
                if (pressedOnWatermark && watermarkHitRect.contains(event.getX(), event.getY()) && !longPressed) {
                    if (gestureListener != null) {
                        gestureListener.onWatermarkClick();
                    }
                } else if (pressedInContainer && containerRect.contains(event.getX(), event.getY()) && !longPressed) {
                    if (gestureListener != null) {
                        gestureListener.onBackgroundClick();
                    }
                } else if (longPressed) {
                    if (gestureListener != null) {
                        gestureListener.onLongPressEnd();
                    }
                }

                // After a drag: an unzoomed drag animates back to the base rects, a scale below 1
                // resets, and a scale above maxScale is pulled back to maxScale. A drag within
                // range stays where it is.
                if (dragging) {
                    if (scale == 1) {
                        animateTo(baseRect, baseOriRect, 500, true);
                    } else if (scale < 1) {
                        resetZoom();
                    } else if (scale > maxScale) {
                        setZoom(maxScale);
                    }
                } else if (doubleTapped) {
                    // A double tap zooms in halfway around the midpoint of the two taps when
                    // unzoomed, and resets otherwise.
                    if (scale == 1) {
                        setPivot(firstDownEvent.getX(), event.getX(), firstDownEvent.getY(), event.getY());
                        zoomHalfway();
                    } else {
                        resetZoom();
                    }
                } else {
                    // After a pinch or a plain tap: a scale below 1 is set back to 1 and animated
                    // to the base rects, a scale above the limit is brought back to maxScale, and
                    // any other zoomed state only tells the listener the scroll ended.
                    if (scale < 1) {
                        scale = 1;
                        animateTo(baseRect, baseOriRect, 500, true);
                    } else if (scale > maxScale) {
                        setZoom(maxScale);
                    } else if (scale != 1) {
                        notifyScrollEnd();
                    }
                }

                if (lastUpEvent != null) {
                    lastUpEvent.recycle();
                }

                // Kept so the next ACTION_DOWN can check for a double tap against it.
                lastUpEvent = MotionEvent.obtain(event);
                handler.removeMessages(1);

                pressedInContainer = false;
                pressedOnWatermark = false;
                longPressed = false;
                dragging = false;
                zooming = false;
                doubleTapped = false;

                break;
        }
        return true;
    }


    /**
     * A second down counts only if it comes within doubleTapTimeout of the first up and lies
     * within the slop of the first down. Coordinates are truncated to ints first: a 30 px by 40 px
     * offset gives 2500, which fails against a 50 px slop because the test is strictly less than.
     */
    private boolean isDoubleTap(MotionEvent firstDown, MotionEvent firstUp,
                                MotionEvent secondDown) {
        if (secondDown.getEventTime() - firstUp.getEventTime() > doubleTapTimeout) {
            return false;
        }

        int deltaX = (int) firstDown.getX() - (int) secondDown.getX();
        int deltaY = (int) firstDown.getY() - (int) secondDown.getY();
        return (deltaX * deltaX + deltaY * deltaY < doubleTapSlopSquared);
    }

    /**
     * Tweeners for the inner rect's corners and, in template mode, the template rect's corners;
     * animateStep reads their current positions.
     */
    protected PointTweener animTopLeft = new PointTweener();
    protected PointTweener animBottomRight = new PointTweener();

    protected PointTweener animOriTopLeft = new PointTweener();
    protected PointTweener animOriBottomRight = new PointTweener();

    /**
     * Set by animateTo and cleared by animRunnable, so only one animation task is submitted to the
     * pool at a time.
     */
    protected boolean animating = false;
    private float startSpan = 0;
    private float currentSpan = 0;
    private float startScale = 0;
    protected float scale = 1.f;
    /**
     * Upper bound that ACTION_UP brings the scale back to; zoomHalfway aims halfway between 1 and
     * this value.
     */
    protected float maxScale = 2.0f;
    protected RectF baseRect = new RectF();
    protected RectF baseOriRect = new RectF();
    protected boolean notifyOnEnd;
    /**
     * Runs on a pool thread, not the UI thread. That is why it redraws with postInvalidate and
     * sends the end notification through handler.post.
     */
    protected Runnable animRunnable = new Runnable() {

        boolean interrupted = false;

        @Override
        public void run() {
            if (isOriginal) {
                // The loop ends as soon as any watched tweener reports finished, or after the
                // sleep was interrupted; template mode also watches the two template tweeners.
                while (!animTopLeft.isFinished() && !animBottomRight.isFinished() && !interrupted) {
                    animateStep();
                }
            } else {
                while (!animTopLeft.isFinished() && !animBottomRight.isFinished() && !animOriTopLeft.isFinished()
                        && !animOriBottomRight.isFinished() && !interrupted) {
                    animateStep();
                }
            }

            animating = false;

            if (notifyOnEnd) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gestureListener != null) {
                            gestureListener.onStateChanged(true);
                        }
                    }
                });
            }
        }

        // Copies the tweener positions into the active rect and clamps it, so animations cannot
        // move the image past the view edges either. In template mode the inner rect is re-derived
        // after each step.
        private void animateStep() {
            if (isOriginal) {
                displayRect.left = animTopLeft.getCurrentX();
                displayRect.top = animTopLeft.getCurrentY();
                displayRect.right = animBottomRight.getCurrentX();
                displayRect.bottom = animBottomRight.getCurrentY();

                clampX(displayRect);
                clampY(displayRect);
            } else {
                resDisplayRect.left = animOriTopLeft.getCurrentX();
                resDisplayRect.top = animOriTopLeft.getCurrentY();
                resDisplayRect.right = animOriBottomRight.getCurrentX();
                resDisplayRect.bottom = animOriBottomRight.getCurrentY();

                clampX(resDisplayRect);
                clampY(resDisplayRect);

                setOriRectInTemplet(displayRect);
            }

            postInvalidate();

            try {
                // About 50 steps per second.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
    };

    /**
     * Sizes the given rect with computeFitSize against the current resDisplayRect and centres it
     * there, writing into the argument rather than into the field of the same name.
     */
    protected void setOriRectInTemplet(RectF displayRect) {
        if (displayRect != null) {
            float[] size = computeFitSize(resDisplayRect);
            float w = size[0];
            float h = size[1];

            displayRect.left = resDisplayRect.left + (resDisplayRect.width() - w) / 2f;
            displayRect.right = displayRect.left + w;
            displayRect.top = resDisplayRect.top + (resDisplayRect.height() - h) / 2f;
            displayRect.bottom = displayRect.top + h;
        }
    }

    /**
     * A rect narrower than the view is centred horizontally; a wider one is shifted only so that
     * neither edge is inside the view. For example, with viewWidth 1080, a 1620-wide rect at left
     * 100 moves to left 0, and one whose right edge is at 900 moves to right 1080, left -540. The
     * width never changes.
     */
    private void clampX(RectF rectF) {
        float width = rectF.width();
        if (rectF.width() < viewWidth) {
            rectF.left = (viewWidth - width) / 2f;
            rectF.right = rectF.left + width;
        } else {
            if (rectF.left > 0) {
                rectF.left = 0;
                rectF.right = rectF.left + width;
            }
            if (rectF.right < viewWidth) {
                rectF.right = viewWidth;
                rectF.left = rectF.right - width;
            }
        }
    }

    /**
     * Same rule as clampX applied to the vertical axis with viewHeight.
     */
    private void clampY(RectF rectF) {
        float height = rectF.height();
        if (rectF.height() < viewHeight) {
            rectF.top = (viewHeight - height) / 2f;
            rectF.bottom = rectF.top + height;
        } else {
            if (rectF.top > 0) {
                rectF.top = 0;
                rectF.bottom = rectF.top + height;
            }
            if (rectF.bottom < viewHeight) {
                rectF.bottom = viewHeight;
                rectF.top = rectF.bottom - height;
            }
        }
    }

    /**
     * Starts tweens from the current rects to the targets. targetOri is used only in template
     * mode. notifyEnd decides whether gestureListener.onStateChanged(true) is posted when the loop
     * ends.
     */
    private void animateTo(RectF target, RectF targetOri, int duration, boolean notifyEnd) {
        notifyOnEnd = notifyEnd;

        stopAnimators();

        animTopLeft.set(displayRect.left, target.left, displayRect.top, target.top);
        animBottomRight.set(displayRect.right, target.right, displayRect.bottom, target.bottom);
        animTopLeft.start();
        animBottomRight.start();
        if (!isOriginal) {
            animOriTopLeft.set(resDisplayRect.left, targetOri.left, resDisplayRect.top, targetOri.top);
            animOriBottomRight.set(resDisplayRect.right, targetOri.right, resDisplayRect.bottom, targetOri.bottom);
            animOriTopLeft.start();
            animOriBottomRight.start();
        }

        // A second task is not submitted while animating is true; a loop that is still running
        // reads the same tweener objects that were just restarted.
        if (!animating) {
            animating = true;
            ThreadPoolManager.getInstance().executeNormal(animRunnable);
        }
    }

    private void stopAnimators() {
        animTopLeft.stop();
        animBottomRight.stop();
        animOriTopLeft.stop();
        animOriBottomRight.stop();
    }

    /**
     * Sets the scale before animating, so later touches see 1 while the rects are still moving
     * back.
     */
    private void resetZoom() {
        scale = 1.f;
        animateTo(baseRect, baseOriRect, 500, true);
    }

    private void zoomHalfway() {
        // For example, maxScale 2 gives 1.5.
        setZoom((maxScale + 1.f) / 2.f);
    }

    protected RectF zoomRect = new RectF();
    protected RectF zoomOriRect = new RectF();

    /**
     * Builds the zoomed target from the base rect and the stored pivot fractions in the same way
     * as a pinch, then animates to it without the end notification. Instead it sends
     * onStateChanged(false) at once.
     */
    private void setZoom(float s) {
        scale = s;

        if (isOriginal) {
            float w = scale * baseRect.width();
            float h = scale * baseRect.height();
            zoomRect.left = baseRect.left + (int) (((baseRect.width() - w) * pivotXRatio));
            zoomRect.right = zoomRect.left + w;
            zoomRect.top = baseRect.top + (int) (((baseRect.height() - h) * pivotYRatio));
            zoomRect.bottom = zoomRect.top + h;
            animateTo(zoomRect, zoomOriRect, 500, false);
        } else {
            float w = scale * baseOriRect.width();
            float h = scale * baseOriRect.height();
            zoomOriRect.left = baseOriRect.left + (int) (((baseOriRect.width() - w) * pivotXRatioOri));
            zoomOriRect.right = zoomOriRect.left + w;
            zoomOriRect.top = baseOriRect.top + (int) (((baseOriRect.height() - h) * pivotYRatioOri));
            zoomOriRect.bottom = zoomOriRect.top + h;

            // Derived from the current resDisplayRect rather than from the zoom target; in
            // template mode animateStep recomputes the inner rect on every step anyway.
            setOriRectInTemplet(zoomRect);
            animateTo(zoomRect, zoomOriRect, 500, false);
        }
        notifyScrollEnd();
    }

    private void notifyScrollEnd() {
        if (gestureListener != null) {
            gestureListener.onStateChanged(false);
        }
    }

    // Stores where the midpoint of the two points lies inside both rects, as fractions of their size.
    protected void setPivot(float fx, float fx2, float fy, float fy2) {
        float centerX = (fx + fx2) / 2f;
        // For example, a midpoint at x 540 over a displayRect at left 0, 1080 wide, gives 0.5.
        pivotXRatio = (centerX - displayRect.left) / displayRect.width();

        float centerY = (fy + fy2) / 2f;
        pivotYRatio = (centerY - displayRect.top) / displayRect.height();

        pivotXRatioOri = (centerX - resDisplayRect.left) / resDisplayRect.width();
        pivotYRatioOri = (centerY - resDisplayRect.top) / resDisplayRect.height();
    }
}
