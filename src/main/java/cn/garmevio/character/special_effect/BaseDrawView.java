package cn.garmevio.character.special_effect;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.character.TextRectUtils;
import cn.garmevio.display.RelativeView;
import cn.garmevio.graphics.ShapeEx;
import cn.garmevio.tianutils.ImageUtils;

import java.util.ArrayList;

/*********特效编辑类
 */
public class BaseDrawView extends RelativeView {

    //====================参数=====================
    //当前draw模式
    private int mTouchMode = MODE_TOUCH;
    //设置item的限制缩放比例 相对viewport
    public float def_limit_sacle = 0.25f;

    //====================图层列表=====================
    protected ArrayList<ShapeEx> mItems = new ArrayList<>();
    //当前选中项索引
    protected int mCurSelItemIndex;

    //====================编辑按钮=====================
    /**
     * 编辑按钮
     */
    public int mEditRes = 0;
    /**
     * Set by DrawButtons on every draw and read by OddUp, so a tap counts on this button only if
     * it was drawn in the last frame.
     */
    protected boolean mEditBtnVisible = false;
    /**
     * Null unless setEditRes was given a non-zero resource; its half-width also sets how far
     * GetFixRectPoints pushes the frame outward.
     */
    protected ShapeEx mEditBtn;
    /**
     * 删除按钮
     */
    public int mDeleteRes = 0;
    protected boolean mDeleteBtnVisible = false;
    /**
     * Null unless setDeleteRes was given a non-zero resource; its press only reports the index
     * through onDelete and does not remove the layer.
     */
    protected ShapeEx mDeleteBtn;
    /**
     * 旋转按钮
     */
    public int mRotateRes = 0;
    //是否可旋转
    private boolean mRotateEnable = true;
    /**
     * Has no visibility flag: it is drawn and hit-tested whenever it exists and a layer is
     * selected.
     */
    protected ShapeEx mRotateBtn;

    //====================按钮移动逻辑=====================
    protected boolean mHasMoved = false;
    /**
     * True from a handled down event until OddUp; onDraw uses it to show guide lines instead of
     * buttons.
     */
    protected boolean mIsTouch = false;
    /**
     * True when the single-finger gesture began on the rotate button, so OddMove turns the drag
     * into rotate/zoom about the stored pivot.
     */
    protected boolean mIsOddCtrl = false;
    /**
     * Screen position of the target's centre, stored by OddDown as the pivot for rotate-button
     * drags.
     */
    protected float temp_showCX;
    protected float temp_showCY;

    //====================变量定义=====================
    protected Matrix temp_matrix = new Matrix();
    /**
     * Scratch arrays shared between methods: GetShapeRealPoints leaves the item's local corners in
     * temp_src and its screen matrix in temp_matrix, and GetFixRectPoints relies on both.
     */
    protected float[] temp_src = new float[8];
    /**
     * Holds the selected layer's frame corners from the latest DrawRect; DrawButtons reads its
     * button anchors from here.
     */
    protected float[] temp_dst = new float[8];
    protected Paint temp_paint = new Paint();
    protected Path temp_path = new Path();

    //====================功能配置参数=====================
    //区域框颜色
    protected int mRectColor = 0xffdcb86e;
    //是否绘制滑辅助线
    private boolean mDrawTipLineEnable = true;
    //是否绘制选中区域
    private boolean mDrawRectEnable = true;
    //是否可移动
    private boolean mMoveEnable = true;
    //是否仅显示中心线
    private boolean mCenterLineOnly = false;
    //辅助线是否为虚线
    private boolean mTipLineDotted = false;

    /**
     * In MODE_NONE the down handlers and OddUp do nothing, so touches neither select nor move
     * layers.
     */
    public static final int MODE_NONE = -1;
    public static final int MODE_TOUCH = 0;

    public BaseDrawView(Context context, int vieww, int viewh) {
        super(context, vieww, viewh);
    }

