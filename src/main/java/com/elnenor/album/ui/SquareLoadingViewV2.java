/*
 * Variant that draws only the outline and the progress stroke, with no icon, no label and no fade,
 * so drawing never triggers the finish listener. Its progress setter clamps to 0..1 without
 * touching the icon paint; paths and paints still come from the parent's initPaints on size
 * change.
 */
package com.elnenor.album.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PathMeasure;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * 只绘制边框与进度，不绘制中心内容，进度到1时不播放结束动画
 */

public class SquareLoadingViewV2 extends SquareLoadingView {
    public SquareLoadingViewV2(Context context) {
        super(context);
    }

    public SquareLoadingViewV2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLoadingViewV2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(borderPath, borderPaint);

        if (progress > 0 && progress <= 1) {
            progressPath.reset();

            // The measure shared with the parent, rebuilt on each size change.
            PathMeasure pathMeasure = this.pathMeasure;
            if (pathMeasure.getSegment(0, pathMeasure.getLength() * progress, progressPath, true)) {
                canvas.drawPath(progressPath, progressPaint);
            }
        }

    }

    @Override
    public void setCurrentProgress(float progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress >= 1) {
            progress = 1;
        }

        // Stored after clamping, so onDraw only sees values in 0..1.
        this.progress = progress;

        invalidate();
    }
}
