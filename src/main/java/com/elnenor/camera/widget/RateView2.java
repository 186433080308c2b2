/*
 * A row of grey circles whose radii grow by radiusStep from left to right, with a white thumb
 * circle the size of the largest one that snaps to the nearest circle. Each touch is clamped, the
 * thumb centre is placed thumbRadius to the left of the finger, and updateIndex picks the nearest
 * circle. DotChangeListener then receives that index and its radius with flag 0 on down, 2 on move
 * and 1 on release or cancel. setCount derives thumbRadius and the integer spacing from the fixed
 * width, and init runs it before any drawing or touch.
 */
package com.elnenor.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.MotionEvent;
import android.view.View;

import com.elnenor.utils.ScreenAdapter;

/**
 * 功能:DOT补光
 */
public class RateView2 extends View
{
    private int width;
    private int height;
    private int leftPadding;  //滑块左实际空间，不包含可以滑进滑块部分
    private int rightPadding;//滑块右实际空间，不包含可以滑进滑块部分

    //补光点的最小，最大半径
    private int minRadius;
    /**
     * Equals the largest circle's radius, set in setCount.
     */
    private int thumbRadius;
    private int radiusStep;//两点之间的半径差
    /**
     * Integer pitch between centres; the division in setCount drops the remainder, leaving up to
     * count - 2 spare pixels on the right.
     */
    private int spacing;//两个补光点间的距离

    private int count;//item的数量
    /**
     * Circle the thumb is on; the constructor's left sets the start.
     */
    private int index = 0;

    private boolean uiLock = false;

    private Paint paint;

    float centerY;
    private float thumbX;//滑块的x坐标
    private int currentRadius;

    private DotChangeListener listener;

    public RateView2(Context context, int width, int height, int paddingleft, int paddingright, int count, int left)
    {
        super(context);
        this.width = width;
        this.height = height;
        this.leftPadding = paddingleft;
        this.rightPadding = paddingright;
        this.count = count;
        this.index = left;
        init();
    }

    private void init()
    {
        minRadius = ScreenAdapter.adaptWidth1080(11);
        radiusStep = ScreenAdapter.adaptWidth1080(4);
        paint = new Paint();
        paint.setAntiAlias(true);
        centerY = height / 2f;
        setCount(count, index);
    }

    /**
     * Centre of a circle; circle 0 has its left edge at leftPadding. Example: padding 40,
     * minRadius 11 and spacing 220 give centres 51, 271, 491.
     */
    public float getX(int index)
    {
        return leftPadding + minRadius + (spacing) * index;
    }

    /**
     * Radius grows linearly: with 11 and 4, circle 3 has radius 23.
     */
    private int getRadius(int index)
    {
        return minRadius + radiusStep * index;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        paint.setColor(0xff3b3b3b);
        for (int i = 0; i < count; i++)
        {
            float radius = getRadius(i);
            canvas.drawCircle(getX(i), centerY, radius, paint);
        }
        paint.setColor(0xffffffff);
        canvas.drawCircle(thumbX, centerY, thumbRadius, paint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        //widthMeasureSpec,heightMeasureSpec从父容器中计算出来，相对于我们的控件，传进来两个参数
        // 则含义分别是
        // 文档解释：wMeasureSpec and hMeasureSpec are packed representations of the width and height requirements that this view has been given by the parent of the view, together with the MeasureSpec.EXACTLY and MeasureSpec.AT_MOST requirements of the parent.
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // While locked, touches are consumed with no movement and no callback.
        if(uiLock)
        {
            return true;
        }
        int action = event.getAction();
        float x = event.getX();
        // The finger is held between getX(0) + thumbRadius and the last centre plus thumbRadius,
        // so the thumb centre (x - thumbRadius) stays between the first and last centres.
        if (x < getX(0) + thumbRadius)
        {
            x = getX(0) + thumbRadius;
        }
        else if (x > getX(count - 1) + thumbRadius)
        {
            x = getX(count - 1) + thumbRadius;
        }
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                updateIndex(x);
                currentRadius = getRadius(index);
                thumbX = x - thumbRadius;
                invalidate();
                if (listener != null)
                {
                    listener.onDotChanged(index, currentRadius, 0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                updateIndex(x);
                currentRadius = getRadius(index);
                thumbX = x - thumbRadius;
                invalidate();
                if (listener != null)
                {
                    listener.onDotChanged(index, currentRadius, 2);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                // Release and cancel both snap the thumb onto the chosen centre and report with
                // flag 1.
                updateIndex(x);
                currentRadius = getRadius(index);
                thumbX = getX(index);
                invalidate();
                if (listener != null)
                {
                    listener.onDotChanged(index, currentRadius, 1);
                }
                break;
        }
        // Always consumed, so the view keeps receiving the rest of the gesture.
        return true;
    }


    public void setOnChangeLitener(DotChangeListener listener)
    {
        this.listener = listener;
    }

    public void setUILock(boolean uiLock)
    {
        this.uiLock = uiLock;
    }

    public interface DotChangeListener
    {
        void onDotChanged(int index, int radius, int flag);
    }

    /**
     * thumbRadius is taken from the last circle first because spacing depends on it: width 1000,
     * paddings of 40, and 5 circles with minRadius 11 and step 4 give thumbRadius 27 and spacing
     * (1000 - 80 - 11 - 27) / 4 = 220. The thumb is placed on circle index, but nothing is
     * redrawn.
     */
    public void setCount(int count, int index)
    {
        this.index = index;
        this.count = count;
        thumbRadius = getRadius(count - 1);
        spacing = (width - leftPadding - rightPadding - minRadius - thumbRadius) / (count - 1);
        thumbX = getX(index);
    }

    /**
     * Example: spacing 220, circle 1 at 271: a thumb centre of 380 gives index 1 and 382 gives
     * index 2.
     */
    private void updateIndex(float x)
    {

        for (int i = 0; i < count; i++)
        {
            // index changes once the thumb centre (x - thumbRadius) passes halfway to the next
            // centre. Past the last boundary it is kept.
            if (x - thumbRadius < getX(i) + (spacing / 2f))
            {
                index = i;
                return;
            }
        }


    }
}
