package com.elnenor.edit.widget.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Paints strokes onto a layer bitmap (set with setImage, usually blank at the photo's size), shown
 * fitted in the view. Each finished stroke goes on undoList; undo takes the last one off and paints
 * the layer again from the rest. getOutSaveBmp is the painted layer, at the layer's own size.
 */
public class MosaicViewEx extends BeautyViewEx {
    public interface OnControlCallback {
        void onPaintFinished(Bitmap bitmap);

        void onPaintUpdated(Bitmap bitmap, int left, int top);

        void onTouchDown();

        void onTouchUp();
    }

    private static class Stroke {
        final Path path = new Path();
        final int color;
        final float width;

        Stroke(int color, float width) {
            this.color = color;
            this.width = width;
        }
    }

    public ArrayList<Object> undoList = new ArrayList<>();
    private OnControlCallback callback;
    private boolean uiEnabled = true;
    private int paintColor = Color.WHITE;
    private float paintSize = 20f;
    private Stroke current;
    private float lastX, lastY;
    private final Paint strokePaint = new Paint();

    public MosaicViewEx(Context context) {
        super(context);
    }

    public void setOnControlCallback(OnControlCallback callback) {
        this.callback = callback;
    }

    public void setUiEnabled(boolean enabled) {
        uiEnabled = enabled;
    }

    public void setPaintColor(int color) {
        paintColor = color;
    }

    /**
     * The brush width in view pixels.
     */
    public void setPaintSize(float size) {
        paintSize = size;
    }

    /**
     * A new layer to paint on; it must be mutable. The strokes so far are dropped.
     */
    @Override
    public void setImage(Bitmap bmp) {
        undoList.clear();
        current = null;
        super.setImage(bmp);
    }

    public Bitmap getOutSaveBmp() {
        return img.bmp;
    }

    public void undo() {
        if (undoList.isEmpty() || img.bmp == null) {
            return;
        }
        undoList.remove(undoList.size() - 1);
        img.bmp.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(img.bmp);
        for (Object stroke : undoList) {
            drawStroke(canvas, (Stroke) stroke);
        }
        invalidate();
    }

    @Override
    public void release() {
        undoList.clear();
        callback = null;
        super.release();
    }

    private void drawStroke(Canvas canvas, Stroke stroke) {
        strokePaint.reset();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setColor(stroke.color);
        strokePaint.setStrokeWidth(stroke.width);
        canvas.drawPath(stroke.path, strokePaint);
    }

    /**
     * A view point in the layer's own pixels.
     */
    private float[] toImage(float x, float y) {
        Matrix m = new Matrix(), inv = new Matrix();
        m.set(origin.matrix);
        m.preConcat(img.matrix);
        m.postTranslate(canvasLeft, canvasTop);
        m.invert(inv);
        float[] p = {x, y};
        inv.mapPoints(p);
        return p;
    }

    private float layerScale() {
        float[] v = new float[9];
        origin.matrix.getValues(v);
        return v[Matrix.MSCALE_X] == 0 ? 1f : v[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!uiEnabled || img.bmp == null) {
            return false;
        }
        float[] p = toImage(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke(paintColor, paintSize / layerScale());
                current.path.moveTo(p[0], p[1]);
                current.path.lineTo(p[0] + 0.1f, p[1]);
                if (callback != null) {
                    callback.onTouchDown();
                }
                paintSegment(p[0], p[1], p[0] + 0.1f, p[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.path.lineTo(p[0], p[1]);
                    paintSegment(lastX, lastY, p[0], p[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current != null) {
                    undoList.add(current);
                    current = null;
                    if (callback != null) {
                        callback.onPaintFinished(img.bmp);
                    }
                }
                if (callback != null) {
                    callback.onTouchUp();
                }
                break;
        }
        return true;
    }

    /**
     * Paints the stroke's newest piece onto the layer.
     */
    private void paintSegment(float x0, float y0, float x1, float y1) {
        Stroke piece = new Stroke(current.color, current.width);
        piece.path.moveTo(x0, y0);
        piece.path.lineTo(x1, y1);
        drawStroke(new Canvas(img.bmp), piece);
        lastX = x1;
        lastY = y1;
        if (callback != null) {
            callback.onPaintUpdated(img.bmp, 0, 0);
        }
        invalidate();
    }
}
