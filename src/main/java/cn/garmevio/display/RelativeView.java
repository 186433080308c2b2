package cn.garmevio.display;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.graphics.ShapeEx;

import java.util.ArrayList;

/**
 * A stage view. Shapes live in logic coordinates; m_origin maps logic coordinates to the screen
 * (its own position, scale and turn, taking a logic point as a point of the origin's box), and
 * m_viewport is the working area on the stage, at first the whole view.
 * <p>
 * Touches arrive as OddDown/OddMove/OddUp for one finger and EvenDown/EvenMove/EvenUp for two,
 * with the down points in m_downX/m_downY and m_downX1..m_downY2. The Init_* / Run_* pairs move
 * (M), zoom (Z), turn (R) and scale by a handle (NZ) a target from those points, in screen units.
 */
public class RelativeView extends View {
    public ShapeEx m_origin;
    public ShapeEx m_viewport;
    protected ShapeEx m_target;
    public boolean m_uiEnabled = true;

    protected float m_downX, m_downY;
    protected float m_downX1, m_downY1, m_downX2, m_downY2;

    protected PaintFlagsDrawFilter temp_filter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix temp_show = new Matrix();
    private final Matrix temp_origin = new Matrix();
    private final Matrix temp_inv = new Matrix();
    private final Paint item_paint = new Paint();

    // What a gesture started from.
    private float gammaX, gammaY;
    private float oldX, oldY;
    private float oldScaleX, oldScaleY, oldDegree;
    private float oldDist, oldAngle;
    private float oldMidX, oldMidY;
    private float centerX, centerY;
    private boolean evenDone;

    public RelativeView(Context context, int w, int h) {
        super(context);
        m_origin = new ShapeEx();
        m_origin.m_w = w;
        m_origin.m_h = h;
        m_origin.m_centerX = w / 2f;
        m_origin.m_centerY = h / 2f;
        m_origin.MIN_SCALE = 0.2f;
        m_origin.MAX_SCALE = 10f;
        m_viewport = new ShapeEx();
        m_viewport.m_w = w;
        m_viewport.m_h = h;
        m_viewport.m_centerX = w / 2f;
        m_viewport.m_centerY = h / 2f;
    }

    // ======================= coordinates =======================

    /**
     * The matrix from the shape's own box to the screen; for m_origin itself, its own matrix.
     */
    protected void GetShowMatrix(Matrix out, ShapeEx shape) {
        shape.GetMatrix(out);
        if (shape != m_origin) {
            m_origin.GetMatrix(temp_origin);
            out.postConcat(temp_origin);
        }
    }

    /**
     * Like GetShowMatrix, but the shape keeps its own pixel size on screen (controls): its pivot
     * goes to its screen place and it turns by its degree.
     */
    protected void GetShowMatrixNoScale(Matrix out, ShapeEx shape) {
        float[] pos = new float[]{shape.m_x + shape.m_centerX, shape.m_y + shape.m_centerY};
        GetShowPos(pos, pos);
        out.setTranslate(pos[0] - shape.m_centerX, pos[1] - shape.m_centerY);
        out.postRotate(shape.m_degree, pos[0], pos[1]);
    }

    /**
     * Logic point src (x, y pairs) to screen point dst; the two may be the same array.
     */
    protected void GetShowPos(float[] dst, float[] src) {
        m_origin.GetMatrix(temp_origin);
        temp_origin.mapPoints(dst, src);
    }

    /**
     * Screen point src to logic point dst.
     */
    protected void GetLogicPos(float[] dst, float[] src) {
        m_origin.GetMatrix(temp_origin);
        temp_origin.invert(temp_inv);
        temp_inv.mapPoints(dst, src);
    }

