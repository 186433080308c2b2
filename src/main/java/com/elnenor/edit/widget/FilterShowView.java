/*
 * Custom view that previews a filtered image scaled to fit a bounding box, with an optional
 * overlay bitmap and a fitted mask on top, and switches between the original and the edited
 * render. updateSize must run before layout and drawing, because it sets the measured size and the
 * destination rectangle; setMask also needs it first to fit the mask. setOverlay and animateAlpha
 * drive the alpha of the shared overlay paint. applyMask reuses that paint and the mask to render
 * the same stack into an output bitmap.
 */
package com.elnenor.edit.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.elnenor.album.tool.BitmapCropHelper;
import com.elnenor.utils.AnimationHelper;

public class FilterShowView extends View {
    private Bitmap sourceBitmap;
    private Bitmap currentBitmap;
    private Bitmap maskBitmap;
    private Bitmap overlayBitmap;
    private Paint bitmapPaint;
    private Paint overlayPaint;
    private RectF destRect;
    private int viewWidth;
    private int viewHeight;
    private Matrix maskMatrix;

    /**
     * Overlay alpha in the 0..255 range, derived from a 0..100 opacity.
     */
    private int alphaValue;

    private boolean animating = false;
    public boolean showingOriginal = false;

    public FilterShowView(Context context, Bitmap bitmap) {
        super(context);
        sourceBitmap = bitmap;
        currentBitmap = bitmap;
        initPaints();
    }

    private void initPaints() {
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);

        overlayPaint = new Paint();
        overlayPaint.setAntiAlias(true);
        overlayPaint.setFilterBitmap(true);
    }


    /**
     * While animating, the source is drawn first and the current bitmap over it at the overlay
     * alpha, which gives a cross-fade; otherwise the current bitmap is drawn opaque. The mask
     * follows the same choice of paint.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (showingOriginal) {
            canvas.drawBitmap(sourceBitmap, null, destRect, bitmapPaint);
        } else {
            if (animating) {
                canvas.drawBitmap(sourceBitmap, null, destRect, bitmapPaint);
                canvas.drawBitmap(currentBitmap, null, destRect, overlayPaint);
            } else {
                canvas.drawBitmap(currentBitmap, null, destRect, bitmapPaint);
            }

            if (overlayBitmap != null) {
                canvas.drawBitmap(overlayBitmap, null, destRect, overlayPaint);
            }

            if (maskBitmap != null) {
                if (animating) {
                    canvas.drawBitmap(maskBitmap, maskMatrix, overlayPaint);
                } else {
                    canvas.drawBitmap(maskBitmap, maskMatrix, bitmapPaint);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size comes only from updateSize and the incoming specs are ignored, so it is zero
        // until updateSize runs.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public void showOriginal() {
        showingOriginal = true;
        invalidate();
    }

    /**
     * Fits the source inside maxWith by maxHeight by dividing both sides by the larger ratio and
     * rounding to the nearest pixel. Example: a 4000x3000 source in a 1000x1000 box gives ratios 4
     * and 3, so the scale is 4 and the view is 1000x750.
     */
    public void updateSize(int maxWith, int maxHeight) {
        float scaleX = sourceBitmap.getWidth() * 1.0f / maxWith;
        float scaleY = sourceBitmap.getHeight() * 1.0f / maxHeight;
        float scale = scaleX > scaleY ? scaleX : scaleY;
        viewWidth = (int) ((sourceBitmap.getWidth() / scale) + 0.5);
        viewHeight = (int) ((sourceBitmap.getHeight() / scale) + 0.5);
        destRect = new RectF(0, 0, viewWidth, viewHeight);
    }

    public void setMask(String maskPath, Bitmap mask) {
        this.maskBitmap = mask;
        if (maskBitmap != null) {
            // Fitted to the view size at this moment, so a later updateSize does not refit it.
            maskMatrix = BitmapCropHelper.createFitMatrix(viewWidth, viewHeight, maskBitmap);
        }
    }

    public void setOverlay(Bitmap src, Bitmap overlay, float opacity) {
        this.currentBitmap = src;
        this.overlayBitmap = overlay;

        // Opacity is a percentage: 50 gives 0.5 * 255 = 127.5, truncated to 127.
        alphaValue = (int) ((opacity / 100.0f) * 255);

        // reset also clears the anti-alias and filter flags set in initPaints, leaving only the
        // alpha.
        overlayPaint.reset();
        overlayPaint.setAlpha(alphaValue);

        invalidate();
    }

    /**
     * from and to are percentages, like setOverlay's opacity; each animated step converts the
     * value to 0..255 and redraws.
     */
    public void animateAlpha(int duration, int from, int to) {
        animating = true;
        AnimationHelper.animateInt(duration, from, to, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int alpha = (int) valueAnimator.getAnimatedValue();
                alphaValue = (int) ((alpha / 100.0f) * 255);

                overlayPaint.reset();
                overlayPaint.setAlpha(alphaValue);

                invalidate();
            }
        });
    }

    public void showEdited() {
        showingOriginal = false;
        invalidate();
    }

    public Bitmap applyMask(Bitmap dest, Bitmap overlay) {
       Canvas canvas = new Canvas(dest);
        // The overlay is drawn unscaled at the origin, using the current overlay alpha.
        canvas.drawBitmap(overlay, 0, 0, overlayPaint);

        if (maskBitmap != null) {
            // scale the on-screen mask matrix up to the output bitmap size
            float scale = (float) dest.getWidth() / viewWidth;
            // Copies the on-screen matrix so the displayed mask keeps its placement. Example: a
            // 3000-pixel-wide output over a 1000-pixel-wide view scales the mask by 3.
            Matrix exportMatrix = new Matrix(maskMatrix);
            exportMatrix.postScale(scale, scale);
            canvas.drawBitmap(maskBitmap, exportMatrix, bitmapPaint);
        }

        return dest;
    }
}
