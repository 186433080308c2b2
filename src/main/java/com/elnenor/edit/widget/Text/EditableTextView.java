package com.elnenor.edit.widget.Text;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import cn.garmevio.graphics.ShapeEx;

import com.elnenor.edit.widget.lightEffect.BeautifyViewV3;

/**
 * The text stage. In show mode 1 it holds the photo and its texts: a text (TextPendant) becomes a
 * shape (a TextShape drawn from its template, or a picture), a finger drags it and the listener
 * hears the drag, the release and a tap. In show mode 2 it only shows one item (setShowItem) as
 * it lies on the stage, moved by moveMatrix, which the delete animation drives into the delete
 * icon.
 */
public class EditableTextView extends BeautifyViewV3 {
    public interface OnMotifyListener {
        void onClick(String result, float offset);

        void onPendantMove(ShapeEx shape, int pos, float x, float y, boolean quick);

        void onPendantUp();

        void onMoveAnimEnd();

        void onChooseColor(boolean result, int alpha, int offset);

        void onDevide();

        void onSave(ShapeEx shape, Object object);

        void onDelete(ShapeEx shape, int pos);
    }

    public boolean isMoving = false;
    public Matrix moveMatrix = new Matrix();

    private OnMotifyListener listener;
    private int showMode = 1;
    private ShapeEx showItem;
    private final RectF imageRect = new RectF();
    private int textAlpha = 255;
    private boolean textIsOnDelete = false;
    private boolean dragged = false;
    private int touchSlop = 10;
    private ValueAnimator deleteAnim;
    private final Matrix drawMatrix = new Matrix();
    private final Paint itemPaint = new Paint();

