/*
 * Keeps the stage as ShapeEx items and redraws all of them on each invalidate. onDraw runs
 * DrawToCanvas only after CreateViewBuffer has set m_drawable and while the viewport has a size;
 * ReleaseMem turns drawing off again. Touch arrives through RelativeView's odd and even callbacks.
 * A one-finger press picks m_target by the operate mode and later moves drag it; a second finger
 * starts a two-finger transform of the same target, and OddUp clears it. GetOutputBmp reuses the
 * same drawing path for an off-screen bitmap by rewriting m_origin for the render and restoring it
 * afterwards.
 */
package cn.garmevio.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.MotionEvent;

import cn.garmevio.graphics.ShapeEx;

import java.util.ArrayList;

/**
 * A stage for decorating a photo: a background (m_bk on m_bkColor), the photo (m_img), a frame
 * (m_frame) and pendants (m_pendantArr), drawn within the viewport. The operate mode picks what a
 * finger works on: 1 the stage, 4 the photo, 8 the pendants (the selected one gets its controls).
 * The callback makes the bitmaps for showing and for the output.
 */
public class CoreViewV3 extends RelativeView {
    /**
     * Of these methods, only SelectPendant is called here. OddDown calls it after each one-finger
     * press in mode 8, with a negative index when no pendant was hit.
     */
    public interface ControlCallback {
        Bitmap MakeShowImg(Object ex, int w, int h);

        Bitmap MakeShowFrame(Object ex, int w, int h);

        Bitmap MakeShowBK(Object ex, int w, int h);

        Bitmap MakeShowPendant(Object ex, int w, int h);

        Bitmap MakeOutputImg(Object ex, int w, int h);

        Bitmap MakeOutputFrame(Object ex, int w, int h);

        Bitmap MakeOutputBK(Object ex, int w, int h);

        Bitmap MakeOutputPendant(Object ex, int w, int h);

        void SelectPendant(int index);
    }

    public ShapeEx m_img;
    public ShapeEx m_frame;
    public ShapeEx m_bk;
    /**
     * Painted under the background bitmap on every draw, even when m_bk is null.
     */
    public int m_bkColor = Color.TRANSPARENT;
    public ArrayList<ShapeEx> m_pendantArr = new ArrayList<>();
    /**
     * This is an index into m_pendantArr or -1. DrawToCanvas range-checks it, so a stale index
     * left after pendants are removed draws no controls rather than throwing.
     */
    public int m_pendantCurSel = -1;
    public float def_pendant_max_scale = 2f;
    public float def_pendant_min_scale = 0.5f;

    protected ControlCallback m_cb;
    protected boolean m_drawable = false;
    /**
     * The default of 8 makes a fresh view work on pendants. Only 1, 4 and 8 pick a target in
     * OddDown; any other value leaves touch with no target.
     */
    protected int m_operateMode = 8;
    protected boolean m_isTouch = false;
    protected boolean m_isOddCtrl = false;
    protected int m_oddCtrlType = 0;
    protected ShapeEx m_rotationBtn;
    protected ShapeEx m_nzoomBtn;
    /**
     * When false, DrawButtons leaves that control out even if its shape and bitmap are set.
     */
    protected boolean m_hasRotationBtn = true;
    protected boolean m_hasZoomBtn = true;

    /**
     * Reused scratch buffers: each helper overwrites them, so a value one call leaves here is not
     * valid after the next helper runs.
     */
    protected Matrix temp_matrix = new Matrix();
    protected Paint temp_paint = new Paint();
    protected float[] temp_src = new float[8];
    protected float[] temp_dst = new float[8];
    protected float[] temp_point_src = new float[2];
    protected float[] temp_point_dst = new float[2];
    protected float temp_showCX;
    protected float temp_showCY;
    private final Path temp_path = new Path();

    public CoreViewV3(Context context, int w, int h) {
        super(context, w, h);
    }

    public void InitData(ControlCallback cb) {
        m_cb = cb;
    }

    public void SetOperateMode(int mode) {
        m_operateMode = mode;
    }

    /**
     * Makes the view ready to draw.
     */
    public void CreateViewBuffer() {
        m_drawable = true;
        invalidate();
    }

    public void UpdateUI() {
        invalidate();
    }

