/*
 * A circular progress ring. A gray full circle is drawn first, then a gradient arc clockwise from
 * the top over nowAngle degrees, which setAngle sets. The ring's outer diameter is 35% of the
 * measured width, it is centered in the view, and its stroke width comes from a dimension
 * resource. setVisible(true) resets the angle to zero and fades the view in over 250 ms, with a
 * ValueAnimator driving alpha. setVisible(false) hides the view at once. The animator is cancelled
 * before each new fade and when the view leaves its window.
 */
package com.garmevio.changeface_v.change.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.garmevio.changeface_v.R;

public class ProgressView extends View {

    private Paint mCirclePaint;
    private Paint mBgPaint;
    private Paint mProgressPaint;
    private float ringSize;


    /**
     * 圆环占宽度的比例
     */
    private static final float INNER_SCALE = 0.35F;

    private int mWidth;
    private int mHeight;
    private RadialGradient radialGradient;
    /**
     * 当前角度
     */
    private float nowAngle;
    private ValueAnimator mValueAnimator;
    private int bgColor = 0xffd5d5d5;
    private int progressColor = 0xfffc7282;
    /**
     * Fade duration in milliseconds.
     */
    private int time = 250;

    public ProgressView(Context context) {
        super(context);
        init(context);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setAngle(float angle) {
        nowAngle = angle;
        invalidate();
    }

    public void setVisible(boolean canShow) {
        setVisibility(canShow?VISIBLE:GONE);
        if (!canShow) {
            setVisibility(GONE);
        }else {
            //显示的时候恢复0度
            nowAngle = 0.0f;
            setVisibility(VISIBLE);
            doFadeInAnim(true);
        }
    }
    private void init(Context context) {
        ringSize = getContext().getResources().getDimension(R.dimen.xx_10);
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setDither(true);
        mBgPaint.setColor(bgColor);
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(ringSize);
        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setColor(progressColor);
        float radius = context.getResources().getDimension(R.dimen.xx_72);
        // The gradient sits in view coordinates, centered at (0, radius), and mirrors beyond
        // radius. The arc's color therefore depends on distance from that point, not on position
        // along the ring.
        radialGradient = new RadialGradient(0,radius,radius,0xffff9967,0xffee4c7d,Shader.TileMode.MIRROR);
        mProgressPaint.setShader(radialGradient);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setDither(true);
        mProgressPaint.setStrokeWidth(ringSize);
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setDither(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int specMWidth = MeasureSpec.getMode(widthMeasureSpec);
        int specMHeight = MeasureSpec.getMode(heightMeasureSpec);
        int specSWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specSHeight = MeasureSpec.getSize(heightMeasureSpec);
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

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inner = mWidth * INNER_SCALE;
        // Insets the arc path by half the stroke, so the stroke's outer edge touches the inner
        // square. For example, mWidth 400 and ringSize 10 give inner 140 and a path rect from 5 to
        // 135.
        float v  = ringSize / 2;
        RectF arcr = new RectF(v, v, inner - v, inner - v); // 位置；相对于 XOY；调整至中心
        // Moves the square to the view's center. For a 400x300 view the offset is (130, 80).
        arcr.offset((mWidth - inner) / 2, (mHeight - inner) / 2);
        canvas.drawArc(arcr, 0, 360, false, mBgPaint);
        // A zero angle draws only the background ring. A sweep of 360 or more draws a full circle.
        if (nowAngle > 0) {
            canvas.drawArc(arcr, -90, nowAngle, false, mProgressPaint);
        }
    }

    /**
     * 淡入淡出动画
     *
     * @param isOpen true fadeIn false fadeOut
     */
    private void doFadeInAnim(boolean isOpen) {
        if (mValueAnimator!=null){
            mValueAnimator.cancel();
        }
        // isOpen true animates alpha from 0 to 1, and false from 1 to 0. The GONE step runs when
        // the value reaches end, which a linear animation reports on its final frame.
        int start = isOpen ? 0 : 1;
        int end = isOpen ? 1 : 0;
        mValueAnimator = ValueAnimator.ofFloat(start, end);
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.setDuration(time);
        mValueAnimator.addUpdateListener(animation -> {
            float alpha = (float) animation.getAnimatedValue();
            setAlpha(alpha);
            if (!isOpen) {
                if (alpha == end) {
                    setVisibility(GONE);
                }
            }
        });
        mValueAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops alpha updates once the view is detached.
        if (mValueAnimator!=null){
            mValueAnimator.cancel();
        }
    }
}
