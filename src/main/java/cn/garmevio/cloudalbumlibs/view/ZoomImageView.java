/*
 * Shows an image through a transformation matrix that the user can pinch-zoom, drag, and
 * double-tap to zoom in steps. After a new image is set, the next global layout fits and centres
 * it and derives the mid and max scales from that fit scale. onTouch passes each event first to
 * the double-tap detector, then to the scale detector, and then pans by the movement of the
 * pointers' average position. Every change goes into suppMatrix, which is then set as the image
 * matrix; centerAfterScale and translateWithinBounds shift it afterwards so the image stays
 * centred or covers the view. AutoScaleRunnable animates scale changes in fixed steps posted to
 * the view.
 */
package cn.garmevio.cloudalbumlibs.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class ZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * initScale is the fit scale from onGlobalLayout, where midScale and maxScale are reset to 2x
     * and 3x of it, so 2 and 4 apply only before the first fit.
     */
    protected float initScale = 1.f;
    private float maxScale = 4.f;
    private float midScale = 2.f;

    private boolean isAnimating;

    /**
     * Scratch array for Matrix.getValues, reused by getScale on every call.
     */
    private final float[] matrixValues = new float[9];
    private final Matrix suppMatrix = new Matrix();
    /**
     * Set whenever a new image is set so that the next global layout recomputes the fit; cleared
     * once a fit has been applied.
     */
    private boolean needsReset = true;

    private ScaleGestureDetector scaleDetector;

    /**
     * True once the focus has moved at least touchSlop since the pointer count last changed;
     * lastFocusX/Y hold the average pointer position from the previous event.
     */
    private boolean isDragging;
    private float lastFocusX;
    private float lastFocusY;
    private int pointerCount;
    private int touchSlop;

    private GestureDetector gestureDetector;

    /**
     * Set on each drag from whether the mapped image is at least as large as the view on that
     * axis; translateWithinBounds clamps only axes marked true.
     */
    private boolean canDragHorizontal;
    private boolean canDragVertical;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Ignores double taps while a double-tap animation runs, so a second one does not
                // start another runnable on the same matrix.
                if (isAnimating) {
                    return true;
                }
                float x = e.getX();
                float y = e.getY();
                // Double tap cycles: initial -> mid -> max -> initial
                if (getScale() < midScale) {
                    // The 16 ms initial delay is also the delay between animation steps.
                    postDelayed(new AutoScaleRunnable(midScale, x, y, 16), 16);
                    isAnimating = true;
                } else if (getScale() >= midScale && getScale() < maxScale) {
                    postDelayed(new AutoScaleRunnable(maxScale, x, y, 16), 16);
                    isAnimating = true;
                }else{
                    // Reached at or above maxScale; with initScale 0.5 the cycle runs 0.5 to 1, 1
                    // to 1.5, then 1.5 back to 0.5.
                    postDelayed(new AutoScaleRunnable(initScale, x, y, 16), 16);
                    isAnimating = true;
                }
                return true;
            }
        });
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The image matrix set below only takes effect with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        setOnTouchListener(this);
    }

    /**
     * Maps the drawable's intrinsic bounds through suppMatrix to get where the image sits in view
     * coordinates; returns an empty rect when there is no drawable.
     */
    private RectF getMatrixRectF() {
        Matrix m = suppMatrix;
        RectF rectF = new RectF();
        Drawable d = getDrawable();
        if (d != null) {
            rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            m.mapRect(rectF);
        }
        return rectF;
    }

    /**
     * Reading only the x scale is valid because every postScale here uses the same factor for x
     * and y and no rotation is applied.
     */
    protected float getScale() {
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listens to layout passes so the fit can be computed once the view has its real size.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        if (needsReset) {
            suppMatrix.reset();
            Drawable d = getDrawable();
            // Returns with needsReset still true, so a later layout retries once a drawable
            // exists.
            if (d == null) {
                return;
            }
            // dWidth/dHeight are the view size; dwidth/dheight are the drawable's intrinsic size.
            int dWidth = getWidth();
            int dHeight = getHeight();
            int dwidth = d.getIntrinsicWidth();
            int dheight = d.getIntrinsicHeight();
            float scale = 1.f;
            // Example with a 1000x800 view: a 2000x500 image takes the first branch, giving scale
            // 0.5; a 500x400 image is smaller on both axes and scales up by min(2, 2) = 2.
            if (dwidth > dWidth && dheight <= dHeight) {
                scale = dWidth * 1.f / dwidth;
            }
            if (dheight > dHeight && dwidth <= dWidth) {
                scale = dHeight * 1.f / dheight;
            }
            if (dwidth > dWidth && dheight > dHeight) {
                scale = Math.min(dWidth * 1.f / dwidth, dHeight * 1.f / dheight);
            }
            if (dwidth < dWidth && dheight < dHeight) {
                scale = Math.min(dWidth * 1.f / dwidth, dHeight * 1.f / dheight);
            }
            initScale = scale;
            midScale = initScale * 2.f;
            maxScale = initScale * 3.f;
            // Centres the image first, then scales about the view centre so it stays centred: a
            // 500x400 image in 1000x800 is offset by (250, 200), then scaled by 2 about (500, 400)
            // to span 0..1000 by 0..800.
            int offsetX = (dWidth - dwidth) / 2;
            int offsetY = (dHeight - dheight) / 2;
            suppMatrix.postTranslate(offsetX, offsetY);
            suppMatrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
            setImageMatrix(suppMatrix);
            needsReset = false;
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Makes the next global layout fit the new image from scratch.
        needsReset = true;
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        needsReset = true;
        super.setImageDrawable(drawable);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true makes the detector deliver onScale calls for this gesture.
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = getScale();
        float scaleFactor = detector.getScaleFactor();
        if (getDrawable() == null) {
            return true;
        }
        // Zooming in happens only below maxScale and is capped at it: at scale 1.2 with max 1.5, a
        // factor of 1.5 becomes 1.25. Zooming out has no lower bound here; releasing the pointers
        // in onTouch animates back to initScale.
        if ((scale < maxScale && scaleFactor > 1.f) || scaleFactor < 1.f) {
            if (scaleFactor * scale > maxScale) {
                scaleFactor = maxScale / scale;
            }
            suppMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            centerAfterScale();
            setImageMatrix(suppMatrix);
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A consumed double tap ends handling here, so the scale detector and the panning logic
        // skip that event.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        scaleDetector.onTouchEvent(event);
        // The focus is the average of all pointer positions, so a two-finger pan moves the image
        // by their midpoint.
        int pCount = event.getPointerCount();
        float x = 0;
        float y = 0;
        for (int i = 0; i < pCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x = x / pCount;
        y = y / pCount;
        // When fingers are added or lifted the average jumps; re-seeding lastFocus and isDragging
        // keeps that jump from being applied as a pan.
        if (pCount != pointerCount) {
            isDragging = false;
            lastFocusX = x;
            lastFocusY = y;
        }
        pointerCount = pCount;
        // The bounds come from before this event's translation; every edge check below uses them.
        RectF rectF = getMatrixRectF();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Asks the parent, such as a pager, not to intercept while the image is larger
                // than the view on either axis.
                if (rectF.width() > getWidth() || rectF.height() > getHeight()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (rectF.width() > getWidth() || rectF.height() > getHeight()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                float dx = x - lastFocusX;
                float dy = y - lastFocusY;
                if (!isDragging) {
                    isDragging = isDragBeyondSlop(dx, dy);
                }
                if (isDragging) {
                    if (getDrawable() != null) {
                        // Let the parent take over when dragging past the horizontal edge
                        if (rectF.left == 0 && dx > 0) {
                            // The comparisons are exact, so they match once translateWithinBounds
                            // has clamped that edge to 0 or to the view width.
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        if (rectF.right == getWidth() && dx < 0) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        canDragVertical = true;
                        canDragHorizontal = true;
                        // An axis where the image is smaller than the view is neither panned nor
                        // clamped.
                        if (rectF.width() < getWidth()) {
                            canDragHorizontal = false;
                            dx = 0;
                        }
                        if (rectF.height() < getHeight()) {
                            canDragVertical = false;
                            dy = 0;
                        }
                        // Applies the pan first, then translateWithinBounds pulls any exposed edge
                        // back to the view border.
                        suppMatrix.postTranslate(dx, dy);
                        translateWithinBounds();
                        setImageMatrix(suppMatrix);
                    }
                }
                lastFocusX = x;
                lastFocusY = y;
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Zeroing the count makes the next event re-seed lastFocus, since any real pointer
                // count differs from 0.
                pointerCount = 0;
                float curScale = getScale();
                // If a pinch left the image below the fit scale, it animates back to initScale
                // about the last focus.
                if(curScale < initScale){
                    postDelayed(new AutoScaleRunnable(initScale, x, y, 12), 12);
                }
                break;
        }
        return true;
    }

    // Keeps the image filling the view, or centered when smaller than the view
    private void centerAfterScale() {
        RectF rectF = getMatrixRectF();
        int width = getWidth();
        int height = getHeight();
        float deltaX = 0;
        float deltaY = 0;
        // When the image spans an axis, a gap at either edge is closed by moving that edge to the
        // view border.
        if (rectF.width() >= width) {
            if (rectF.left > 0) {
                deltaX = -rectF.left;
            }
            if (rectF.right < width) {
                deltaX = width - rectF.right;
            }
        }
        if (rectF.height() >= height) {
            if (rectF.top > 0) {
                deltaY = -rectF.top;
            }
            if (rectF.bottom < height) {
                deltaY = height - rectF.bottom;
            }
        }
        // When the image is smaller, it is shifted so its centre meets the view centre: view width
        // 1000 and image 0..400 give 500 - 400 + 200 = 300, placing it at 300..700.
        if (rectF.width() < width) {
            deltaX = width * .5f - rectF.right + .5f * rectF.width();
        }
        if (rectF.height() < height) {
            deltaY = height * .5f - rectF.bottom + .5f * rectF.height();
        }
        suppMatrix.postTranslate(deltaX, deltaY);
    }

    // Prevents gaps at the edges after dragging along a draggable axis
    private void translateWithinBounds() {
        RectF rectF = getMatrixRectF();
        int width = getWidth();
        int height = getHeight();
        float deltaX = 0;
        float deltaY = 0;
        // The bottom and right checks come after top and left, so if both opposite edges show
        // gaps, the later delta wins; a top at 20 gives deltaY -20.
        if (rectF.top > 0 && canDragVertical) {
            deltaY = -rectF.top;
        }
        if (rectF.bottom < height && canDragVertical) {
            deltaY = height - rectF.bottom;
        }
        if (rectF.left > 0 && canDragHorizontal) {
            deltaX = -rectF.left;
        }
        if (rectF.right < width && canDragHorizontal) {
            deltaX = width - rectF.right;
        }
        suppMatrix.postTranslate(deltaX, deltaY);
    }

    private boolean isDragBeyondSlop(float dx, float dy) {
        // Euclidean distance: dx 3 and dy 4 give 5, which counts as a drag when touchSlop is at
        // most 5.
        return Math.sqrt(dx * dx + dy * dy) >= touchSlop;
    }

    // Scales step by step towards the target scale, reposting itself until reached
    private class AutoScaleRunnable implements Runnable {
        private float targetScale;
        private float focusX;
        private float focusY;
        private float scaleStep;
        private int duration;

        private AutoScaleRunnable(float targetScale, float focusX, float focusY, int duration) {
            this.targetScale = targetScale;
            this.focusX = focusX;
            this.focusY = focusY;
            this.duration = duration;
            // Each step multiplies the scale by 1.07 or 0.93; going from 1 to 2 takes 11 steps,
            // since 1.07^10 ≈ 1.967 and 1.07^11 ≈ 2.105.
            if (getScale() < this.targetScale) {
                scaleStep = 1.07f;
            } else {
                scaleStep = 0.93f;
            }
        }

        @Override
        public void run() {
            suppMatrix.postScale(scaleStep, scaleStep, focusX, focusY);
            centerAfterScale();
            setImageMatrix(suppMatrix);
            float curScale = getScale();
            // Keeps reposting until a step reaches or passes the target; the final branch then
            // scales by target / current, for example 2 / 2.105 ≈ 0.95, to land on the target
            // exactly.
            if ((scaleStep > 1.f && curScale < targetScale) || (scaleStep < 1.f && targetScale < curScale)) {
                postDelayed(this, duration);
            } else {
                float scale = targetScale / curScale;
                suppMatrix.postScale(scale, scale, focusX, focusY);
                centerAfterScale();
                setImageMatrix(suppMatrix);
                // Cleared only here, which lets the next double tap start a new animation.
                isAnimating = false;
            }
        }
    }
}