    /**
     * The cap is only reported here; code that adds to m_pendantArr has to check it itself.
     */
    public int GetPendantMaxNum() {
        return 12;
    }

    /**
     * Puts a frame over the viewport, stretched to it; a null bitmap takes the frame away.
     */
    public void SetFrame(Object id, Bitmap frame) {
        if (frame == null) {
            m_frame = null;
            return;
        }
        ShapeEx shape = new ShapeEx();
        shape.m_ex = id;
        shape.m_bmp = frame;
        shape.m_w = frame.getWidth();
        shape.m_h = frame.getHeight();
        shape.m_centerX = shape.m_w / 2f;
        shape.m_centerY = shape.m_h / 2f;
        // Taking the half size off the viewport's centre point puts the frame's centre on the
        // viewport's centre.
        shape.m_x = m_viewport.m_x + m_viewport.m_centerX - shape.m_centerX;
        shape.m_y = m_viewport.m_y + m_viewport.m_centerY - shape.m_centerY;
        shape.MIN_SCALE = 0f;
        shape.MAX_SCALE = Float.MAX_VALUE;
        // Each axis is stretched on its own, so the bitmap's aspect ratio is not kept. A 1000×800
        // viewport at scale 1 over a 500×500 frame bitmap gives scales 2 and 1.6.
        shape.m_scaleX = m_viewport.m_w * m_viewport.m_scaleX / shape.m_w;
        shape.m_scaleY = m_viewport.m_h * m_viewport.m_scaleY / shape.m_h;
        m_frame = shape;
    }

    /**
     * Uses an already placed shape as the frame; null takes the frame away.
     */
    public void SetFrame2(ShapeEx data) {
        // The shape is stored as it is, unlike in SetFrame: it keeps its own position and scale
        // and is not fitted to the viewport.
        m_frame = data;
    }

    /**
     * This only drops references and recycles no bitmap. m_drawable goes false, so onDraw draws
     * nothing until CreateViewBuffer runs again.
     */
    public void ReleaseMem() {
        m_img = null;
        m_frame = null;
        m_bk = null;
        m_pendantArr.clear();
        m_pendantCurSel = -1;
        m_target = null;
        m_drawable = false;
    }

    // ======================= drawing =======================

    /**
     * The matrix that draws bmp, made for the shape at any size, where the shape is on screen.
     */
    protected void GetOutputMatrix(Matrix out, ShapeEx shape, Bitmap bmp) {
        // Starts from the shape's screen matrix, then pre-scales bitmap pixels to the shape's
        // size. For example, a shape 200 wide drawn from a 400-wide bitmap gets 0.5 on x, so the
        // larger bitmap covers the same place.
        GetShowMatrix(out, shape);
        out.preScale(shape.m_w / (float) bmp.getWidth(), shape.m_h / (float) bmp.getHeight());
    }

    /**
     * Limits drawing to the viewport's place on screen.
     */
    protected void ClipStage(Canvas canvas) {
        // Maps the viewport's four corners rather than its bounds, so a rotated viewport still
        // clips to its true four-sided shape.
        GetShowMatrix(temp_matrix, m_viewport);
        temp_src[0] = 0;
        temp_src[1] = 0;
        temp_src[2] = m_viewport.m_w;
        temp_src[3] = 0;
        temp_src[4] = m_viewport.m_w;
        temp_src[5] = m_viewport.m_h;
        temp_src[6] = 0;
        temp_src[7] = m_viewport.m_h;
        temp_matrix.mapPoints(temp_dst, temp_src);
        temp_path.reset();
        temp_path.moveTo(temp_dst[0], temp_dst[1]);
        temp_path.lineTo(temp_dst[2], temp_dst[3]);
        temp_path.lineTo(temp_dst[4], temp_dst[5]);
        temp_path.lineTo(temp_dst[6], temp_dst[7]);
        temp_path.close();
        canvas.clipPath(temp_path);
    }

