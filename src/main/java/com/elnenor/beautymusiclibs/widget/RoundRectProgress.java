/*
 * Draws a rectangular outline in translucent white, then strokes a solid white part of that
 * outline in proportion to a 0 to 100 progress value. The trace starts at top center and runs
 * clockwise. onSizeChanged builds the border path, measures its length and creates progressPath,
 * and onDraw then takes a segment of that length. onDraw depends on that size pass having run
 * first.
 */
package com.elnenor.beautymusiclibs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.view.View;

import com.elnenor.beautymusiclibs.utils.DensityUtils;

public class RoundRectProgress extends View {
    private RectF rect = new RectF();
    /**
     * Every edge is inset by half of this width so the stroke, which is centered on the path,
     * stays inside the view bounds.
     */
    private int strokeWidth = DensityUtils.toPx(2);
    private int centerX;
    private float progress;
    private Paint progressPaint;
    private Paint backgroundPaint;
    private PathMeasure pathMeasure;
    private Path progressPath;
    private Path borderPath;
    private float totalLength;

    public RoundRectProgress(Context context) {
        super(context);
        this.progressPaint = new Paint();
        this.progressPaint.setAntiAlias(true);
        this.progressPaint.setColor(Color.WHITE);
        this.progressPaint.setStyle(Paint.Style.STROKE);
        this.progressPaint.setStrokeCap(Paint.Cap.ROUND);
        this.progressPaint.setStrokeJoin(Paint.Join.ROUND);
        this.progressPaint.setStrokeWidth(strokeWidth);

        this.backgroundPaint = new Paint();
        this.backgroundPaint.setAntiAlias(true);
        this.backgroundPaint.setColor(0x4DFFFFFF);
        this.backgroundPaint.setStyle(Paint.Style.STROKE);
        this.backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        this.backgroundPaint.setStrokeJoin(Paint.Join.ROUND);
        this.backgroundPaint.setStrokeWidth(strokeWidth);

        int fontSize = DensityUtils.toPx(33);

        pathMeasure = new PathMeasure();
        borderPath = new Path();
    }

    /**
     * The path runs from top center to top-right, bottom-right and bottom-left, then top-left, and
     * close joins it back to top center. Growing the segment from distance 0 therefore traces
     * clockwise from the middle of the top edge.
     */
    private void buildBorderPath(int width, int height) {
        borderPath.reset();
        borderPath.moveTo(centerX, strokeWidth / 2f);
        borderPath.lineTo(width - strokeWidth / 2f, strokeWidth / 2f);
        borderPath.lineTo(width - strokeWidth / 2f, height - strokeWidth / 2f);
        borderPath.lineTo(strokeWidth / 2f, height - strokeWidth / 2f);
        borderPath.lineTo(strokeWidth / 2f, strokeWidth / 2f);
        borderPath.close();
    }

    /*画布*/
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();


        // The background uses the inset rect rather than borderPath, so both strokes line up on
        // the same inset outline.
        canvas.drawRect(rect, backgroundPaint);

        progressPath.reset();


        // Example: a 100 by 50 view with a stroke of 2 has a perimeter of 2*(98+48) = 292, so 25
        // percent gives 73. That covers the 49 from center to the right corner, then 24 down the
        // right edge.
        float leftLength = (progress / 100f) * totalLength;


        // PathMeasure clamps the end distance to the path length, so values above 100 simply draw
        // the whole outline.
        pathMeasure.getSegment(0, leftLength, progressPath, true);
        canvas.drawPath(progressPath, progressPaint);

        canvas.restore();
    }

    /*尺寸变化*/
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = (int) (w / 2.0f);
        //指定四周预留多少的间隙
        rect.left = strokeWidth / 2.0f;
        rect.top = strokeWidth / 2.0f;
        //指定四周预留多少的间隙
        rect.right = w - strokeWidth / 2.0f;
        rect.bottom = h - strokeWidth / 2.0f;


        buildBorderPath(w, h);

        pathMeasure.setPath(borderPath, true);

        totalLength = pathMeasure.getLength();

        // progressPath is created only here, so it exists once the first size pass has run.
        progressPath = new Path();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }
}
