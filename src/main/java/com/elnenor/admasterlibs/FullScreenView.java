/*
 * Draws one bitmap either stretched over the view or scaled to cover it while centred and cropped.
 * setImage decodes the source, reduces it when it is larger than the screen on both sides, and
 * clears the cached Paint and Matrix. onDraw rebuilds those lazily, and onSizeChanged clears them
 * so that the matrix follows the new size. clearImage recycles the bitmap held by the view.
 */
package com.elnenor.admasterlibs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.garmevio.imagecore.Utils;
import cn.garmevio.tianutils.MakeBmp;
import cn.garmevio.tianutils.ShareData;

public class FullScreenView extends View {

    public FullScreenView(Context context)
    {
        super(context);
    }

    public FullScreenView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.paint = null;
        this.matrix = null;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(this.bitmap != null && !this.bitmap.isRecycled())
        {
            if(this.paint == null)
            {
                this.paint = new Paint();
                this.paint.setFilterBitmap(true);
                this.paint.setAntiAlias(true);
            }

            if(this.matrix == null)
            {
                this.matrix = new Matrix();
                if(this.stretch)
                {
                    // Stretch scales each axis on its own, so the aspect ratio is not kept.
                    float scaleX = getWidth() / (float)this.bitmap.getWidth();
                    float scaleY = getHeight() / (float)this.bitmap.getHeight();
                    this.matrix.postScale(scaleX, scaleY);
                }
                else
                {
                    // The bitmap is centred first, then scaled by the larger ratio about the view
                    // centre. A 1080x1920 view with a 540x1080 bitmap translates by (270, 420) and
                    // scales by 2. That gives 1080x2160, with 120 pixels cut off at the top and at
                    // the bottom.
                    this.matrix.postTranslate((getWidth() - this.bitmap.getWidth()) / 2f, (getHeight() - this.bitmap.getHeight()) / 2f);
                    float scale1 = getWidth() / (float)this.bitmap.getWidth();
                    float scale2 = getHeight() / (float)this.bitmap.getHeight();
                    float scale = scale1 > scale2 ? scale1 : scale2;
                    this.matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
                }
            }

            canvas.drawBitmap(this.bitmap, this.matrix, this.paint);
        }
    }

    public void setImage(Object data, boolean stretch)
    {
        this.stretch = stretch;

        // The screen size is passed to DecodeImage as bounds; a null result leaves the current
        // bitmap and caches unchanged.
        Bitmap bmp = Utils.DecodeImage(getContext(), data, 0, -1f, ShareData.m_screenWidth, ShareData.m_screenHeight);
        if(bmp != null)
        {
            // MakeBmp is used only when both sides exceed the screen; otherwise the decoded bitmap
            // is kept as it is.
            if(bmp.getWidth() > ShareData.m_screenWidth && bmp.getHeight() > ShareData.m_screenHeight)
            {
                bitmap = MakeBmp.CreateBitmap(bmp, ShareData.m_screenWidth, ShareData.m_screenHeight, -1f, 0, Bitmap.Config.ARGB_8888);
            }
            else
            {
                bitmap = bmp;
            }

            if(bitmap != bmp)
            {
                // When MakeBmp made a new bitmap, the decoded intermediate is recycled, since the
                // view keeps only the result.
                bmp.recycle();
            }

            if(this.bitmap != null && this.bitmap.getWidth() > 0 && this.bitmap.getHeight() > 0)
            {
                // Clearing the caches makes the next onDraw rebuild the matrix for the new
                // bitmap's size.
                this.paint = null;
                this.matrix = null;
            }
        }

        invalidate();
    }

    public void clearImage()
    {
        if(this.bitmap != null)
        {
            // Invalidate so the cached drawing of the recycled bitmap is not replayed.
            this.bitmap.recycle();
            this.bitmap = null;
            invalidate();
        }
    }

    /**
     * A null paint or matrix means onDraw builds it again on its next pass.
     */
    protected Paint paint;
    protected Matrix matrix;
    protected Bitmap bitmap;
    protected boolean stretch;
}
