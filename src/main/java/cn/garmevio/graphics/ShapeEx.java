package cn.garmevio.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * A drawable item on a stage: a bitmap (m_bmp, m_w x m_h) whose top-left sits at (m_x, m_y), scaled
 * by m_scaleX/m_scaleY, flipped by m_flip and turned by m_degree, all about its pivot
 * (m_x + m_centerX, m_y + m_centerY). m_ex carries the caller's own data; m_soleId tells shapes
 * apart and is kept by Clone. SetScaleXY keeps the scale within MIN_SCALE..MAX_SCALE.
 */
public class ShapeEx implements Cloneable {
    public enum Flip {
        NONE, HORIZONTAL, VERTICAL
    }

    private static int nextSoleId = 1;

    public final int m_soleId;
    public float m_x;
    public float m_y;
    public int m_w;
    public int m_h;
    public float m_centerX;
    public float m_centerY;
    public float m_degree;
    public float m_scaleX = 1f;
    public float m_scaleY = 1f;
    public Flip m_flip = Flip.NONE;
    public Bitmap m_bmp;
    public Object m_ex;
    public Matrix m_matrix = new Matrix();

    public float DEF_SCALE = 1f;
    public float MAX_SCALE = 2f;
    public float MIN_SCALE = 0.5f;

    public ShapeEx() {
        synchronized (ShapeEx.class) {
            m_soleId = nextSoleId++;
        }
    }

    /**
     * Sets both scales, each kept within MIN_SCALE..MAX_SCALE.
     */
    public void SetScaleXY(float scaleX, float scaleY) {
        m_scaleX = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scaleX));
        m_scaleY = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scaleY));
    }

    /**
     * Copies every value of the other shape into this one (the bitmap and m_ex by reference).
     */
    public void Set(ShapeEx other) {
        m_x = other.m_x;
        m_y = other.m_y;
        m_w = other.m_w;
        m_h = other.m_h;
        m_centerX = other.m_centerX;
        m_centerY = other.m_centerY;
        m_degree = other.m_degree;
        m_scaleX = other.m_scaleX;
        m_scaleY = other.m_scaleY;
        m_flip = other.m_flip;
        m_bmp = other.m_bmp;
        m_ex = other.m_ex;
        m_matrix.set(other.m_matrix);
        DEF_SCALE = other.DEF_SCALE;
        MAX_SCALE = other.MAX_SCALE;
        MIN_SCALE = other.MIN_SCALE;
    }

    /**
     * A copy of the same class with its own matrix; the bitmap and m_ex are shared.
     */
    public Object Clone() {
        try {
            ShapeEx copy = (ShapeEx) super.clone();
            copy.m_matrix = new Matrix(m_matrix);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Writes the matrix that maps the shape's own box (0..m_w, 0..m_h) to its parent's space.
     */
    public void GetMatrix(Matrix out) {
        float px = m_x + m_centerX, py = m_y + m_centerY;
        out.setTranslate(m_x, m_y);
        float fx = m_flip == Flip.HORIZONTAL ? -1f : 1f;
        float fy = m_flip == Flip.VERTICAL ? -1f : 1f;
        out.postScale(m_scaleX * fx, m_scaleY * fy, px, py);
        out.postRotate(m_degree, px, py);
    }

    /**
     * Draws the shape's own content into its box (0..m_w, 0..m_h); by default its bitmap.
     */
    public void draw(Canvas canvas) {
        if (m_bmp != null && !m_bmp.isRecycled()) {
            canvas.drawBitmap(m_bmp, 0, 0, null);
        }
    }

    /**
     * The paint and matrix to show the shape with at this moment; by default its m_matrix as it
     * is. Animated shapes add their motion.
     */
    protected void setAnimInfo(Paint paint, Matrix out) {
        out.set(m_matrix);
    }

    /**
     * Works out the shape's size from its content; shapes with content of their own do.
     */
    public void initEffectRectInfo() {
    }
}
