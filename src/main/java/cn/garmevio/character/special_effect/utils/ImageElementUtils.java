/*
 * Places image elements inside a 1024-unit reference square and draws them with their current
 * animation state. computeBmpRect or computeBmpRect2 must run before drawing, since both drawBmp
 * overloads read the mRectF they set. Drawing builds a matrix that moves the image to that rect
 * and finds the image's center. It then applies the animation offset, scale and rotation around
 * that center. Bitmaps get the animation alpha and an optional tint, and pictures are scaled to
 * fill the rect.
 */
package cn.garmevio.character.special_effect.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.os.Build;

import cn.garmevio.character.special_effect.info.ImageAnimElementInfo;
import cn.garmevio.character.special_effect.info.ImageElementInfo;
import cn.garmevio.character.videotext.AnimFrameInfo;

public class ImageElementUtils {
    /**
     * Side length of the square that positions are laid out in; rect coordinates are in these
     * units.
     */
    protected final int REFRENCE_SIZE = 1024;
    /**
     * Holds the most recently built tint filter, shared by both drawBmp overloads.
     */
    protected PorterDuffColorFilter temp_color_filter;

    public void computeBmpRect(ImageElementInfo info, int w, int h) {
        // Zero width or height returns early and leaves mRectF untouched, so any earlier rect
        // stays in use.
        if (info == null || w == 0 || h == 0) return;
        computeNormalRect(info, w, h);
    }

    public void computeBmpRect2(ImageAnimElementInfo info, int w, int h) {
        if (info == null || w == 0 || h == 0) return;

        float offsetX = 0;
        float offsetY = 0;

        // Anchor the element inside the reference square according to its position code
        if ("a".equals(info.pos)) {
            offsetX = 0;
            offsetY = 0;
        } else if ("b".equals(info.pos)) {
            offsetX = (REFRENCE_SIZE - w) / 2f;
            offsetY = 0;
        } else if ("e".equals(info.pos)) {
            offsetX = (REFRENCE_SIZE - w) / 2f;
            offsetY = (REFRENCE_SIZE - h) / 2f;
        } else if ("c".equals(info.pos)) {
            offsetX = REFRENCE_SIZE - w;
            offsetY = 0;
        } else if ("d".equals(info.pos)) {
            offsetX = 0;
            offsetY = (REFRENCE_SIZE - h) / 2f;
        } else if ("f".equals(info.pos)) {
            offsetX = REFRENCE_SIZE - w;
            offsetY = (REFRENCE_SIZE - h) / 2f;
        } else if ("g".equals(info.pos)) {
            offsetX = 0;
            offsetY = REFRENCE_SIZE - h;
        } else if ("h".equals(info.pos)) {
            offsetX = (REFRENCE_SIZE - w) / 2f;
            offsetY = REFRENCE_SIZE - h;
        } else if ("i".equals(info.pos)) {
            offsetX = REFRENCE_SIZE - w;
            offsetY = REFRENCE_SIZE - h;
        }

        // A pos not matched above, including null, keeps offset (0, 0) like "a". offset_x and
        // offset_y then shift the rect, and right and bottom keep the given size. For example, pos
        // "i" with a 200x100 image and zero offsets gives the rect (824, 924, 1024, 1024).
        info.mRectF = new RectF();
        info.mRectF.left = offsetX + info.offset_x;
        info.mRectF.top = offsetY + info.offset_y;
        info.mRectF.right = info.mRectF.left + w;
        info.mRectF.bottom = info.mRectF.top + h;
    }

    protected void computeNormalRect(ImageElementInfo info, int w, int h) {
        float offsetX = 0;
        float offsetY = 0;

        // Anchor the element inside the reference square according to its position code
        if ("a".equals(info.pos)) {
            offsetX = 0;
            offsetY = 0;
        } else if ("b".equals(info.pos)) {
            // Codes that center along an axis split the spare space evenly. A 200-wide image gets
            // offsetX = (1024 - 200) / 2 = 412.
            offsetX = (REFRENCE_SIZE - w) / 2f;
            offsetY = 0;
        } else if ("e".equals(info.pos)) {
            offsetX = (REFRENCE_SIZE - w) / 2f;
            offsetY = (REFRENCE_SIZE - h) / 2f;
        } else if ("c".equals(info.pos)) {
            offsetX = REFRENCE_SIZE - w;
            offsetY = 0;
        } else if ("d".equals(info.pos)) {
            offsetX = 0;
            offsetY = (REFRENCE_SIZE - h) / 2f;
        } else if ("f".equals(info.pos)) {
            offsetX = REFRENCE_SIZE - w;
            offsetY = (REFRENCE_SIZE - h) / 2f;
        } else if ("g".equals(info.pos)) {
            offsetX = 0;
            offsetY = REFRENCE_SIZE - h;
        } else if ("h".equals(info.pos)) {
            offsetX = (REFRENCE_SIZE - w) / 2f;
            offsetY = REFRENCE_SIZE - h;
        } else if ("i".equals(info.pos)) {
            offsetX = REFRENCE_SIZE - w;
            offsetY = REFRENCE_SIZE - h;
        }

        info.mRectF = new RectF();
        info.mRectF.left = offsetX + info.offset_x;
        info.mRectF.top = offsetY + info.offset_y;
        info.mRectF.right = info.mRectF.left + w;
        info.mRectF.bottom = info.mRectF.top + h;
    }

