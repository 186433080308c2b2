/*
 * Draws a decoded bitmap centred inside a thin circular outline in a view of fixed square size.
 * The constructor reads the border color, border width and centre image from styled attributes,
 * and init builds the stroke paint and decodes the image. onSizeChanged derives the radius and
 * shifts the matrix to centre the bitmap, and onDraw paints the bitmap first and then the circle
 * over it.
 */
package com.elnenor.home.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.elnenor.mancamera2017.R;
import com.elnenor.utils.PercentUtil;
import com.elnenor.utils.Utils;

public class CircleBorder extends View {
    private int mBorderColor;
    private int mBorderWith;
    private int mCenterRes;
    private Paint mPaint;
    private Bitmap mCenterBmp;
    private Matrix matrix;
    private int mRadius;
    private int mStartDrawPoint;
    public CircleBorder(Context context) {
        this(context, null);
    }

    public CircleBorder(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public CircleBorder(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With no styled attributes these fields stay 0, giving a transparent color, zero stroke
        // width and resource id 0.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleBorder, defStyleAttr, 0);

        int length = ta.length();
        for (int i = 0; i < length; i++) {
            int att = ta.getIndex(i);
            // styleable indices: 0 border color, 1 border width, 2 center image
            switch (att) {
                case 0:
                    mBorderColor = ta.getColor(att, Color.parseColor("#19ffffff"));
                    break;
                case 1:
                    mBorderWith = ta.getDimensionPixelSize(att, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, getResources().getDisplayMetrics()));
                    break;
                case 2:
                    mCenterRes = ta.getResourceId(att, R.drawable.ic_register_man);
                    break;
            }
        }
        ta.recycle();
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mBorderWith);
        mPaint.setColor(mBorderColor);
        // The bitmap is decoded once here, so a later change to mCenterRes would not be drawn.
        mCenterBmp = Utils.DecodeImage(getContext(), mCenterRes, -1, -1.f, -1, -1);
        matrix = new Matrix();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored: the view is always a square of
        // PercentUtil.WidthPxxToPercent(142) pixels, whatever the parent offers.
        int s = PercentUtil.WidthPxxToPercent(142);
        setMeasuredDimension(s, s);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRadius = w / 2;
        // For example, w = 200 and a bitmap 80 wide give radius 100 and offset 60, so the image
        // spans 60 to 140. Both offsets use the width, so vertical centring holds for a square
        // image.
        mStartDrawPoint = mRadius - mCenterBmp.getWidth() / 2;
        matrix.postTranslate(mStartDrawPoint, mStartDrawPoint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(mCenterBmp, matrix, null);
        // The radius is reduced by the border width plus 2 pixels because a stroke straddles its
        // path. With radius 100 and width 2, the circle has radius 96 and the stroke covers 95 to
        // 97, inside the 200-pixel bounds.
        canvas.drawCircle(mRadius, mRadius, mRadius - mBorderWith - 2, mPaint);
    }
}
