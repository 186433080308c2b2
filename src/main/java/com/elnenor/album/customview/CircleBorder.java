/*
 * Draws a bitmap centered in a fixed-size square view, with a stroked circle ring painted over it.
 * The constructor sets defaults for the stroke color (translucent white) and the stroke width (1dp
 * in pixels), overrides them from XML attributes, then init() builds the stroke paint and decodes
 * the image. onMeasure fixes the square size, onSizeChanged derives the center and shifts the
 * matrix, and onDraw uses both.
 */
package com.elnenor.album.customview;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import com.elnenor.mancamera2017.R;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.BitmapUtils2;

public class CircleBorder extends View {
    private int strokeColor;
    private int strokeWidth;
    private int resId;
    private Paint paint;
    private Bitmap bitmap;
    private Matrix matrix;

    private int offset;
    private int center;

    public CircleBorder(Context context) {
        this(context,null);
    }

    public CircleBorder(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleBorder(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs,R.styleable.CircleBorder,defStyleAttr,0);
        typedArray.length();
        strokeColor = Color.parseColor("#19ffffff");
        // This default applies when the attribute is absent; applyDimension turns 1dp into pixels
        // for the current screen density.
        strokeWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1f,getResources().getDisplayMetrics());
        for (int i = 0; i < typedArray.length(); i++) {
            int attr = typedArray.getIndex(i);
            // styleable indices: 0 stroke color, 1 stroke width, 2 image resource
            switch (attr){
                case 0:
                    strokeColor = typedArray.getColor(attr, Color.parseColor("#19ffffff"));
                    break;
                case 1:
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    strokeWidth = typedArray.getDimensionPixelSize(attr,(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            1f,metrics));
                    break;
                case 2:
                    resId = typedArray.getResourceId(attr,R.drawable.album_default_icon);
                    break;
            }
        }
        typedArray.recycle();

        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
        bitmap = BitmapUtils2.decodeImage(getContext(),Integer.valueOf(resId),-1,-1f,-1,-1);
        matrix =new Matrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bitmap is painted first, so the ring drawn next sits on top of it.
        canvas.drawBitmap(bitmap,matrix,null);
        // The radius is inset by the stroke width plus 2px because a stroke is centered on its
        // path; a 142px view with a 3px stroke gives center 71 and radius 66.
        canvas.drawCircle(center,center,center-strokeWidth-2,paint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The side length comes from ScreenAdapter.adaptWidth1080, and parent measure specs are
        // ignored.
        int layoutSize = ScreenAdapter.adaptWidth1080(142);
        setMeasuredDimension(layoutSize,layoutSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        center = w/2;
        // One offset serves both axes because the view is measured square; a 142px view and a
        // 100px-wide bitmap give center 71 and offset 21.
        offset = center-bitmap.getWidth()/2;
        matrix.postTranslate(offset,offset);
    }
}