    /**
     * The top-most shape (the last in the list) whose box holds the screen point, or -1.
     */
    protected int GetSelectIndex(ArrayList<? extends ShapeEx> shapes, float x, float y) {
        Matrix matrix = new Matrix();
        Matrix inverse = new Matrix();
        float[] pos = new float[2];
        for (int i = shapes.size() - 1; i >= 0; i--) {
            ShapeEx shape = shapes.get(i);
            GetShowMatrix(matrix, shape);
            if (!matrix.invert(inverse)) {
                continue;
            }
            pos[0] = x;
            pos[1] = y;
            inverse.mapPoints(pos);
            if (pos[0] >= 0 && pos[0] <= shape.m_w && pos[1] >= 0 && pos[1] <= shape.m_h) {
                return i;
            }
        }
        return -1;
    }

    /**
     * True when the screen point lies on the control, drawn at its own size.
     */
    protected boolean IsClickBtn(ShapeEx item, float x, float y) {
        if (item == null) {
            return false;
        }
        GetShowMatrixNoScale(temp_show, item);
        if (!temp_show.invert(temp_inv)) {
            return false;
        }
        float[] pos = new float[]{x, y};
        temp_inv.mapPoints(pos);
        return pos[0] >= 0 && pos[0] <= item.m_w && pos[1] >= 0 && pos[1] <= item.m_h;
    }

    protected void DrawItem(Canvas canvas, ShapeEx item) {
        if (item != null && item.m_bmp != null && !item.m_bmp.isRecycled()) {
            GetShowMatrix(temp_show, item);
            item_paint.reset();
            item_paint.setAntiAlias(true);
            item_paint.setFilterBitmap(true);
            canvas.drawBitmap(item.m_bmp, temp_show, item_paint);
        }
    }

    // ======================= gestures =======================

    /**
     * Logic units per screen unit along x and y.
     */
    private float logicPerShowX() {
        return 1f / m_origin.m_scaleX;
    }

    private float logicPerShowY() {
        return 1f / m_origin.m_scaleY;
    }

    protected void Init_M_Data(ShapeEx target, float x, float y) {
        gammaX = target.m_x;
        gammaY = target.m_y;
        oldX = x;
        oldY = y;
    }

    /**
     * Moves a shape of the stage by the finger's travel.
     */
    protected void Run_M(ShapeEx target, float x, float y) {
        float[] d = new float[]{oldX, oldY, x, y};
        GetLogicPos(d, d);
        target.m_x = gammaX + (d[2] - d[0]);
        target.m_y = gammaY + (d[3] - d[1]);
    }

    /**
     * Moves the stage itself (m_origin) by the finger's travel.
     */
    protected void Run_M2(ShapeEx target, float x, float y) {
        target.m_x = gammaX + (x - oldX);
        target.m_y = gammaY + (y - oldY);
    }

    protected void Init_Z_Data(ShapeEx target, float showCX, float showCY, float x, float y) {
        centerX = showCX;
        centerY = showCY;
        oldScaleX = target.m_scaleX;
        oldScaleY = target.m_scaleY;
        oldDist = Math.max(1f, distance(x - showCX, y - showCY));
    }

    /**
     * Scales the shape by how far the finger is from the shape's screen centre, against the
     * distance at the start.
     */
    protected void Run_Z(ShapeEx target, float showCX, float showCY, float x, float y) {
        float scale = distance(x - showCX, y - showCY) / oldDist;
        target.SetScaleXY(oldScaleX * scale, oldScaleY * scale);
    }

    protected void Init_RZ_Data(ShapeEx target, float showCX, float showCY, float x, float y) {
        Init_Z_Data(target, showCX, showCY, x, y);
        oldDegree = target.m_degree;
        oldAngle = angle(x - showCX, y - showCY);
    }

    /**
     * Run_Z, and the shape turns as the finger turns about the centre.
     */
    protected void Run_RZ(ShapeEx target, float showCX, float showCY, float x, float y) {
        Run_Z(target, showCX, showCY, x, y);
        target.m_degree = normalize(oldDegree + angle(x - showCX, y - showCY) - oldAngle);
    }

    /**
     * A size handle: the finger's distance from the shape's screen centre sets the scale.
     */
    protected void Init_NZ_Data(ShapeEx target, float x, float y) {
        float[] pos = new float[]{target.m_x + target.m_centerX, target.m_y + target.m_centerY};
        GetShowPos(pos, pos);
        Init_Z_Data(target, pos[0], pos[1], x, y);
    }