    public EditableTextView(Context context, int w, int h) {
        super(context, w, h);
        touchSlop = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnMotifyListener(OnMotifyListener listener) {
        this.listener = listener;
    }

    /**
     * 1: the editing stage; 2: the preview of one item.
     */
    public void setShowMode(int mode) {
        showMode = mode;
        invalidate();
    }

    public void setImageRect(int x, int y, int w, int h) {
        imageRect.set(x, y, x + w, y + h);
    }

    public void setShowItem(ShapeEx item) {
        showItem = item;
        invalidate();
    }

    /**
     * How opaque the texts show, 0..255.
     */
    public void setAlpha(int alpha) {
        textAlpha = Math.max(0, Math.min(255, alpha));
        for (ShapeEx shape : m_pendantArr) {
            if (shape instanceof TextShape) {
                ((TextShape) shape).textAlpha = textAlpha;
            }
        }
        invalidate();
    }

    public void setTextIsOnDelete(boolean onDelete) {
        textIsOnDelete = onDelete;
    }

    /**
     * Adds the text as a new shape, centred on the photo and placed by its align and offsets; a
     * template is drawn, a picture is bmp or made by the callback. Returns its index, -1 when there
     * is nothing to show.
     */
    public int AddPendant(Object ex, Bitmap bmp) {
        ShapeEx shape;
        if (ex instanceof TextPendant && ((TextPendant) ex).isJson) {
            TextShape text = new TextShape();
            text.m_ex = ex;
            text.textAlpha = textAlpha;
            if (!text.Render(getContext())) {
                return -1;
            }
            shape = text;
        } else {
            int w = (int) (m_viewport.m_w * m_viewport.m_scaleX), h = (int) (m_viewport.m_h * m_viewport.m_scaleY);
            if (bmp == null && m_cb != null) {
                bmp = m_cb.MakeShowPendant(ex, w, h);
            }
            if (bmp == null) {
                return -1;
            }
            shape = new ShapeEx4();
            shape.m_ex = ex;
            shape.m_bmp = bmp;
            shape.m_w = bmp.getWidth();
            shape.m_h = bmp.getHeight();
            shape.m_centerX = shape.m_w / 2f;
            shape.m_centerY = shape.m_h / 2f;
        }
        placeOnPhoto(shape);
        m_pendantArr.add(shape);
        invalidate();
        return m_pendantArr.size() - 1;
    }

    /**
     * The shape at a scale that fits the photo's width (on the 1024 template for templates), its
     * anchor and offsets taken on the photo.
     */
    private void placeOnPhoto(ShapeEx shape) {
        float photoW = m_viewport.m_w * m_viewport.m_scaleX, photoH = m_viewport.m_h * m_viewport.m_scaleY;
        float scale = shape instanceof TextShape ? photoW / TextShape.TEMPLATE : Math.min(1f, Math.min(photoW / shape.m_w, photoH / shape.m_h));
        shape.MIN_SCALE = scale * 0.2f;
        shape.MAX_SCALE = scale * 5f;
        shape.m_scaleX = scale;
        shape.m_scaleY = scale;
        float cx = m_viewport.m_x + m_viewport.m_centerX, cy = m_viewport.m_y + m_viewport.m_centerY;
        if (shape.m_ex instanceof TextPendant && !((TextPendant) shape.m_ex).isJson) {
            TextPendant pendant = (TextPendant) shape.m_ex;
            int index = pendant.align == null ? -1 : "abcdefghi".indexOf(pendant.align);
            if (index >= 0) {
                float sw = shape.m_w * scale, sh = shape.m_h * scale;
                cx += (index % 3 - 1) * (photoW - sw) / 2f;
                cy += (index / 3 - 1) * (photoH - sh) / 2f;
            }
            cx += pendant.offsetX * photoW / TextShape.TEMPLATE;
            cy += pendant.offsetY * photoW / TextShape.TEMPLATE;
        }
        shape.m_x = cx - shape.m_centerX;
        shape.m_y = cy - shape.m_centerY;
    }

    /**
     * Puts an existing shape back on the stage, drawing a template again if it was cleared.
     */
    public int AddPendant3(ShapeEx shape) {
        if (shape instanceof TextShape) {
            TextShape text = (TextShape) shape;
            text.textAlpha = textAlpha;
            if (text.m_bmp == null) {
                text.Render(getContext());
            }
        }
        return AddPendant2(shape);
    }

    /**
     * The shape's four corners on screen: top-left, top-right, bottom-right, bottom-left.
     */
    public float[] GetShapeRealPoints(Canvas canvas, ShapeEx shape, boolean withButtons) {
        float[] src = {0, 0, shape.m_w, 0, shape.m_w, shape.m_h, 0, shape.m_h};
        float[] dst = new float[8];
        GetShowMatrix(drawMatrix, shape);
        drawMatrix.mapPoints(dst, src);
        return dst;
    }

    /**
     * The texts alone on a transparent layer the photo's shape, its longer side max_side. The
     * callback is asked for the photo at that size first.
     */
    public Bitmap renderTextBitmap(int max_side) {
        float ratio = (float) m_viewport.m_w / m_viewport.m_h;
        float w2 = max_side, h2 = w2 / ratio;
        if (h2 > max_side) {
            h2 = max_side;
            w2 = h2 * ratio;
        }
        if (m_cb != null && m_img != null) {
            m_cb.MakeOutputImg(m_img.m_ex, (int) w2, (int) h2);
        }
        ShapeEx backup = (ShapeEx) m_origin.Clone();
        m_origin.MIN_SCALE = 0f;
        m_origin.MAX_SCALE = Float.MAX_VALUE;
        m_origin.m_degree = 0;
        m_origin.m_scaleX = w2 / m_viewport.m_w / m_viewport.m_scaleX;
        m_origin.m_scaleY = m_origin.m_scaleX;
        m_origin.m_x = (int) w2 / 2.0f - (m_viewport.m_x + m_viewport.m_centerX - m_origin.m_centerX) * m_origin.m_scaleX - m_origin.m_centerX;
        m_origin.m_y = (int) h2 / 2.0f - (m_viewport.m_y + m_viewport.m_centerY - m_origin.m_centerY) * m_origin.m_scaleY - m_origin.m_centerY;
        Bitmap out = Bitmap.createBitmap(Math.max(1, (int) w2), Math.max(1, (int) h2), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        for (ShapeEx shape : m_pendantArr) {
            if (shape.m_bmp != null && !shape.m_bmp.isRecycled()) {
                GetShowMatrix(drawMatrix, shape);
                itemPaint.reset();
                itemPaint.setAntiAlias(true);
                itemPaint.setFilterBitmap(true);
                canvas.drawBitmap(shape.m_bmp, drawMatrix, itemPaint);
            }
        }
        m_origin.Set(backup);
        return out;
    }

    // ======================= delete animation (show mode 2) =======================

    /**
     * Moves the shown item by (offsetX, offsetY) while shrinking it to scale about the delete
     * icon's centre; the listener hears onMoveAnimEnd when it is done.
     */
    public void startDeleteAnim(final float offsetX, final float offsetY, final float scale, final float centerX, final float centerY) {
        resetDeleteAnim();
        deleteAnim = ValueAnimator.ofFloat(0f, 1f);
        deleteAnim.setDuration(200);
        deleteAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                float s = 1f + (scale - 1f) * t;
                moveMatrix.reset();
                moveMatrix.postTranslate(offsetX * t, offsetY * t);
                moveMatrix.postScale(s, s, centerX, centerY);
                invalidate();
            }
        });
        deleteAnim.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.onMoveAnimEnd();
                }
            }
        });
        deleteAnim.start();
    }

    public void resetDeleteAnim() {
        if (deleteAnim != null) {
            deleteAnim.cancel();
            deleteAnim = null;
        }
        moveMatrix.reset();
        invalidate();
    }

    // ======================= drawing and touch =======================

    @Override
    protected void DrawItem(Canvas canvas, ShapeEx item) {
        if (item == null || item.m_bmp == null || item.m_bmp.isRecycled()) {
            return;
        }
        GetShowMatrix(drawMatrix, item);
        itemPaint.reset();
        itemPaint.setAntiAlias(true);
        itemPaint.setFilterBitmap(true);
        if (item != m_img) {
            itemPaint.setAlpha(item instanceof TextShape ? ((TextShape) item).textAlpha : textAlpha);
        }
        canvas.drawBitmap(item.m_bmp, drawMatrix, itemPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showMode == 2) {
            if (showItem != null && showItem.m_bmp != null && !showItem.m_bmp.isRecycled()) {
                GetShowMatrix(drawMatrix, showItem);
                drawMatrix.postConcat(moveMatrix);
                itemPaint.reset();
                itemPaint.setAntiAlias(true);
                itemPaint.setFilterBitmap(true);
                canvas.drawBitmap(showItem.m_bmp, drawMatrix, itemPaint);
            }
            return;
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (showMode == 2) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void OddDown(MotionEvent event) {
        dragged = false;
        super.OddDown(event);
    }

    @Override
    protected void OddMove(MotionEvent event) {
        if (m_target == null) {
            return;
        }
        if (!dragged && Math.hypot(event.getX() - m_downX, event.getY() - m_downY) <= touchSlop) {
            return;
        }
        dragged = true;
        if (!textIsOnDelete) {
            super.OddMove(event);
        }
        if (listener != null) {
            listener.onPendantMove(m_target, m_pendantArr.indexOf(m_target), event.getX(), event.getY(), false);
        }
    }

    @Override
    protected void OddUp(MotionEvent event) {
        ShapeEx target = m_target;
        super.OddUp(event);
        if (listener == null) {
            return;
        }
        if (dragged && target != null) {
            listener.onPendantUp();
        } else if (!dragged) {
            listener.onClick(null, 0);
        }
    }
}
