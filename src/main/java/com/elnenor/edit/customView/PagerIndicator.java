/*
 * Draws a row of page dots in which the current page appears as a wider rounded bar. The default
 * sizes are xxhdpi-based pixels; the three-argument constructor overrides them from styled
 * attributes and then builds the paint. setNums changes the dot count and requests a new measure,
 * setCurrentSelectPos triggers a redraw, and onMeasure and onDraw share the same size fields.
 */
package com.elnenor.edit.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.mancamera2017.R;

public class PagerIndicator extends View {

    /**
     * With count 0, onDraw draws nothing.
     */
    private int count =0;
    private int radius = ShareData.PxToDpi_xxhdpi(6);
    private int spacing = ShareData.PxToDpi_xxhdpi(14);
    private int color = Color.parseColor ("#4c4c4c");
    private int selectedWidth = ShareData.PxToDpi_xxhdpi(44);
    private Paint paint;
    private RectF rect;
    private int currentPos = 0;
    public PagerIndicator(Context context) {
        this(context, null);
    }

    private void initPaint(){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        rect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing is shifted 1px inward, and onMeasure adds 2px to each dimension, leaving a 1px
        // border on every side.
        canvas.translate(1,1);
        // A single page draws just one dot and no bar.
        if(count == 1){
            canvas.drawCircle(radius,radius,radius,paint);
        }else if(count >1){
            for (int i = 0; i < count; i++) {
                if(i < currentPos){
                    // Dots before the selection are spaced one diameter plus spacing apart; with
                    // r=6 and s=14, dot 2 is centered at 6+26*2=58.
                    canvas.drawCircle(radius+(radius*2+spacing)*i,radius,radius,paint);
                }
                else {
                    if(i == currentPos){
                        // The bar starts where dot i's left edge would be and extends
                        // selectedWidth instead of one diameter.
                        int x = (radius*2+spacing)*i;
                        rect.set(x,0,x+selectedWidth,radius*2);
                        canvas.drawRoundRect(rect,radius,radius,paint);
                    }
                    else if(i > currentPos){
                        // Later dots are shifted by the bar width in place of one diameter: with
                        // r=6, s=14, w=44 and currentPos=0, dot 1 is centered at 14+0+44+6=64,
                        // which is 14 past the bar's end at 44 plus one radius.
                        canvas.drawCircle(spacing*i+2*radius*(i-1)+selectedWidth + radius,radius,radius,paint);
                    }
                }
            }
        }
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is the gaps and diameters of count-1 dots plus the bar plus the 2px border;
        // for count=3 with the defaults taken as 6/14/44, that is 2*26+44+2=98.
        int width = (count -1) * (radius * 2 + spacing) + selectedWidth + 2;
        int height = radius * 2 + 2;
        setMeasuredDimension(width, height);
    }

    public void setCurrentSelectPos(int pos){
        currentPos = pos;
        invalidate();
    }
    public void setNums(int num){
        // requestLayout is needed because the measured width depends on count.
        count = num;
        requestLayout();
    }
    public PagerIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are resolved through the theme, so theme styles can supply them alongside the
        // XML attributes.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PagerIndicator, defStyleAttr, 0);
        final int N = typedArray.length();
        for (int i = 0; i < N; i++) {
            int index = typedArray.getIndex(i);
            // styleable indexes: 0 color, 1 spacing, 2 radius, 3 selected width
            switch (index){
                case 0:
                    color = typedArray.getColor(index,Color.parseColor ("#4c4c4c"));
                    break;
                case 1:
                    spacing = typedArray.getDimensionPixelSize(index,spacing);
                    break;
                case 2:
                    radius = typedArray.getDimensionPixelSize(index,radius);
                    break;
                case 3:
                    selectedWidth = typedArray.getDimensionPixelSize(index,selectedWidth);
                    break;
            }
        }
        typedArray.recycle();
        // The paint is built only after the attributes are read, so it uses any color overridden
        // above; onDraw relies on paint and rect existing.
        initPaint();
    }
}
