package cn.garmevio.display;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Crops a photo. A clip frame of a set width/height ratio (0 for the photo's own) sits in the
 * middle of the view; the photo lies under it, turned by quarter turns and a fine angle, flipped
 * either way, always large enough to cover the frame, and the fingers move and zoom it. Outside
 * the frame is dimmed with def_mask_color. GetClipBmp cuts the framed part out of a bitmap of the
 * same photo at any size.
 * <p>
 * m_x, m_y are the top-left of the photo's upright bounds on the view and m_scaleX, m_scaleY the
 * scale it is shown at.
 */
public class ClipView extends View {
    public interface Callback {
        Bitmap MakeShowImg(Object obj, int tarW, int tarH);

        Bitmap MakeOutputImg(Object obj, int tarW, int tarH);
    }

    public int def_mask_color = 0x99000000;
    public float m_x, m_y, m_scaleX = 1f, m_scaleY = 1f;

    protected final int m_viewW, m_viewH;
    protected final Callback m_cb;
    protected Bitmap m_bmp;
    protected Object m_imgEx;
    protected float m_whScale = 0f;
    protected float m_edge = 1f;
    protected float m_rotation = 0f;
    protected float m_adjustAngle = 0f;
    protected boolean m_flipH, m_flipV;
    protected float m_userScale = 1f;
    protected float m_transX, m_transY;
    protected int m_animTime = 300;
    protected final RectF m_frame = new RectF();

    private final Paint paint = new Paint();
    private final Matrix showMatrix = new Matrix();
    private float lastX, lastY, pinchDist, pinchScale;
    private boolean pinching;
    private ValueAnimator animator;

    public ClipView(Context context, int w, int h, Callback cb) {
        super(context);
        m_viewW = w;
        m_viewH = h;
        m_cb = cb;
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    public void SetImg(Object ex, Bitmap bmp) {
        m_imgEx = ex;
        m_bmp = bmp;
        if (m_bmp == null && ex != null && m_cb != null) {
            m_bmp = m_cb.MakeShowImg(ex, m_viewW, m_viewH);
        }
        m_rotation = 0;
        m_adjustAngle = 0;
        m_flipH = m_flipV = false;
        m_userScale = 1f;
        m_transX = m_transY = 0;
        update();
    }

    /**
     * The frame's width to height; 0 or less follows the photo as it is turned.
     */
    public void SetClipWHScale(float whScale) {
        m_whScale = whScale;
        update();
    }

    /**
     * How much of the view the frame may take, from 0 to 1.
     */
    public void SetClipWHScaleEdge(float edge) {
        m_edge = edge;
        update();
    }

    public void setAnimatTime(int ms) {
        m_animTime = ms;
    }

    /**
     * Turns the photo by the degrees given (quarter turns), animated.
     */
    public void AnimRotate(int degree) {
        if (animator != null) {
            animator.cancel();
        }
        final float from = m_rotation, to = m_rotation + degree;
        animate(from, to, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                m_rotation = (float) animation.getAnimatedValue();
                update();
            }
        }, new Runnable() {
            @Override
            public void run() {
                m_rotation = ((to % 360) + 360) % 360;
                m_transX = m_transY = 0;
                update();
            }
        });
    }

    /**
     * Mirrors the photo left to right as it is shown now.
     */
    public void AnimFlipH() {
        if (isQuarterTurned()) {
            m_flipV = !m_flipV;
        } else {
            m_flipH = !m_flipH;
        }
        m_transX = -m_transX;
        update();
    }

    /**
     * Mirrors the photo top to bottom as it is shown now.
     */
    public void AnimFlipV() {
        if (isQuarterTurned()) {
            m_flipH = !m_flipH;
        } else {
            m_flipV = !m_flipV;
        }
        m_transY = -m_transY;
        update();
    }

    private boolean isQuarterTurned() {
        return Math.round(m_rotation / 90f) % 2 != 0;
    }

    protected void setAngle(float degree) {
        m_adjustAngle = degree;
        update();
    }

    protected void onAnimState(boolean animating) {
    }

    private void animate(float from, float to, ValueAnimator.AnimatorUpdateListener listener, final Runnable end) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(m_animTime);
        animator.addUpdateListener(listener);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                end.run();
                onAnimState(false);
            }
        });
        onAnimState(true);
        animator.start();
    }

    // ======================= geometry =======================

    private float turnedW() {
        return isQuarterTurned() ? m_bmp.getHeight() : m_bmp.getWidth();
    }

    private float turnedH() {
        return isQuarterTurned() ? m_bmp.getWidth() : m_bmp.getHeight();
    }

    /**
     * Places the frame, and the photo under it, from the current settings.
     */
    protected void update() {
        if (m_bmp == null || m_viewW <= 0 || m_viewH <= 0) {
            invalidate();
            return;
        }
        float ratio = m_whScale > 0 ? m_whScale : turnedW() / turnedH();
        float maxW = m_viewW * m_edge, maxH = m_viewH * m_edge;
        float fw = maxW, fh = fw / ratio;
        if (fh > maxH) {
            fh = maxH;
            fw = fh * ratio;
        }
        m_frame.set((m_viewW - fw) / 2f, (m_viewH - fh) / 2f, (m_viewW + fw) / 2f, (m_viewH + fh) / 2f);

        // The least scale at which the turned photo covers the frame.
        double a = Math.toRadians(m_adjustAngle);
        float cos = (float) Math.abs(Math.cos(a)), sin = (float) Math.abs(Math.sin(a));
        float needW = fw * cos + fh * sin, needH = fw * sin + fh * cos;
        float cover = Math.max(needW / turnedW(), needH / turnedH());
        float scale = cover * Math.max(1f, m_userScale);
        m_userScale = Math.max(1f, m_userScale);

        // The photo may move only as far as it still covers the frame.
        float spareX = Math.max(0, (turnedW() * scale - needW) / 2f);
        float spareY = Math.max(0, (turnedH() * scale - needH) / 2f);
        float c = (float) Math.cos(a), s = (float) Math.sin(a);
        float u = m_transX * c + m_transY * s, v = m_transY * c - m_transX * s;
        u = Math.max(-spareX, Math.min(spareX, u));
        v = Math.max(-spareY, Math.min(spareY, v));
        m_transX = u * c - v * s;
        m_transY = u * s + v * c;

        showMatrix.reset();
        showMatrix.postTranslate(-m_bmp.getWidth() / 2f, -m_bmp.getHeight() / 2f);
        showMatrix.postScale(m_flipH ? -1 : 1, m_flipV ? -1 : 1);
        showMatrix.postRotate(m_rotation + m_adjustAngle);
        showMatrix.postScale(scale, scale);
        showMatrix.postTranslate(m_frame.centerX() + m_transX, m_frame.centerY() + m_transY);

        RectF bounds = new RectF(0, 0, m_bmp.getWidth(), m_bmp.getHeight());
        showMatrix.mapRect(bounds);
        m_x = bounds.left;
        m_y = bounds.top;
        m_scaleX = scale;
        m_scaleY = scale;
        invalidate();
    }

    /**
     * The framed part of src, a bitmap of the shown photo at any size, at src's resolution.
     */
    public Bitmap GetClipBmp(Bitmap src) {
        if (src == null || m_bmp == null) {
            return null;
        }
        update();
        float k = src.getWidth() / (float) m_bmp.getWidth();
        float outScale = k / m_scaleX;
        int outW = Math.max(1, Math.round(m_frame.width() * outScale));
        int outH = Math.max(1, Math.round(m_frame.height() * outScale));
        Matrix matrix = new Matrix();
        matrix.setScale(1f / k, 1f / k);
        matrix.postConcat(showMatrix);
        matrix.postTranslate(-m_frame.left, -m_frame.top);
        matrix.postScale(outScale, outScale);
        Bitmap out = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(src, matrix, paint);
        return out;
    }

    // ======================= drawing and touch =======================

    @Override
    protected void onDraw(Canvas canvas) {
        if (m_bmp == null || m_bmp.isRecycled()) {
            return;
        }
        canvas.drawBitmap(m_bmp, showMatrix, paint);
        Path mask = new Path();
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mask.addRect(m_frame, Path.Direction.CW);
        Paint maskPaint = new Paint();
        maskPaint.setColor(def_mask_color);
        canvas.drawPath(mask, maskPaint);
        drawFrame(canvas, m_frame);
    }

    protected void drawFrame(Canvas canvas, RectF frame) {
        Paint line = new Paint();
        line.setStyle(Paint.Style.STROKE);
        line.setColor(Color.WHITE);
        line.setStrokeWidth(2f);
        canvas.drawRect(frame, line);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (m_bmp == null || (animator != null && animator.isRunning())) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                pinching = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    pinching = true;
                    pinchDist = spacing(event);
                    pinchScale = m_userScale;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pinching && event.getPointerCount() >= 2) {
                    if (pinchDist > 0) {
                        m_userScale = Math.min(8f, pinchScale * spacing(event) / pinchDist);
                        update();
                    }
                } else if (!pinching) {
                    m_transX += event.getX() - lastX;
                    m_transY += event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                    update();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pinching = false;
                break;
        }
        return true;
    }

    private static float spacing(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1), dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