    /**
     * Runs after a drag ends, snapping small angles and translating the layer along one axis at a
     * time when its centre leaves an allowed box around the viewport.
     */
    protected void AdjustShape(final ShapeEx item) {
        if (item == null) {
            return;
        }

        // Any angle within 7 degrees of 0 (including small negatives such as -5) becomes 0, and
        // within 7 of 360 becomes 360.
        if (Math.abs(item.m_degree) < 7) {
            item.m_degree = 0;
        } else if (Math.abs(item.m_degree - 360) < 7) {
            item.m_degree = 360;
        }

        // A fresh Canvas has an identity matrix, so the corners come from the show matrix alone
        // and the frame is not widened for buttons.
        float[] srcPoints = GetShapeRealPoints(new Canvas(), item, false);

        float[] m_CenterPos = new float[2];
        m_CenterPos[0] = (srcPoints[0] + srcPoints[4]) / 2;
        m_CenterPos[1] = (srcPoints[1] + srcPoints[5]) / 2;

        float[] fixRectPos = m_CenterPos;

        float[] temp_pos = new float[2];
        temp_pos[0] = fixRectPos[0];
        temp_pos[1] = fixRectPos[1];

        //计算箱子所在区域
        int vt_W = m_viewport.m_w;
        int vt_H = m_viewport.m_h;
        // The size limit is def_limit_sacle times the longer viewport side in view scale; for a
        // 1000x800 viewport at scale 1 and 0.25 this is 250.
        float sacle = def_limit_sacle;
        float limit_sacle_scale = sacle;
        if (vt_W > vt_H) {
            limit_sacle_scale *= vt_W;
            limit_sacle_scale *= m_viewport.m_scaleX;
        } else {
            limit_sacle_scale *= vt_H;
            limit_sacle_scale *= m_viewport.m_scaleY;
        }

        //计算大框所在区域
        float[] center_limit = new float[]{m_viewport.m_centerX,
                m_viewport.m_centerY};
        center_limit[0] *= m_viewport.m_scaleX;
        center_limit[1] *= m_viewport.m_scaleY;

        // The base box is centred on m_x+m_centerX, m_y+m_centerY and reaches m_centerX*m_scaleX
        // and m_centerY*m_scaleY either side of it.
        float limit_left = m_viewport.m_x + m_viewport.m_centerX - center_limit[0];
        float limit_top = m_viewport.m_y + m_viewport.m_centerY - center_limit[1];
        float limit_right = m_viewport.m_x + m_viewport.m_centerX + center_limit[0];
        float limit_bottom = m_viewport.m_y + m_viewport.m_centerY + center_limit[1];

        // width and height are half the lengths of the two edges meeting at corner 0, which may be
        // rotated, so Spacing measures the true edge length.
        float width = ImageUtils.Spacing(srcPoints[0] - srcPoints[2], srcPoints[1] - srcPoints[3]) / 2.0f;

        float height = ImageUtils.Spacing(srcPoints[0] - srcPoints[6], srcPoints[1] - srcPoints[7]) / 2.0f;

        // Large layers get a wider box: with a limit of 250 and a half-width of 300, limit_left
        // moves 50 left and limit_right 50 right.
        if (width > limit_sacle_scale) {
            limit_left -= (width - limit_sacle_scale);
            limit_right += (width - limit_sacle_scale);
        }

        if (height > limit_sacle_scale) {
            limit_top -= (height - limit_sacle_scale);
            limit_bottom += (height - limit_sacle_scale);
        }

        //计算缩放后小框所在区域
        float[] center_fix = new float[]{width / 2, height / 2};
        // The fix box reaches width/2 (a quarter of the edge length) either side of the centre.
        float fix_left = m_CenterPos[0] - center_fix[0];
        float fix_top = m_CenterPos[1] - center_fix[1];
        float fix_right = m_CenterPos[0] + center_fix[0];
        float fix_bottom = m_CenterPos[1] + center_fix[1];

        //最终的矩形位置
        float[] limit_rect = new float[]{limit_left, limit_top, limit_right, limit_bottom};

        //最终的点位置
        float[] fix_points = new float[]{
                limit_left, 0,
                limit_right, 0,
                0, limit_top,
                0, limit_bottom};

        float[] limit_rect_curr = new float[]{fix_left, fix_top, fix_right, fix_bottom};

        float[] fix_points_curr = new float[]{
                fix_left, 0,
                fix_right, 0,
                0, fix_top,
                0, fix_bottom};

        //需要偏移量
        float[] offset_rect = new float[4];
        // Each offset carries a fix-box edge to the matching limit edge; the cross-axis terms
        // below read entries that are zero in both point arrays, so each branch translates along
        // one axis only.
        offset_rect[0] = limit_rect[0] - limit_rect_curr[0];
        offset_rect[1] = limit_rect[1] - limit_rect_curr[1];
        offset_rect[2] = limit_rect[2] - limit_rect_curr[2];
        offset_rect[3] = limit_rect[3] - limit_rect_curr[3];

        //点范围修改了 需要更改当前图层
        if (m_CenterPos[0] < limit_left) {
            // Example: limit_left 0, centre -40, width 100 gives fix_left -90 and an offset of 90,
            // so the centre lands at 50. m_x/m_y are updated together with m_matrix so the two
            // stay consistent.
            item.m_matrix.postTranslate(offset_rect[0], fix_points[1] - fix_points_curr[1]);
            item.m_x += offset_rect[0];
            item.m_y += (fix_points[1] - fix_points_curr[1]);
        } else if (m_CenterPos[0] > limit_right) {
            item.m_matrix.postTranslate(offset_rect[2], fix_points[3] - fix_points_curr[3]);
            item.m_x += offset_rect[2];
            item.m_y += (fix_points[3] - fix_points_curr[3]);
        }
        // The vertical check is independent of the horizontal one, so a layer past a corner is
        // moved on both axes.
        if (m_CenterPos[1] < limit_top) {
            item.m_matrix.postTranslate(fix_points[4] - fix_points_curr[4], offset_rect[1]);
            item.m_y += offset_rect[1];
            item.m_x += (fix_points[4] - fix_points_curr[4]);
        } else if (m_CenterPos[1] > limit_bottom) {
            item.m_matrix.postTranslate(fix_points[6] - fix_points_curr[6], offset_rect[3]);
            item.m_y += offset_rect[3];
            item.m_x += (fix_points[4] - fix_points_curr[4]);
        }
    }

