/*
 * Draws a round shutter button: a stroked outer ring and a filled inner circle that shrinks while
 * pressed. Touch-down animates currentDegree toward 1, and release or cancel animates it back to
 * 0; onDraw turns that value into the inner radius. The listener fires only when the release
 * animation reaches 0 and the finger never moved more than 150 raw pixels from where it went down.
 */
package com.garmevio.changeface_v.photo.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class CameraClickView extends View {

    /**
     * Ring stroke width as a fraction of the radius: 25/200 = 0.125, so a 200 px wide view gets a
     * 12.5 px stroke.
     */
    private static final float OUT_SIZE_RATE = 25F/200;
    /**
     * Inner radius as a fraction of the view radius: 125/160 = 0.78125, or 78.125 px at rest in a
     * 200 px view.
     */
    private static final float INNER_SIZE_RATE = 125F/160;
    /**
     * Largest straight-line finger travel from the down point, in raw screen pixels, for which the
     * press still counts as a click.
     */
    private static final int CLICK_SUCCESS_MAX_DISTANCE = 150;

    /**
     * 外圆颜色
     */
    private int outColor = 0xffffffff;
    /**
     * 内圆颜色
     */
    private int innerColor = 0xffffffff;
    /**
     * 宽
     */
    private int mWidth;
    /**
     * 高
     */
    private int mHeight;

    /**
     * Press progress from 0 (released) to 1 (fully pressed), set by mValueAnimator and read by
     * onDraw.
     */
    private float currentDegree;
    private ValueAnimator mValueAnimator;
    private Paint mOutPaint;
    private Paint mInnerPaint;


    private float downX;
    private float downY;
    /**
     * Set to true on every ACTION_DOWN and cleared once the finger moves too far; checked when the
     * release animation ends.
     */
    private boolean isClickSuccess;
    private OnCameraClickListener onCameraClickListener;
    /**
     * 缩小的极限大小
     */
    private float innerScaleMin = 0.86F;
    /**
     * 动画时长
     */
    private int durationTime = 100;


    public CameraClickView(Context context) {
        super(context);
        init();
    }

    public CameraClickView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CameraClickView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mOutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOutPaint.setStyle(Paint.Style.STROKE);
        mOutPaint.setColor(outColor);

        mInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInnerPaint.setColor(innerColor);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMeasureMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMeasureMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthMeasureSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMeasureSize = MeasureSpec.getSize(heightMeasureSpec);

        // An AT_MOST axis, as with wrap_content, falls back to 200 px; onDraw works from the
        // stored mWidth and mHeight.
        if (widthMeasureMode == MeasureSpec.AT_MOST
                && heightMeasureMode == MeasureSpec.AT_MOST) {
            mWidth = 200;
            mHeight = 200;
        }
        else if (widthMeasureMode == MeasureSpec.AT_MOST) {
            mWidth = 200;
            mHeight = heightMeasureSize;
        }
        else if (heightMeasureMode == MeasureSpec.AT_MOST) {
            mWidth = widthMeasureSize;
            mHeight = 200;
        } else {
            mWidth = widthMeasureSize;
            mHeight = heightMeasureSize;
        }

        setMeasuredDimension(mWidth,mHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isClickSuccess = true;
                doAnim(true);
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            // ACTION_CANCEL is treated like ACTION_UP, so a cancelled gesture also plays the
            // release animation and can still fire the click.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                doAnim(false);

                break;
            case MotionEvent.ACTION_MOVE:
                double distance = Math.sqrt(Math.pow(downX - event.getRawX(),2)+
                        Math.pow(downY - event.getRawY(),2));
                if(distance > CLICK_SUCCESS_MAX_DISTANCE){
                    isClickSuccess = false;
                }
                break;

        }
        // Returning true keeps this view receiving the MOVE and UP events of the gesture.
        return true;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int center = mWidth/2;
        float outStrokeWidth = center * OUT_SIZE_RATE;
        // The oval is inset by half the stroke because a stroke is drawn centred on its path, and
        // the inset keeps the whole ring inside the view.
        float outPadding = outStrokeWidth/2;
        mOutPaint.setStrokeWidth(outStrokeWidth);
        RectF oval = new RectF(outPadding, outPadding,
                mWidth - outPadding, mHeight - outPadding);
        canvas.drawArc(oval, 0, 360, false, mOutPaint);

        // Goes from 1 at currentDegree 0 down to innerScaleMin at 1; for example, 0.5 gives 0.93,
        // a radius of 72.66 px in a 200 px view.
        float innerBaseScale = (1 - (1 - innerScaleMin) * currentDegree);
        float innerR = center * INNER_SIZE_RATE * innerBaseScale;
        canvas.drawCircle(center,center,innerR,mInnerPaint);

    }


    private void doAnim(boolean isOpen) {
        if(mValueAnimator != null){
            mValueAnimator.cancel();
        }
        float start = currentDegree;
        float end;
        int time ;
        if(isOpen){
            end = 1;
            // The duration scales with the distance left, and starting from the current value lets
            // an interrupted animation reverse smoothly: pressing from 0.4 takes 60 ms, releasing
            // from 0.4 takes 40 ms.
            time =(int) ((1 - currentDegree) * durationTime);
        }else{
            end = 0;
            time =(int) (currentDegree * durationTime);
        }
        mValueAnimator = ValueAnimator.ofFloat(start,end);
        final boolean finalIsOpen = isOpen;
        final float finalEnd = end;
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.setDuration(time);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentDegree = (float) animation.getAnimatedValue();
                invalidate();
                // Only the end of a release animation after an unbroken press notifies the
                // listener; the press animation never does.
                if(currentDegree == finalEnd
                        && !finalIsOpen
                        && isClickSuccess
                        && onCameraClickListener != null
                        ){
                    mValueAnimator.cancel();
                    onCameraClickListener.onClick(CameraClickView.this);
                }
            }
        });
        mValueAnimator.start();
    }

    public void setOnCameraClickListener(OnCameraClickListener cameraClickListener) {
        this.onCameraClickListener = cameraClickListener;
    }

    public interface OnCameraClickListener{
        void onClick(View v );
    }
}