    protected void Run_NZ(ShapeEx target, float x, float y) {
        Run_Z(target, centerX, centerY, x, y);
    }

    protected void Init_MZ_Data(ShapeEx target, float x1, float y1, float x2, float y2) {
        gammaX = target.m_x;
        gammaY = target.m_y;
        oldMidX = (x1 + x2) / 2f;
        oldMidY = (y1 + y2) / 2f;
        oldScaleX = target.m_scaleX;
        oldScaleY = target.m_scaleY;
        oldDist = Math.max(1f, distance(x2 - x1, y2 - y1));
    }

    /**
     * Two fingers: the shape follows their midpoint and scales with their spread.
     */
    protected void Run_MZ(ShapeEx target, float x1, float y1, float x2, float y2) {
        float scale = distance(x2 - x1, y2 - y1) / oldDist;
        target.SetScaleXY(oldScaleX * scale, oldScaleY * scale);
        float[] d = new float[]{oldMidX, oldMidY, (x1 + x2) / 2f, (y1 + y2) / 2f};
        GetLogicPos(d, d);
        target.m_x = gammaX + (d[2] - d[0]);
        target.m_y = gammaY + (d[3] - d[1]);
    }

    protected void Init_MRZ_Data(ShapeEx target, float x1, float y1, float x2, float y2) {
        Init_MZ_Data(target, x1, y1, x2, y2);
        oldDegree = target.m_degree;
        oldAngle = angle(x2 - x1, y2 - y1);
    }

    /**
     * Run_MZ, and the shape turns as the line between the fingers turns.
     */
    protected void Run_MRZ(ShapeEx target, float x1, float y1, float x2, float y2) {
        Run_MZ(target, x1, y1, x2, y2);
        target.m_degree = normalize(oldDegree + angle(x2 - x1, y2 - y1) - oldAngle);
    }

    /**
     * Two fingers zoom the stage (m_origin) about their midpoint and move it with them.
     */
    protected void Run_ZM2(ShapeEx target, float x1, float y1, float x2, float y2) {
        float scale = distance(x2 - x1, y2 - y1) / oldDist;
        target.SetScaleXY(oldScaleX * scale, oldScaleY * scale);
        float k = target.m_scaleX / oldScaleX;
        // The logic point under the old midpoint stays under the new midpoint.
        float px = gammaX + target.m_centerX;
        float py = gammaY + target.m_centerY;
        float midX = (x1 + x2) / 2f, midY = (y1 + y2) / 2f;
        float newPx = midX - (oldMidX - px) * k;
        float newPy = midY - (oldMidY - py) * k;
        target.m_x = newPx - target.m_centerX;
        target.m_y = newPy - target.m_centerY;
    }

    private static float distance(float dx, float dy) {
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float angle(float dx, float dy) {
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    private static float normalize(float degree) {
        degree %= 360f;
        return degree < 0 ? degree + 360f : degree;
    }

    // ======================= touch =======================

    protected void OddDown(MotionEvent event) {
    }

    protected void OddMove(MotionEvent event) {
    }

    protected void OddUp(MotionEvent event) {
    }

    protected void EvenDown(MotionEvent event) {
    }

    protected void EvenMove(MotionEvent event) {
    }

    protected void EvenUp(MotionEvent event) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!m_uiEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                evenDone = false;
                m_downX = event.getX();
                m_downY = event.getY();
                OddDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    m_downX1 = event.getX(0);
                    m_downY1 = event.getY(0);
                    m_downX2 = event.getX(1);
                    m_downY2 = event.getY(1);
                    EvenDown(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    EvenMove(event);
                } else if (!evenDone) {
                    OddMove(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() == 2) {
                    // The rest of the touch, with one finger left, moves nothing.
                    evenDone = true;
                    EvenUp(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                OddUp(event);
                break;
        }
        return true;
    }
}