    /**
     * Must run after DrawRect in the same frame, because the button anchors are the frame corners
     * left in temp_dst.
     */
    protected void DrawButtons(Canvas canvas, ShapeEx item) {
        mEditBtnVisible = false;
        mDeleteBtnVisible = false;
        if (item == null) {
            return;
        }

        float[] disPos = new float[2];
        float[] temp_pos = new float[2];

        //只有可编辑的特效项才显示编辑按钮
        boolean hideEdit = true;
        // Only SpecialEffectItem layers with mEditable set get an edit button; other ShapeEx
        // layers never show one.
        if (item instanceof SpecialEffectItem) {
            hideEdit = !((SpecialEffectItem) item).mEditable;
        }

        //编辑按钮
        if (mEditBtn != null && !hideEdit) {
            mEditBtnVisible = true;
            // Corner 2 maps the local point (m_w, 0); GetLogicPos converts it from screen to
            // logical space, and subtracting the button's centre puts that corner at the button's
            // middle.
            temp_pos[0] = temp_dst[2];
            temp_pos[1] = temp_dst[3];
            GetLogicPos(disPos, temp_pos);

            mEditBtn.m_x = disPos[0] - mEditBtn.m_centerX;
            mEditBtn.m_y = disPos[1] - mEditBtn.m_centerY;

            temp_paint.reset();
            temp_paint.setAntiAlias(true);
            temp_paint.setFilterBitmap(true);

            GetShowMatrixNoScale(temp_matrix, mEditBtn);
            canvas.drawBitmap(mEditBtn.m_bmp, temp_matrix, temp_paint);
        }

        //旋转按钮
        if (mRotateBtn != null) {
            // The rotate button sits on corner 4, the mapped (m_w, m_h) point diagonally opposite
            // the delete button.
            temp_pos[0] = temp_dst[4];
            temp_pos[1] = temp_dst[5];
            GetLogicPos(disPos, temp_pos);

            mRotateBtn.m_x = disPos[0] - mRotateBtn.m_centerX;
            mRotateBtn.m_y = disPos[1] - mRotateBtn.m_centerY;

            temp_paint.reset();
            temp_paint.setAntiAlias(true);
            temp_paint.setFilterBitmap(true);

            // The NoScale variant is used for every button.
            GetShowMatrixNoScale(temp_matrix, mRotateBtn);
            canvas.drawBitmap(mRotateBtn.m_bmp, temp_matrix, temp_paint);

        }

        //删除按钮
        if (mDeleteBtn != null) {
            mDeleteBtnVisible = true;
            // The delete button sits on corner 0, the mapped local origin.
            temp_pos[0] = temp_dst[0];
            temp_pos[1] = temp_dst[1];
            GetLogicPos(disPos, temp_pos);

            mDeleteBtn.m_x = disPos[0] - mDeleteBtn.m_centerX;
            mDeleteBtn.m_y = disPos[1] - mDeleteBtn.m_centerY;


            temp_paint.reset();
            temp_paint.setAntiAlias(true);
            temp_paint.setFilterBitmap(true);

            GetShowMatrixNoScale(temp_matrix, mDeleteBtn);
            canvas.drawBitmap(mDeleteBtn.m_bmp, temp_matrix, temp_paint);
        }
    }