    public void drawBmp(Context context, Canvas canvas, Paint bmpPaint, ImageElementInfo info) {
        // GetBmp may return a Bitmap or a Picture. Any other object falls through both branches
        // and draws nothing.
        Object img = info.GetBmp(context);
        if (img == null) return;

        final float[] src = new float[8];
        final float[] dest = new float[8];

        int[] size = info.GetBmpSize(context);
        int bmpWidth = size[0];
        int bmpHeight = size[1];

        Matrix matrix = new Matrix();
        RectF rect = info.mRectF;

        // The outer save and restore undo the concatenated matrix, so later drawing on this canvas
        // is untransformed.
        canvas.save();
        if (img instanceof Bitmap) {
            Bitmap bmp = (Bitmap) img;

            // The paint comes from the caller and is reset here so that the tint or alpha from an
            // earlier element does not carry over.
            bmpPaint.reset();
            bmpPaint.setAntiAlias(true);
            bmpPaint.setFilterBitmap(true);
            bmpPaint.setAlpha(info.m_animAlpha);
            int color = info.color;
            // Only color values with a non-zero alpha set a filter. SRC_IN keeps the bitmap's
            // alpha and fills it with color.
            if ((color >>> 24) != 0) {
                if (Build.VERSION.SDK_INT >= 17) {
                    temp_color_filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
                }
                bmpPaint.setColorFilter(temp_color_filter);
            }

            matrix.reset();
            // Bitmaps are drawn at their own size, so placement only moves the top-left corner to
            // rect.left and rect.top. The 1.0 scale leaves the matrix unchanged.
            matrix.postTranslate(rect.left, rect.top);
            matrix.postScale(1.0f, 1.0f, rect.left, rect.top);

            src[0] = 0;
            src[1] = 0;
            src[2] = bmpWidth;
            src[3] = 0;
            src[4] = bmpWidth;
            src[5] = bmpHeight;
            src[6] = 0;
            src[7] = bmpHeight;
            // Averaging the mapped top-left and bottom-right corners gives the placed image's
            // center, which is the pivot for scale and rotation. For example, rect at (100, 50)
            // with a 200x100 bitmap maps to corners (100, 50) and (300, 150), so the pivot is
            // (200, 100).
            matrix.mapPoints(dest, src);
            float px = (dest[0] + dest[4]) / 2f;
            float py = (dest[1] + dest[5]) / 2f;

            float sx = info.m_animScaleX;
            float sy = info.m_animScaleY;
            // The pivot is taken before this offset. When dx or dy is non-zero, the offset itself
            // is therefore scaled and rotated along with the image.
            matrix.postTranslate(info.m_showAnimDx, info.m_showAnimDy);
            matrix.postScale(sx, sy, px, py);
            matrix.postRotate(info.m_animRotate, px, py);

            canvas.concat(matrix);

            AnimFrameInfo frameInfo = info.getCurAnimFrameInfo();
            if (frameInfo != null) {
                // With a current frame, a layer bounded by the size from GetBmpSize clips the
                // drawing. Shifting by minus the frame's x and y brings that frame's region to the
                // layer origin, so only that region shows.
                int saveCount = canvas.saveLayer(0, 0, bmpWidth, bmpHeight, null, Canvas.ALL_SAVE_FLAG);
                canvas.translate(-frameInfo.x, -frameInfo.y);
                canvas.drawBitmap(bmp, 0, 0, bmpPaint);
                canvas.restoreToCount(saveCount);
            } else {
                canvas.drawBitmap(bmp, 0, 0, bmpPaint);
            }
        } else if (img instanceof Picture) {
            Picture pic = (Picture) img;

            canvas.save();
            matrix.reset();
            matrix.postTranslate(rect.left, rect.top);
            // Pictures are stretched to fill mRectF. For example, a 512x512 picture in a 256x256
            // rect gets a scale of 0.5 around the rect's top-left corner.
            matrix.postScale(rect.width() / bmpWidth, rect.height() / bmpHeight, rect.left, rect.top);

            src[0] = 0;
            src[1] = 0;
            src[2] = bmpWidth;
            src[3] = 0;
            src[4] = bmpWidth;
            src[5] = bmpHeight;
            src[6] = 0;
            src[7] = bmpHeight;
            matrix.mapPoints(dest, src);
            float px = (dest[0] + dest[4]) / 2f;
            float py = (dest[1] + dest[5]) / 2f;

            float sx = info.m_animScaleX;
            float sy = info.m_animScaleY;
            matrix.postTranslate(info.m_showAnimDx, info.m_showAnimDy);
            matrix.postScale(sx, sy, px, py);
            matrix.postRotate(info.m_animRotate, px, py);

            canvas.concat(matrix);
            pic.draw(canvas);
            canvas.restore();
        }
        canvas.restore();
    }