    /**
     * The background colour, then the background bitmap tiled over it.
     */
    protected void DrawBK(Canvas canvas, ShapeEx bk, int color) {
        // drawColor fills the whole current clip, which ClipStage has already narrowed to the
        // viewport.
        canvas.drawColor(color);
        if (bk != null && bk.m_bmp != null && !bk.m_bmp.isRecycled()) {
            temp_paint.reset();
            temp_paint.setAntiAlias(true);
            temp_paint.setFilterBitmap(true);
            // The shader tiles from the canvas origin, not from bk's own position or scale, across
            // the whole clipped stage.
            temp_paint.setShader(new BitmapShader(bk.m_bmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            canvas.drawPaint(temp_paint);
        }
    }

    /**
     * The selected pendant's controls: turn at its bottom-right corner, size at its top-right.
     */
    protected void DrawButtons(Canvas canvas, ShapeEx pendant) {
        if (pendant == null) {
            return;
        }
        GetShowMatrix(temp_matrix, pendant);
        temp_src[0] = pendant.m_w;
        temp_src[1] = pendant.m_h;
        temp_src[2] = pendant.m_w;
        temp_src[3] = 0;
        temp_matrix.mapPoints(temp_dst, 0, temp_src, 0, 2);
        // Index i picks corner i of temp_dst, so this order must match the corner order above; a
        // hidden or missing control is skipped without shifting the other one.
        ShapeEx[] buttons = {m_hasRotationBtn ? m_rotationBtn : null, m_hasZoomBtn ? m_nzoomBtn : null};
        for (int i = 0; i < buttons.length; i++) {
            ShapeEx btn = buttons[i];
            if (btn == null || btn.m_bmp == null) {
                continue;
            }
            temp_point_src[0] = temp_dst[i * 2];
            temp_point_src[1] = temp_dst[i * 2 + 1];
            GetLogicPos(temp_point_dst, temp_point_src);
            // Subtracting the centre offsets puts the button's centre on the corner.
            btn.m_x = temp_point_dst[0] - btn.m_centerX;
            btn.m_y = temp_point_dst[1] - btn.m_centerY;
            GetShowMatrixNoScale(temp_matrix, btn);
            temp_paint.reset();
            temp_paint.setAntiAlias(true);
            temp_paint.setFilterBitmap(true);
            canvas.drawBitmap(btn.m_bmp, temp_matrix, temp_paint);
            GetShowMatrix(temp_matrix, pendant);
        }
    }

    /**
     * The stage as shown: background, photo, frame, pendants, then the selected pendant's
     * controls while in mode 8.
     */
    protected void DrawToCanvas(Canvas canvas, int mode) {
        canvas.save();
        canvas.setDrawFilter(temp_filter);
        ClipStage(canvas);
        DrawBK(canvas, m_bk, m_bkColor);
        DrawItem(canvas, m_img);
        DrawItem(canvas, m_frame);
        for (ShapeEx pendant : m_pendantArr) {
            DrawItem(canvas, pendant);
        }
        // Restoring before the controls drops the viewport clip, so controls at a pendant's corner
        // still show past the stage edge.
        canvas.restore();
        // GetOutputBmp passes mode 0, so the pendant controls never appear in an output bitmap.
        if (mode == 8 && m_pendantCurSel >= 0 && m_pendantCurSel < m_pendantArr.size()) {
            DrawButtons(canvas, m_pendantArr.get(m_pendantCurSel));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (m_drawable && m_viewport.m_w > 0 && m_viewport.m_h > 0) {
            DrawToCanvas(canvas, m_operateMode);
        }
    }

    /**
     * The viewport's content at up to max_side on its longer side, from the shown bitmaps.
     */
    public Bitmap GetOutputBmp(int max_side) {
        // Fits the viewport's aspect ratio inside a max_side square. An 800×600 viewport with
        // max_side 1000 gives ratio 1.333 and h2 750, so the output is 1000×750. For 600×800, h2
        // would be 1333, over 1000, so h2 becomes 1000 and w2 750.
        float ratio = (float) m_viewport.m_w / m_viewport.m_h;
        float w2 = max_side, h2 = w2 / ratio;
        if (h2 > max_side) {
            h2 = max_side;
            w2 = h2 * ratio;
        }
        // m_origin is saved here and set back after drawing, so the shown stage is the same after
        // this call.
        ShapeEx backup = (ShapeEx) m_origin.Clone();
        m_origin.MIN_SCALE = 0f;
        m_origin.MAX_SCALE = Float.MAX_VALUE;
        // Zero rotation, and a scale that turns the viewport's shown width into w2 pixels. A
        // viewport 500 wide at scale 2 with w2 1000 gives 1000 / 500 / 2 = 1.
        m_origin.m_degree = 0;
        m_origin.m_scaleX = w2 / m_viewport.m_w / m_viewport.m_scaleX;
        m_origin.m_scaleY = m_origin.m_scaleX;
        // Moves the stage so the viewport's centre, scaled about m_origin's centre, lands in the
        // middle of the output; w2 and h2 are cut to int first to match the bitmap's integer size.
        m_origin.m_x = (int) w2 / 2.0f - (m_viewport.m_x + m_viewport.m_centerX - m_origin.m_centerX) * m_origin.m_scaleX - m_origin.m_centerX;
        m_origin.m_y = (int) h2 / 2.0f - (m_viewport.m_y + m_viewport.m_centerY - m_origin.m_centerY) * m_origin.m_scaleY - m_origin.m_centerY;
        Bitmap out = Bitmap.createBitmap(Math.max(1, (int) w2), Math.max(1, (int) h2), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        DrawToCanvas(canvas, 0);
        m_origin.Set(backup);
        return out;
    }

    /**
     * GetOutputBmp at the photo's longer side, or the viewport's when there is no photo.
     */
    public Bitmap GetOutputBmp() {
        // A 3000×2000 photo asks for 3000 on the output's longer side, whatever the viewport's own
        // shape.
        ShapeEx base = m_img != null ? m_img : m_viewport;
        return GetOutputBmp(Math.max(base.m_w, base.m_h));
    }

    // ======================= touch =======================

    @Override
    protected void OddDown(MotionEvent event) {
        m_isTouch = true;
        switch (m_operateMode) {
            case 1:
                // Mode 1 works on the whole stage through m_origin, which OddMove then moves with
                // Run_M2 rather than Run_M.
                m_target = m_origin;
                Init_M_Data(m_target, m_downX, m_downY);
                break;
            case 4:
                m_target = m_img;
                // m_img is null when no photo is set; the target then stays null and later moves
                // do nothing.
                if (m_target != null) {
                    Init_M_Data(m_target, m_downX, m_downY);
                }
                break;
            case 8: {
                // A negative index means no pendant was hit; it clears the selection and its
                // controls, and the callback still hears it.
                int sel = GetSelectIndex(m_pendantArr, m_downX, m_downY);
                m_target = sel >= 0 ? m_pendantArr.get(sel) : null;
                m_pendantCurSel = sel;
                if (m_target != null) {
                    Init_M_Data(m_target, m_downX, m_downY);
                }
                if (m_cb != null) {
                    m_cb.SelectPendant(m_pendantCurSel);
                }
                // Redraws at once, even with no move, so the controls jump to the new selection.
                invalidate();
                break;
            }
            default:
                m_target = null;
        }
    }

    @Override
    protected void OddMove(MotionEvent event) {
        // Mode 4 with no photo, or a miss in mode 8, leaves m_target null, so moves are ignored.
        if (m_isTouch && m_target != null) {
            if (m_target == m_origin) {
                Run_M2(m_target, event.getX(), event.getY());
            } else {
                Run_M(m_target, event.getX(), event.getY());
            }
            invalidate();
        }
    }

    @Override
    protected void OddUp(MotionEvent event) {
        m_isTouch = false;
        m_isOddCtrl = false;
        m_target = null;
        invalidate();
    }

    @Override
    protected void EvenDown(MotionEvent event) {
        m_isTouch = true;
        m_isOddCtrl = false;
        // EvenDown keeps the target OddDown picked and only reloads the gesture start, so a
        // two-finger transform needs a target from the one-finger press before it.
        if (m_target != null) {
            Init_MRZ_Data(m_target, m_downX1, m_downY1, m_downX2, m_downY2);
        }
    }

    @Override
    protected void EvenMove(MotionEvent event) {
        if (m_isTouch && m_target != null) {
            // m_origin is zoomed with Run_ZM2 and other targets with Run_MRZ, both fed from
            // pointer indexes 0 and 1.
            if (m_target == m_origin) {
                Run_ZM2(m_target, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
            } else {
                Run_MRZ(m_target, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
            }
            invalidate();
        }
    }
}