    /**
     * Paints one layer; layers without a bitmap are skipped.
     */
    protected void DrawItem(Canvas canvas, ShapeEx item) {
        if (item != null && item.m_bmp != null) {
            temp_paint.reset();
            temp_paint.setAntiAlias(true);
            temp_paint.setFilterBitmap(true);

            // Refreshing item.m_matrix here keeps the layer's stored matrix equal to its on-screen
            // transform for later use.
            GetShowMatrix(item.m_matrix, item);
            GetShowMatrix(temp_matrix, item);

            // SpecialEffectItem may adjust the paint and matrix for its current animation state
            // before drawing.
            if (item instanceof SpecialEffectItem) {
                ((SpecialEffectItem) item).setAnimInfo(temp_paint, temp_matrix);
            }

            // The bitmap is drawn inside a full-view layer made with the same paint, and restore
            // composites that layer back.
            canvas.saveLayer(0, 0, getWidth(), getHeight(), temp_paint, Canvas.ALL_SAVE_FLAG);
            canvas.drawBitmap(item.m_bmp, temp_matrix, temp_paint);
            canvas.restore();
        }
    }

    /**
     * Outlines the selected layer, and as a side effect replaces temp_dst with the button-widened
     * corners that DrawButtons then uses.
     */
    protected void DrawRect(Canvas canvas, ShapeEx item) {
        if (!mDrawRectEnable) {
            return;
        }

        temp_dst = GetShapeRealPoints(canvas, item, true);

        temp_path.reset();
        temp_path.moveTo(temp_dst[0], temp_dst[1]);
        temp_path.lineTo(temp_dst[2], temp_dst[3]);
        temp_path.lineTo(temp_dst[4], temp_dst[5]);
        temp_path.lineTo(temp_dst[6], temp_dst[7]);
        temp_path.close();

        temp_paint.reset();
        // The fill style and colour are overwritten below before drawing, so only a 5-pixel stroke
        // in mRectColor is painted.
        temp_paint.setStyle(Paint.Style.FILL);
        temp_paint.setColor(0x33ffffff);

        temp_paint.setStrokeCap(Paint.Cap.SQUARE);
        temp_paint.setStrokeJoin(Paint.Join.MITER);
        temp_paint.setStrokeWidth(5);
        temp_paint.setAntiAlias(true);
        temp_paint.setStyle(Paint.Style.STROKE);
        temp_paint.setColor(mRectColor);
        canvas.drawPath(temp_path, temp_paint);
    }

    @Override
    protected void EvenDown(MotionEvent ev) {
        if (mTouchMode == MODE_TOUCH) {
            mIsTouch = true;
            mIsOddCtrl = false;
            mHasMoved = true;
            if (m_target != null) {
                if (mRotateEnable) {
                    // The MRZ pair is used when rotation is enabled and the MZ pair otherwise;
                    // EvenMove picks the matching Run call by the same flag.
                    Init_MRZ_Data(m_target, m_downX1, m_downY1, m_downX2, m_downY2);
                } else {
                    Init_MZ_Data(m_target, m_downX1, m_downY1, m_downX2, m_downY2);
                }
                invalidate();
            }
        }
    }

    @Override
    protected void EvenMove(MotionEvent ev) {
        if (!mMoveEnable) {
            return;
        }
        if (m_target != null && mIsTouch) {
            if (mRotateEnable) {
                // Pointer indices 0 and 1 supply the two finger positions.
                Run_MRZ(m_target, ev.getX(0), ev.getY(0), ev.getX(1), ev.getY(1));
            } else {
                Run_MZ(m_target, ev.getX(0), ev.getY(0), ev.getX(1), ev.getY(1));
            }
            invalidate();
        }
    }

    @Override
    protected void EvenUp(MotionEvent ev) {
        // Ending a two-finger gesture runs the single-finger release path, so a pinch or rotate
        // also gets AdjustShape and onDragEnd.
        OddUp(ev);
    }