    /**
     * Uses the same placement, pivot and animation transform as the other overload, with no frame
     * cropping.
     */
    public void drawBmp(Context context, Canvas canvas, Paint bmpPaint, ImageAnimElementInfo info) {
        Bitmap bmp = info.getBmp(context);
        if (bmp == null) return;

        final float[] src = new float[8];
        final float[] dest = new float[8];

        int[] size = info.getBmpSize(context);
        int bmpWidth = size[0];
        int bmpHeight = size[1];

        Matrix matrix = new Matrix();
        RectF rect = info.mRectF;

        canvas.save();
        if (bmp instanceof Bitmap) {
            bmpPaint.reset();
            bmpPaint.setAntiAlias(true);
            bmpPaint.setFilterBitmap(true);
            bmpPaint.setAlpha(info.m_animAlpha);
            int color = info.color;
            // The tint rule is the same as in the other overload: a color with zero alpha leaves
            // the paint unfiltered.
            if ((color >>> 24) != 0) {
                if (Build.VERSION.SDK_INT >= 17) {
                    temp_color_filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
                }
                bmpPaint.setColorFilter(temp_color_filter);
            }

            matrix.reset();
            matrix.postTranslate(rect.left, rect.top);
            matrix.postScale(1.0f, 1.0f, rect.left, rect.top);

            src[0] = 0;
            src[1] = 0;
            src[2] = bmpWidth;
            src[3] = 0;
            src[4] = bmpWidth;
            src[5] = bmpHeight;
            src[6] = 0;
            src[7] = bmpHeight;
            matrix.mapPoints(dest, src);
            float px = (dest[0] + dest[4]) / 2f;
            float py = (dest[1] + dest[5]) / 2f;

            float sx = info.m_animScaleX;
            float sy = info.m_animScaleY;
            matrix.postTranslate(info.m_showAnimDx, info.m_showAnimDy);
            matrix.postScale(sx, sy, px, py);
            matrix.postRotate(info.m_animRotate, px, py);

            // Passing the matrix to drawBitmap transforms only this bitmap and leaves the canvas
            // matrix as it was.
            canvas.drawBitmap(bmp, matrix, bmpPaint);
        } else if ((Object) bmp instanceof Picture) {
            canvas.save();
            matrix.reset();
            matrix.postTranslate(rect.left, rect.top);
            matrix.postScale(rect.width() / bmpWidth, rect.height() / bmpHeight, rect.left, rect.top);

            src[0] = 0;
            src[1] = 0;
            src[2] = bmpWidth;
            src[3] = 0;
            src[4] = bmpWidth;
            src[5] = bmpHeight;
            src[6] = 0;
            src[7] = bmpHeight;
            matrix.mapPoints(dest, src);
            float px = (dest[0] + dest[4]) / 2f;
            float py = (dest[1] + dest[5]) / 2f;

            float sx = info.m_animScaleX;
            float sy = info.m_animScaleY;
            matrix.postTranslate(info.m_showAnimDx, info.m_showAnimDy);
            matrix.postScale(sx, sy, px, py);
            matrix.postRotate(info.m_animRotate, px, py);

            canvas.concat(matrix);
            ((Picture) (Object) bmp).draw(canvas);
            canvas.restore();
        }
        canvas.restore();
    }
}
