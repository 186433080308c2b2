/*
 * A view that draws one bitmap scaled uniformly to a chosen width and placed by an alignment
 * constant. onMeasure stores the size in mWidth and mHeight, and onDraw uses them for the right
 * and center offsets. The drawn width is the view width when isFull is set. Otherwise it is the
 * width passed in, or the bitmap's own width when that is zero. Each setBitmap overload changes
 * only its own setting, so isFull set true earlier overrides a later bitmapWidth. setAlignType
 * does not invalidate, so a new alignment shows on the next redraw.
 */
package com.garmevio.changeface_v.change.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class ImgView extends View {
    private Paint mPaint;
    private int mWidth;
    private int mHeight;
    private Matrix mMatrix;
    private Bitmap bitmap;
    private boolean isFull;
    private int mBitmapWidth;


    public static final int ALIGN_TOP = 1;
    public static final int ALIGN_RIGHT = 2;
    public static final int ALIGN_BOTTOM = 3;
    public static final int ALIGN_LEFT = 4;
    public static final int ALIGN_VERTICAL_CENTER = 5;
    public static final int ALIGN_HORIZONTAL_CENTER = 6;
    public static final int ALIGN_CENTER = 7;

    private int alignType = ALIGN_LEFT;

    public ImgView(Context context) {
        super(context);
        init();
    }

    public ImgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMatrix = new Matrix();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int specMWidth = MeasureSpec.getMode(widthMeasureSpec);
        int specMHeight = MeasureSpec.getMode(heightMeasureSpec);
        int specSWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specSHeight = MeasureSpec.getSize(heightMeasureSpec);
        // AT_MOST, which wrap_content usually gives, falls back to 200 px on that side. EXACTLY
        // and UNSPECIFIED take the spec size.
        int defaultWidth = 200;
        int defaultHeight = 200;
        if (specMWidth == MeasureSpec.AT_MOST && specMHeight == MeasureSpec.AT_MOST) {
            mWidth = defaultWidth;
            mHeight = defaultHeight;
        } else if (specMWidth == MeasureSpec.AT_MOST) {
            mWidth = defaultWidth;
            mHeight = specSHeight;
        } else if (specMHeight == MeasureSpec.AT_MOST) {
            mWidth = specSWidth;
            mHeight = defaultHeight;
        } else {
            mWidth = specSWidth;
            mHeight = specSHeight;
        }
        setMeasuredDimension(mWidth, mHeight);
    }

    public void setBitmap(Bitmap bitmap,boolean isFull){
        this.bitmap = bitmap;
        this.isFull = isFull;
        invalidate();
    }

    public void setBitmap(Bitmap bitmap,int bitmapWidth){
        this.bitmap = bitmap;
        this.mBitmapWidth = bitmapWidth;
        invalidate();
    }

    public void setAlignType(int alignType) {
        this.alignType = alignType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A null or recycled bitmap draws nothing, since drawing a recycled bitmap throws.
        if (bitmap == null || bitmap.isRecycled()){
            return;
        }
        int width;
        if (isFull){
            width = getWidth();
        }else {
            if (mBitmapWidth == 0){
                width = bitmap.getWidth();
            }else{
                width = mBitmapWidth;
            }
        }
        float x;
        float y;
        // p scales both axes and keeps the aspect ratio. For example, width 540 for a 1080x720
        // bitmap gives p = 0.5 and a 540x360 drawing.
        float p = width * 1f / bitmap.getWidth();
        // setScale resets mMatrix, so the translation from the previous draw does not build up.
        mMatrix.setScale(p,p);
        switch (alignType){
            case ALIGN_TOP:
                x = 0f;
                y = 0f;
                break;
            case ALIGN_RIGHT:
                // width is the drawn width, so this puts the right edge of the image on the view's
                // right edge.
                x = mWidth - width;
                y = 0f;
                break;
            case ALIGN_BOTTOM:
                x = 0f;
                y = mHeight - bitmap.getHeight() * p;
                break;
            case ALIGN_VERTICAL_CENTER:
                x = 0f;
                y = (mHeight - bitmap.getHeight() * p) / 2f;
                break;
            case ALIGN_HORIZONTAL_CENTER:
                // bitmap.getWidth() * p equals width up to float rounding, so this centers the
                // image. With mWidth 600 and width 540, x = 30. A negative x, when the image is
                // wider than the view, crops both sides evenly.
                x = (mWidth - bitmap.getWidth() * p) / 2f;
                y = 0f;
                break;
            case ALIGN_CENTER:
                x = (mWidth - bitmap.getWidth() * p) / 2f;
                y = (mHeight - bitmap.getHeight() * p) / 2f;
                break;
            // Unknown alignment values fall through to here and draw at the top-left corner, the
            // same as ALIGN_TOP.
            case ALIGN_LEFT:
            default:
                x = 0f;
                y = 0f;
        }



        // The translation is applied after the scale, so x and y are in view pixels, not bitmap
        // pixels.
        mMatrix.postTranslate(x,y);
        canvas.drawBitmap(bitmap,mMatrix,mPaint);
    }
}