    /**
     * Scales the frame quad about its centre so the buttons sit outside the layer, working in
     * place on points and returning the same array.
     */
    protected float[] GetFixRectPoints(float[] points) {

        int btn_W = 1024;
        int btn_H = 1024;

        float[] dstPoints = points;

        float limit_sacle_scale = 0;
        // Without an edit button the limit stays 0 and the method returns early, so the 1024
        // defaults never reach the divisions below.
        if (mEditBtn != null) {
            btn_W = mEditBtn.m_w;
            btn_H = mEditBtn.m_h;
            limit_sacle_scale = mEditBtn.m_centerX;
        }

        //计算真实尺寸
        float sacle = ImageUtils.Spacing(dstPoints[0] - dstPoints[4], dstPoints[1] - dstPoints[5]) / 2.0f;

        if (sacle <= 0 || limit_sacle_scale <= 0) {
            return dstPoints;
        }

        // This factor pushes each corner out by one button half-width along the diagonal:
        // half-diagonal 100 and button centre 20 give 1.2.
        float solid_scale = (limit_sacle_scale + sacle) / sacle;

        float temp_W = ImageUtils.Spacing(dstPoints[0] - dstPoints[2], dstPoints[1] - dstPoints[3]);
        float temp_H = ImageUtils.Spacing(dstPoints[0] - dstPoints[6], dstPoints[1] - dstPoints[7]);

        float[] temp_scale = new float[2];

        // Each axis needs at least the button size across; the larger of that and the diagonal
        // factor is used per axis.
        temp_scale[0] = btn_W / temp_W;
        temp_scale[1] = btn_H / temp_H;

        temp_scale[0] = Math.max(temp_scale[0], solid_scale);
        temp_scale[1] = Math.max(temp_scale[1], solid_scale);

        // Example: a 200x100 frame with a 64-pixel button has half-diagonal about 111.8, diagonal
        // factor about 1.286, and size factors 0.32 and 0.64, so both become 1.286 and this
        // uniform branch runs.
        if (temp_scale[0] == temp_scale[1]) {
            // This postScale mutates the shared temp_matrix, which must still hold the item's
            // screen matrix left by GetShapeRealPoints.
            temp_matrix.postScale(temp_scale[0], temp_scale[0],
                    (dstPoints[0] + dstPoints[4]) / 2, (dstPoints[1] + dstPoints[5]) / 2);
            temp_matrix.mapPoints(dstPoints, temp_src);
            return dstPoints;
        }

        // With unequal factors, two copies of the matrix are scaled separately: one by the width
        // factor, one by the height factor.
        Matrix tempMatrixW = new Matrix();
        tempMatrixW.preConcat(temp_matrix);
        float[] mtx_wh = new float[8];
        tempMatrixW.postScale(temp_scale[0], temp_scale[0],
                (dstPoints[0] + dstPoints[4]) / 2, (dstPoints[1] + dstPoints[5]) / 2);
        tempMatrixW.mapPoints(mtx_wh, temp_src);

        tempMatrixW.reset();
        tempMatrixW.postConcat(temp_matrix);
        tempMatrixW.postScale(temp_scale[1], temp_scale[1],
                (dstPoints[0] + dstPoints[4]) / 2, (dstPoints[1] + dstPoints[5]) / 2);
        float[] mtx_Hh = new float[8];
        tempMatrixW.mapPoints(mtx_Hh, temp_src);


        // The side edges (corners 0-6 and 2-4) come from the width-scaled quad and the top and
        // bottom edges (0-2 and 6-4) from the height-scaled quad, so each axis grows by its own
        // factor.
        float[] line_L = new float[]{
                mtx_wh[0], mtx_wh[1],
                mtx_wh[6], mtx_wh[7]};

        float[] line_R = new float[]{
                mtx_wh[2], mtx_wh[3],
                mtx_wh[4], mtx_wh[5]};

        float[] line_LT = new float[]{
                mtx_Hh[0], mtx_Hh[1],
                mtx_Hh[2], mtx_Hh[3]};

        float[] lins_BL = new float[]{
                mtx_Hh[4], mtx_Hh[5],
                mtx_Hh[6], mtx_Hh[7]};


        // Each new corner is where a side edge meets a top or bottom edge; if CrossPoints returns
        // null that corner keeps its earlier value.
        float[] LT = TextRectUtils.CrossPoints(line_L, line_LT);
        if (LT != null) {
            dstPoints[0] = LT[0];
            dstPoints[1] = LT[1];
        }

        float[] RT = TextRectUtils.CrossPoints(line_L, lins_BL);
        if (RT != null) {
            dstPoints[6] = RT[0];
            dstPoints[7] = RT[1];
        }

        float[] RB = TextRectUtils.CrossPoints(line_R, lins_BL);
        if (RB != null) {
            dstPoints[4] = RB[0];
            dstPoints[5] = RB[1];
        }

        float[] LB = TextRectUtils.CrossPoints(line_R, line_LT);
        if (LB != null) {
            dstPoints[2] = LB[0];
            dstPoints[3] = LB[1];
        }
        return dstPoints;
    }

