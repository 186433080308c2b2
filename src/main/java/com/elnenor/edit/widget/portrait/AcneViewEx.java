package com.elnenor.edit.widget.portrait;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.elnenor.edit.widget.graffiti.BeautyViewEx;

/**
 * Shows the photo fitted in the view; a finger marks a spot to clear. While the finger is down,
 * onStateChange(1) and onMagnify show the area under it (three pen sizes around, with the pen's
 * circle); on lifting, onPoint gives the spot in the photo's pixels (x, y, radius), then onRelease
 * and onStateChange(0).
 */
public class AcneViewEx extends BeautyViewEx {
    public interface AcneListener {
        void onPoint(float x, float y, float radius);

        void onRelease();

        void onMagnify(Bitmap bitmap, int x, int y);

        void onStateChange(int state);

        void onCancel();
    }

    private final AcneListener listener;
    private float penSize = 20f;
    private float touchX, touchY;
    private boolean touching;
    private final Paint ringPaint = new Paint();

    public AcneViewEx(Context context, AcneListener listener) {
        super(context);
        this.listener = listener;
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3f);
        ringPaint.setColor(Color.WHITE);
    }

    /**
     * The pen's radius in view pixels.
     */
    public void setPenSize(float size) {
        penSize = size;
        invalidate();
    }

    public void reset() {
        touching = false;
        img.matrix.reset();
        invalidate();
    }

    private Matrix imageToView() {
        Matrix m = new Matrix(origin.matrix);
        m.preConcat(img.matrix);
        m.postTranslate(canvasLeft, canvasTop);
        return m;
    }

    private float viewToImageScale() {
        float[] v = new float[9];
        imageToView().getValues(v);
        float s = (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
        return s == 0 ? 1f : 1f / s;
    }

    private float[] toImage(float x, float y) {
        Matrix inv = new Matrix();
        imageToView().invert(inv);
        float[] p = {x, y};
        inv.mapPoints(p);
        return p;
    }

    /**
     * The photo around the image point, cut square at three pen sizes each way, with the pen drawn.
     */
    private Bitmap magnified(float[] p) {
        float r = penSize * viewToImageScale();
        int half = Math.max(1, (int) (r * 3));
        Bitmap out = Bitmap.createBitmap(half * 2, half * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.BLACK);
        Rect src = new Rect((int) p[0] - half, (int) p[1] - half, (int) p[0] + half, (int) p[1] + half);
        canvas.drawBitmap(img.bmp, src, new Rect(0, 0, half * 2, half * 2), null);
        canvas.drawCircle(half, half, r, ringPaint);
        return out;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (img.bmp == null || img.bmp.isRecycled()) {
            return false;
        }
        if (event.getPointerCount() > 1) {
            if (touching) {
                touching = false;
                listener.onCancel();
                listener.onStateChange(0);
            }
            return super.onTouchEvent(event);
        }
        touchX = event.getX();
        touchY = event.getY();
        float[] p = toImage(touchX, touchY);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                listener.onStateChange(1);
                listener.onMagnify(magnified(p), (int) touchX, (int) touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touching) {
                    listener.onMagnify(magnified(p), (int) touchX, (int) touchY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touching) {
                    touching = false;
                    listener.onMagnify(null, (int) touchX, (int) touchY);
                    if (p[0] >= 0 && p[1] >= 0 && p[0] < img.bmp.getWidth() && p[1] < img.bmp.getHeight()) {
                        listener.onPoint(p[0], p[1], penSize * viewToImageScale());
                        listener.onRelease();
                    }
                    listener.onStateChange(0);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (touching) {
                    touching = false;
                    listener.onMagnify(null, (int) touchX, (int) touchY);
                    listener.onCancel();
                    listener.onStateChange(0);
                }
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touching) {
            canvas.drawCircle(touchX, touchY, penSize, ringPaint);
        }
    }
}
