package com.elnenor.edit.widget.clip;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import cn.garmevio.display.ClipView;

/**
 * The editor's crop view: the clip frame carries a grid of setAreaCount cells each way, the ruler
 * tilts the photo by setAdjustAngle, and listeners hear when a turn animation runs and when the
 * frame's ratio changes.
 */
public class MyClipView extends ClipView {
    public interface AnimationStateListener {
        void onStateChanged(boolean isAniming);
    }

    public interface ScaleChangeListener {
        void onScaleChanged(boolean scaleAnim);
    }

    private int areaCount = 3;
    private AnimationStateListener animationListener;
    private ScaleChangeListener scaleListener;
    private final Paint gridPaint = new Paint();

    public MyClipView(Activity activity, int w, int h, Callback cb) {
        super(activity, w, h, cb);
        gridPaint.setColor(Color.WHITE);
        gridPaint.setAlpha(128);
        gridPaint.setStrokeWidth(1f);
    }

    public void setAreaCount(int count) {
        areaCount = count;
        invalidate();
    }

    public void setAnimationLisenner(AnimationStateListener listener) {
        animationListener = listener;
    }

    public void setClipScaleChangLisenner(ScaleChangeListener listener) {
        scaleListener = listener;
    }

    /**
     * The fine tilt in degrees, either way.
     */
    public void setAdjustAngle(float degree) {
        setAngle(degree);
    }

    @Override
    public void SetClipWHScale(float whScale) {
        if (scaleListener != null) {
            scaleListener.onScaleChanged(true);
        }
        super.SetClipWHScale(whScale);
        if (scaleListener != null) {
            scaleListener.onScaleChanged(false);
        }
    }

    @Override
    protected void onAnimState(boolean animating) {
        if (animationListener != null) {
            animationListener.onStateChanged(animating);
        }
    }

    @Override
    protected void drawFrame(Canvas canvas, RectF frame) {
        super.drawFrame(canvas, frame);
        for (int i = 1; i < areaCount; i++) {
            float x = frame.left + frame.width() * i / areaCount;
            float y = frame.top + frame.height() * i / areaCount;
            canvas.drawLine(x, frame.top, x, frame.bottom, gridPaint);
            canvas.drawLine(frame.left, y, frame.right, y, gridPaint);
        }
    }
}