    /**
     * Returns the four screen corners of item in the order (0,0), (m_w,0), (m_w,m_h), (0,m_h),
     * built from GetShowMatrix combined with the canvas's current matrix; a null item yields eight
     * zeros.
     */
    public float[] GetShapeRealPoints(Canvas canvas, ShapeEx item, boolean isFixSacle) {
        float[] rectPoints = new float[8];
        if (item != null) {
            // Concatenating on the canvas and reading it back folds the canvas transform into
            // temp_matrix; save and restore leave the canvas unchanged.
            canvas.save();
            GetShowMatrix(temp_matrix, item);
            canvas.concat(temp_matrix);
            canvas.getMatrix(temp_matrix);
            canvas.restore();


            temp_src[0] = 0;
            temp_src[1] = 0;
            temp_src[2] = item.m_w;
            temp_src[3] = 0;
            temp_src[4] = item.m_w;
            temp_src[5] = item.m_h;
            temp_src[6] = 0;
            temp_src[7] = item.m_h;


            temp_matrix.mapPoints(rectPoints, temp_src);
            if (isFixSacle) {
                rectPoints = GetFixRectPoints(rectPoints);
            }
        }
        return rectPoints;
    }

    /**
     * A resource id of 0 yields null, which every caller treats as "no button"; the centre is half
     * the bitmap size so the button can be centred on a point.
     */
    protected ShapeEx InitBtn(int res) {
        ShapeEx item = null;
        if (res != 0) {
            item = new ShapeEx();
            item.m_bmp = BitmapFactory.decodeResource(getResources(), res);
            item.m_w = item.m_bmp.getWidth();
            item.m_h = item.m_bmp.getHeight();
            item.m_centerX = item.m_w / 2.0f;
            item.m_centerY = item.m_h / 2.0f;
        }
        return item;
    }

    /**
     * Updates the button's m_matrix to its current placement, then tests the touch point against
     * its mapped local rectangle.
     */
    protected boolean IsClickBtn(ShapeEx item, float touchX, float touchY) {
        GetShowMatrix(item.m_matrix, item);

        float[] dst = new float[8];

        dst[0] = 0;
        dst[1] = 0;
        dst[2] = item.m_w;
        dst[3] = 0;
        dst[4] = item.m_w;
        dst[5] = item.m_h;
        dst[6] = 0;
        dst[7] = item.m_h;

        return TextRectUtils.isSelected(item.m_matrix, dst, touchX, touchY);
    }

    @Override
    protected void OddDown(MotionEvent ev) {
        mHasMoved = false;
        if (mTouchMode == MODE_TOUCH) {
            mIsTouch = true;
            //优先判断当前选中索引
            if (mCurSelItemIndex >= 0 && mCurSelItemIndex < mItems.size()) {
                m_target = mItems.get(mCurSelItemIndex);

                //旋转按钮
                if (mRotateBtn != null && IsClickBtn(mRotateBtn, m_downX, m_downY)) {
                    mIsOddCtrl = true;
                    if (m_target != null) {
                        float[] temp_pos = new float[2];
                        temp_pos[0] = m_target.m_x + m_target.m_centerX;
                        temp_pos[1] = m_target.m_y + m_target.m_centerY;
                        float[] pos = new float[2];
                        // The pivot is the layer's logical centre converted to screen space, so
                        // the later Run calls rotate or zoom around the layer's middle.
                        GetShowPos(pos, temp_pos);
                        temp_showCX = pos[0];
                        temp_showCY = pos[1];
                        if (mRotateEnable) {
                            Init_RZ_Data(m_target, temp_showCX, temp_showCY, m_downX, m_downY);
                        } else {
                            Init_Z_Data(m_target, temp_showCX, temp_showCY, m_downX, m_downY);
                        }
                    }
                }
                //移动
                else {
                    Init_M_Data(m_target, m_downX, m_downY);
                    invalidate();
                }

            }
        }
    }

    @Override
    protected void OddMove(MotionEvent ev) {
        // A move of more than 20 pixels on either axis marks the gesture as a drag; this runs
        // before the mMoveEnable check so tap detection still works when moving is disabled.
        if (Math.abs(ev.getX() - m_downX) > 20 || Math.abs(ev.getY() - m_downY) > 20) {
            mHasMoved = true;
        }

        if (!mMoveEnable) {
            return;
        }

        //移动
        if (m_target != null && mIsTouch) {
            if (mIsOddCtrl) {
                if (mRotateEnable) {
                    Run_RZ(m_target, temp_showCX, temp_showCY, ev.getX(), ev.getY());
                } else {
                    Run_Z(m_target, temp_showCX, temp_showCY, ev.getX(), ev.getY());
                }
            } else {
                Run_M(m_target, ev.getX(), ev.getY());
            }
            invalidate();
        }
    }

