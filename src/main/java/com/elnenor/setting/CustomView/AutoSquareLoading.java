/*
 * A square loading indicator: while animating, it draws a rectangular border with a white segment
 * a quarter of the border's length chasing around it. onSizeChanged builds the border path, its
 * PathMeasure and both paints through buildPath. onDraw needs those objects, so it relies on a
 * size having been set first. setIsAnimating posts the animator runnable, which invalidates,
 * advances progress by 0.01 and reposts itself every frameDelay ms. onDraw cuts the segment from
 * progress to progress + 0.25 of the path length, wrapping past the start when needed.
 */
package com.elnenor.setting.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.elnenor.utils.ScreenAdapter;
import com.elnenor.mancamera2017.R;

/**
 *   边框进度条
 */
public class AutoSquareLoading extends View {

    /**
     * Passed through ScreenAdapter.adaptWidth1080; buildPath also insets the border by half of
     * this width.
     */
    protected static final int DEFAULT_STROKE_WIDTH = ScreenAdapter.adaptWidth1080(4);
    protected int strokeWidth = DEFAULT_STROKE_WIDTH; //线条粗细

    private PathMeasure pathMeasure;
    private Path borderPath; //边框Path
    private Path segmentPath; //片段Path

    private Paint borderPaint; //边框画笔
    private Paint progressPaint; //片段画笔

    private float width;
    private float height;

    private float pathLength;
    /**
     * Ranges from 0.25 up to just under 1.25; values above 1 make onDraw wrap the segment around
     * the start of the path.
     */
    private float segmentEnd; //片段结束位置(这个位置会比当前位置大1/4)

    /**
     * Fraction in [0, 1) of the path length where the segment starts; only the animator runnable
     * advances it.
     */
    private float progress; //当前位置
    private boolean animating; //是否正在执行动画

    /**
     * With a 0.01 step per frame, one full lap takes 100 frames, about 100 × 50 ms = 5 seconds.
     */
    private int frameDelay = 50; //每次动画间隔(50毫秒执行一次)

    public AutoSquareLoading(Context context) {
        this(context, null);
    }

    public AutoSquareLoading(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoSquareLoading(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimator();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When not animating, nothing is drawn, not even the border.
        if(animating) {
            canvas.drawPath(borderPath, borderPaint);
            // getSegment appends to the destination path, so the previous frame's segment must be
            // cleared first.
            segmentPath.reset();
            segmentEnd = progress + 0.25f;
            // Example: progress 0.9 gives segmentEnd 1.15, so it draws 0.9L to L and then 0 to
            // 0.15L into the same path.
            if (segmentEnd > 1) {
                // startWithMoveTo is true, so the wrapped piece starts as its own contour instead
                // of being joined by a line to the first piece.
                pathMeasure.getSegment(progress * pathLength, pathLength, segmentPath, true);
                pathMeasure.getSegment(0, (segmentEnd - 1) * pathLength, segmentPath, true);
                //截取片段结束位置超过1则分段绘制
                canvas.drawPath(segmentPath, progressPaint);
            }
            else {
                // getSegment returns false for an empty range, such as a zero path length, and
                // then nothing is drawn.
                if (pathMeasure.getSegment(progress * pathLength, segmentEnd * pathLength, segmentPath, true)) {
                    //截取片段
                    canvas.drawPath(segmentPath, progressPaint);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize uses these sizes only for an UNSPECIFIED spec; for AT_MOST and EXACTLY it
        // takes the spec size.
        int defaultWidth = ScreenAdapter.adaptWidth1080(92);
        int defaultHeight = ScreenAdapter.adaptWidth1080(92);
        setMeasuredDimension(getDefaultSize(defaultWidth, widthMeasureSpec), getDefaultSize(defaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;

        // The paths and paints are rebuilt on every size change, so the segment always follows the
        // current bounds.
        buildPath();
    }

    /** 设置是否执行动画 */
    public void setIsAnimating(boolean animating) {
        this.animating = animating;
        // Removing any pending runnable first keeps repeated calls with true from stacking two
        // loops, which would double the speed.
        removeCallbacks(animator);
        if(this.animating) {
            post(animator);
        }
    }

    //region 构建路径
    //构建边框路径
    private void buildPath() {
        // Integer division: a stroke of 4 gives an inset of 2. The stroke is centred on the path,
        // so the inset keeps it inside the view.
        int strokeWidthHalf = strokeWidth / 2;
        borderPath = new Path();
        // The path starts at the top centre, runs clockwise and returns there, so progress 0 means
        // top centre.
        borderPath.moveTo(width / 2.0f, strokeWidthHalf);
        borderPath.lineTo(width - strokeWidthHalf, strokeWidthHalf);
        borderPath.lineTo(width - strokeWidthHalf, height - strokeWidthHalf);
        borderPath.lineTo(strokeWidthHalf, height - strokeWidthHalf);
        borderPath.lineTo(strokeWidthHalf, strokeWidthHalf);
        borderPath.lineTo(width / 2.0f, strokeWidthHalf);
        // forceClosed is false because the path already returns explicitly to its starting point.
        pathMeasure = new PathMeasure(borderPath, false);
        pathLength = pathMeasure.getLength();

        segmentPath = new Path();

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(getResources().getColor(R.color.app_details_bg_center));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(Color.WHITE);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);
        // Butt caps end the segment exactly at the measured positions.
        progressPaint.setStrokeCap(Paint.Cap.BUTT);
        progressPaint.setStrokeWidth(strokeWidth);
    }
    //endregion

    //region 动画
    private Runnable animator;

    private void initAnimator() {
        animator = new Runnable() {
            @Override
            public void run() {
                invalidate();
                // The modulo keeps progress in [0, 1): for example 0.995 + 0.01 wraps to about
                // 0.005.
                progress = (progress + 0.01f) % 1;
                // Once animating is false the loop stops rescheduling; setIsAnimating(false) also
                // removes any pending run.
                if(animating) {
                    postDelayed(this, frameDelay);
                }
            }
        };
    }
    //endregion
}
