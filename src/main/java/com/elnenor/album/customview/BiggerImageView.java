/*
 * Draws one bitmap resource centered in a view that is larger than the bitmap by the configured
 * width and height scale factors. The constructor reads the scales and the resource id from XML
 * attributes, then init() decodes the bitmap and fixes the view size. onMeasure reports that size,
 * onSizeChanged shifts the matrix to center the bitmap, and onDraw paints through that matrix.
 */
package com.elnenor.album.customview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.elnenor.mancamera2017.R;

public class BiggerImageView extends View {
    private int resId;
    private int viewWidth;
    private int viewHeight;

    /**
     * Extra size as a fraction of the bitmap's own size: 0.2 adds 20% to that dimension.
     */
    private float widthScale = 0.2f;
    private float heightScale = 0.2f;
    private Bitmap bitmap;
    private Paint paint;
    private Matrix matrix;

    public BiggerImageView(Context context) {
        this(context,null);
    }

    public BiggerImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs ,0);
    }

    public BiggerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources.Theme theme = context.getTheme();
        TypedArray typedArray =
                theme.obtainStyledAttributes(attrs, R.styleable.BiggerImageView, defStyleAttr, 0);
        typedArray.length();
        for (int i = 0; i < typedArray.length(); i++) {
            int attr = typedArray.getIndex(i);
            // styleable indices: 0 height scale, 1 width scale, 2 image resource
            switch (attr){
                case 0:
                    heightScale =typedArray.getFloat(attr,0.2f);
                    break;
                case 1:
                    widthScale =typedArray.getFloat(attr,0.2f);
                    break;
                case 2:
                    resId = typedArray.getResourceId(attr, R.drawable.album_default_icon);
                    break;
            }

        }
        typedArray.recycle();
        init();
    }

    public void init(){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Resources resources = getResources();
        bitmap = BitmapFactory.decodeResource(resources,resId);
        if (bitmap!=null){
            // Example: a 100x50 bitmap with both scales at 0.2 gives a 120x60 view. If decoding
            // yields null, both sizes stay 0.
            viewWidth = (int) (widthScale*bitmap.getWidth()+bitmap.getWidth());
            viewHeight = (int)(heightScale*bitmap.getHeight()+bitmap.getHeight());
        }
        matrix = new Matrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap,matrix,paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Parent measure specs are ignored; the size is always the one computed in init().
        setMeasuredDimension(viewWidth,viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the spare space goes on each side: a 120px-wide view and a 100px-wide bitmap give
        // dx 10.
        int dx = (w-bitmap.getWidth())/2;
        int dy = (h-bitmap.getHeight())/2;
        matrix.postTranslate(dx,dy);
    }

    /**
     * Only stores the id; the bitmap and the view size are recomputed from resId only in init().
     */
    public void setResId(int resId) {
        this.resId = resId;
    }
}