    @Override
    protected void OddUp(MotionEvent ev) {
        if (mTouchMode == MODE_NONE) {
            return;
        }

        boolean touchItem = false;
        mIsTouch = false;
        mIsOddCtrl = false;
        if (!mHasMoved) {
            // Button hits are tested at the down position, and only while a layer is selected.
            if (mEditBtn != null && IsClickBtn(mEditBtn, m_downX, m_downY) && mEditBtnVisible) {
                if (mCurSelItemIndex >= 0 && mCurSelItemIndex < mItems.size()) {
                    if (mControlCallback != null) {
                        mControlCallback.OnEditBtn();
                    }
                    return;
                }
            }

            if (mDeleteBtn != null && IsClickBtn(mDeleteBtn, m_downX, m_downY) && mDeleteBtnVisible) {
                if (mCurSelItemIndex >= 0 && mCurSelItemIndex < mItems.size()) {
                    if (mControlCallback != null) {
                        mControlCallback.onDelete(mCurSelItemIndex);
                    }
                    return;
                }
            }

            //判断选中项
            int index = GetSelectIndex(mItems, m_downX, m_downY);
            // A tap that hits no layer while nothing is selected selects the first layer, if any
            // exist.
            if (index < 0 && mCurSelItemIndex < 0 && mItems.size() > 0) {
                index = 0;
            }
            if (index >= 0) {
                // Tapping the already-selected layer while its edit button is visible acts like
                // pressing edit and leaves the order unchanged.
                if (index == mCurSelItemIndex && mEditBtnVisible) {
                    if (mControlCallback != null) {
                        mControlCallback.OnEditBtn();
                    }
                    return;
                } else {
                    m_target = mItems.get(index);
                }
                // The chosen layer moves to the end of the list, the top of the draw order, and
                // becomes the selection: tapping A in [A,B,C] gives [B,C,A] with index 2.
                mItems.remove(index);
                mItems.add(m_target);
                mCurSelItemIndex = mItems.size() - 1;
                if (mControlCallback != null) {
                    mControlCallback.setSelectedItem(mCurSelItemIndex);
                }
                invalidate();
                touchItem = true;
            } else {
                // A miss with a selection active clears it to -1 and reports that.
                if (mCurSelItemIndex >= 0) {
                    mCurSelItemIndex = -1;
                    if (mControlCallback != null) {
                        mControlCallback.setSelectedItem(mCurSelItemIndex);
                    }
                    invalidate();
                }
                m_target = null;
            }
            if (mControlCallback != null) {
                mControlCallback.OnViewTouch(touchItem);
            }
            return;
        }

        //移动适配rect框
        if(mCurSelItemIndex != -1 && mCurSelItemIndex < mItems.size()) {
            AdjustShape(mItems.get(mCurSelItemIndex));
            invalidate();
        }
        if (mCurSelItemIndex >= 0 && mControlCallback != null) {
            mControlCallback.onDragEnd();
        }
    }

    /**
     * While touching, draws guide lines across the viewport when the layer's centre is within 2.5
     * pixels of its centre lines or third lines.
     */
    protected void drawTipLine(Canvas canvas, ShapeEx item) {
        if (!mDrawTipLineEnable) {
            return;
        }

        float[] itemPoints = null;

        temp_paint.reset();
        temp_paint.setStrokeCap(Paint.Cap.SQUARE);
        temp_paint.setStrokeJoin(Paint.Join.BEVEL);
        temp_paint.setStyle(Paint.Style.STROKE);
        temp_paint.setStrokeWidth(2.0f);
        temp_paint.setColor(0xffdcb86e);
        temp_paint.setAntiAlias(true);

        float[] viewPoints = GetShapeRealPoints(canvas, m_viewport, false);
        float x_center = (viewPoints[0] + viewPoints[4]) / 2;
        float y_center = (viewPoints[1] + viewPoints[5]) / 2;
        // Thirds of the viewport span: for x from 0 to 900 the lines are at 300 and 600, so a
        // centre at x 301 draws the line at 300.
        float x_left = viewPoints[0] + (viewPoints[4] - viewPoints[0]) / 3;
        float x_right = viewPoints[4] - (viewPoints[4] - viewPoints[0]) / 3;
        float y_top = viewPoints[1] + (viewPoints[5] - viewPoints[1]) / 3;
        float y_bottom = viewPoints[5] - (viewPoints[5] - viewPoints[1]) / 3;
        itemPoints = GetShapeRealPoints(canvas, item, false);
        float item_center_x = (itemPoints[0] + itemPoints[4]) / 2;
        float item_center_y = (itemPoints[1] + itemPoints[5]) / 2;

        drawVLineIfNear(canvas, item_center_x, x_center, 2.5f, viewPoints[1], viewPoints[7], mTipLineDotted);
        drawHLineIfNear(canvas, item_center_y, y_center, 2.5f, viewPoints[0], viewPoints[2], mTipLineDotted);
        // With mCenterLineOnly set, only the two centre lines can appear.
        if (mCenterLineOnly) {
            return;
        }
        drawHLineIfNear(canvas, item_center_y, y_top, 2.5f, viewPoints[0], viewPoints[2], mTipLineDotted);
        drawHLineIfNear(canvas, item_center_y, y_bottom, 2.5f, viewPoints[0], viewPoints[2], mTipLineDotted);

        drawVLineIfNear(canvas, item_center_x, x_left, 2.5f, viewPoints[1], viewPoints[7], mTipLineDotted);
        drawVLineIfNear(canvas, item_center_x, x_right, 2.5f, viewPoints[1], viewPoints[7], mTipLineDotted);
    }

    //中心点接近时在viewItemX处画一条竖线
    private boolean drawVLineIfNear(Canvas canvas, float pointX, float viewItemX, float width, float top, float bottom, boolean dotted) {
        boolean temp = false;
        if (Math.abs(pointX - viewItemX) < width) {
            drawDashLine(canvas, viewItemX, top, viewItemX, bottom, dotted, temp_paint);
            temp = true;
        }
        return temp;
    }

    //中心点接近时在viewItemY处画一条横线
    private boolean drawHLineIfNear(Canvas canvas, float pointY, float viewItemY, float width, float left, float right, boolean dotted) {
        boolean temp = false;
        if (Math.abs(pointY - viewItemY) < width) {
            drawDashLine(canvas, left, viewItemY, right, viewItemY, dotted, temp_paint);
            temp = true;
        }
        return temp;
    }

    private void drawDashLine(Canvas c, float sx, float sy, float ex, float ey,
                              boolean dotted, Paint paint) {
        PathEffect effects = null;
        if (dotted) {
            // Dashes are 10 pixels on and 10 off; the effect is cleared afterwards so later uses
            // of the shared paint draw solid lines.
            effects = new DashPathEffect(new float[]{10, 10}, 0);
        }
        paint.setPathEffect(effects);
        c.save();
        c.drawLine(sx, sy, ex, ey, paint);
        c.restore();
        paint.setPathEffect(null);
    }


    public int getCurSelItemIndex() {
        return mCurSelItemIndex;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();

        for (ShapeEx item : mItems) {
            DrawItem(canvas, item);
        }

        if (mCurSelItemIndex >= 0 && mCurSelItemIndex < mItems.size()) {
            ShapeEx item = mItems.get(mCurSelItemIndex);
            if (item.m_bmp != null) {
                // DrawRect must come first because it fills temp_dst for DrawButtons; buttons are
                // hidden while touching and guides are shown only then.
                DrawRect(canvas, item);

                if (!mIsTouch) {
                    DrawButtons(canvas, item);
                }
                if (mIsTouch) {
                    drawTipLine(canvas, item);
                }
            }
        }

        canvas.restore();
    }

    /**
     * Receives the view's user events; each call is skipped if no callback is set.
     */
    public interface ControlCallback {
        void onDragEnd();

        void setSelectedItem(int index);

        void OnViewTouch(boolean touchItem);

        void OnEditBtn();

        void onDelete(int index);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    protected BaseDrawView.ControlCallback mControlCallback;

    public void setControlCallback(BaseDrawView.ControlCallback controlCallback) {
        mControlCallback = controlCallback;
    }

    /**
     * No range check: -1 clears the selection, and out-of-range values simply draw no frame.
     */
    public void setCurSelItemIndex(int selIndex) {
        mCurSelItemIndex = selIndex;
        invalidate();
    }

    public void setTipLineUseDottedLine(boolean enable) {
        // Enabling also switches the view to a software layer; disabling leaves the layer type as
        // it is.
        if (enable) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mTipLineDotted = enable;
    }

    /**
     * Replaces the delete button by decoding the given resource; 0 removes it.
     */
    public void setDeleteRes(int res) {
        mDeleteRes = res;
        mDeleteBtn = InitBtn(mDeleteRes);
    }

    public void setRotateRes(int res) {
        mRotateRes = res;
        mRotateBtn = InitBtn(mRotateRes);
    }

    public void setEditRes(int res) {
        mEditRes = res;
        mEditBtn = InitBtn(mEditRes);
    }

    public void setRotateEnable(boolean enable) {
        mRotateEnable = enable;
    }

    public void setDrawTipLine(boolean enable) {
        mDrawTipLineEnable = enable;
    }

    public void setDrawRect(boolean enable) {
        mDrawRectEnable = enable;
    }

    public void setRectColor(int color) {
        mRectColor = color;
    }

    public void setCenterLineOnly(boolean only) {
        mCenterLineOnly = only;
    }

    public void setTouchMode(int mode) {
        mTouchMode = mode;
    }

    public void setMoveEnable(boolean enable) {
        mMoveEnable = enable;
    }
}
