/*
 * Adds a sticker layer to the base editing view that holds bitmap pendants and text pendants in
 * m_pendantArr and drives them by touch. Multi-finger events go through EvenDown and EvenMove, and
 * single-finger events through OddDown, OddMove and OddUp. In mode 8 these handlers pick, reorder,
 * flip, rotate, zoom or delete pendants and report each step to the PendantCallback that m_cb is
 * cast to. DrawToCanvas paints background, image, frame and bitmap pendants, then text pendants
 * from the shared textLayout and textPaint. A tween-driven Runnable pulls a released pendant back
 * into the clip rectangle or animates a scale change, and two GetOutputBmp variants render the
 * scene into a new bitmap.
 */
package com.elnenor.edit.widget.graffiti;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.MotionEvent;

import cn.garmevio.display.CoreViewV3;
import cn.garmevio.graphics.ShapeEx;
import cn.garmevio.imagecore.ProcessorV2;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.ImageUtils;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.transitions.TweenLite;

import com.elnenor.communityplayer.R;
import com.elnenor.edit.GraffitiPage;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.ScreenAdapter;

import java.util.ArrayList;

/**
 * The order of m_pendantArr is the stacking order: the last element is drawn last and hit-tested
 * first, and picking a pendant moves it to the end.
 */
public class PendanFunView extends CoreViewV3 {
    /**
     * While set through setTextIsOnDelete, OddMove skips moving the target, EvenMove skips
     * transforming text, and OddUp does not call beginDrag.
     */
    private boolean textIsOnDelete;
    /**
     * 17dp converted to pixels, so on a density of 3 it is 51; setMAX_WIDTH uses twice this value
     * as its floor.
     */
    public int minPadding;
    public int defaultSize;
    /**
     * When true, onTouchEvent returns false even in edit mode 1, so the view consumes no touches.
     */
    private boolean uiLocked = false;
    public Context context;
    /**
     * Set once a text pendant moves after the tap has been ruled out; while it is set,
     * DrawToCanvas drops its clip rectangle so dragged text stays visible outside it. OddUp clears
     * it.
     */
    private boolean isDragging = false;
    /**
     * Read by DrawToCanvas to decide whether text pendants are painted; setIsCanDrawText changes
     * it and OddUp turns it back on after a drag.
     */
    private boolean canDrawText = true;
    /**
     * Index of the text pendant in m_pendantArr, or -1; OddDown adjusts it when the list is
     * reordered and getTextIndex recomputes it.
     */
    public int textIndex = -1;
    /**
     * Screen rectangle set by setDisplayRect; it clips drawing, bounds the TouchImage(true) report
     * in OddDown, and is the area beginDrag tests a released pendant against.
     */
    public int clipX;
    public int clipY;
    public int clipWidth;
    public int clipHeight;
    /**
     * Wrap width passed to the StaticLayout of text pendants; it starts at the view width and
     * setDisplayRect replaces it with the display width.
     */
    public int maxWidth;
    /**
     * Extra hit area around text in GetSelectIndex when editMode is not 0; the horizontal margin
     * is scaled by ScreenAdapter, the vertical one is raw pixels.
     */
    public int hitMarginX = ScreenAdapter.adaptWidth1080(30);
    public int hitMarginY = 30;
    /**
     * Text colour that updateTextPendant forces when editMode is not 0; as an Android colour int,
     * -1 is opaque white.
     */
    public int defaultTextColor = -1;
    /**
     * 0 places text through calcPendantMatrix around its centre; any other value draws it
     * translated to m_x, m_y and hit-tests it with the margins above.
     */
    public int editMode = 0;
    public TextPaint textPaint = new TextPaint();
    /**
     * Toggled by startBlink; when true, drawTextPendant outlines the text with the dashed
     * borderPaint.
     */
    public boolean showCursor = false;
    /**
     * One-shot flag: the first drawTextPendant call clears it and starts the cursor blink.
     */
    public boolean shouldStartBlink = true;
    /**
     * Pointer count seen at the last down event; OddUp decrements it and never lets it go below 0.
     */
    public int pointerCount = 0;
    /**
     * Optional buttons, built in InitData only when their resource id is non-zero; a null button
     * is neither drawn nor hit-tested, and DrawButtons lets the rotation button use the corner of
     * a missing one.
     */
    protected ShapeEx deleteBtn;
    protected ShapeEx flipBtn;
    /**
     * These ids must be set before InitData runs, or the buttons are not created.
     */
    public int deleteBtnResId;
    public int flipBtnResId;
    /**
     * Distance a single finger may move from its down point before OddMove stops treating the
     * gesture as a tap.
     */
    protected int tapSlop = ScreenAdapter.adaptWidth1080(10);
    /**
     * One layout shared by all text pendants: updateTextLayout rebuilds it, and drawing,
     * hit-testing and centre sizing all read it.
     */
    public StaticLayout textLayout;

    /**
     * Set by beginDrag when the released pendant no longer overlaps the clip rectangle; OddUp
     * clears it and starts the return animation.
     */
    public boolean needsRecenter = false;
    /**
     * True from startScaleAnimation until its tween finishes; it suspends clipping in DrawToCanvas
     * and makes animUpdater send onScaleCommitted at the end.
     */
    private boolean isCommitPending = false;
    /**
     * True from a single-finger down until the finger moves past tapSlop; EvenDown clears it, so a
     * second finger also ends the tap.
     */
    private boolean isTapping;
    /**
     * Raised by endScaleAnimation and lowered by animUpdater when that tween finishes.
     */
    private boolean isResetting = false;

    /**
     * m_cb is cast to this type before these calls, so the callback given to InitData has to
     * implement it.
     */
    public interface PendantCallback extends CoreViewV3.ControlCallback {
        /**
         * Sent from OddDown with the selected pendant when the delete button is hit; the view
         * itself does not remove the pendant.
         */
        void onDeleteRequested(ShapeEx pendant);

        /**
         * Receives the tapped pendant's bitmap, which is null for a text pendant.
         */
        void onPendantTapped(Bitmap bmp);

        /**
         * Receives true on a mode-8 down inside the clip rectangle and false on every mode-8 up.
         */
        void TouchImage(boolean istouch);

        void onPendantReleased();

        void onTextEditBegin();

        /**
         * Receives the moving text pendant, the current selection index and the first pointer's
         * position.
         */
        void onTextDragged(ShapeEx textPendant, int textIndex, float x, float y);

        /**
         * Fired by animUpdater when a tween started by startScaleAnimation finishes.
         */
        void onScaleCommitted();
    }

    /**
     * Text sticker: m_ex holds the String, m_bmp stays null, and m_w and m_h hold the measured
     * line width and the text size rather than bitmap dimensions.
     */
    public static class TextPendant extends ShapeEx {
        public int color;
    }

    /**
     * Shared by the return and scale animations, so starting one replaces the other; animUpdater
     * stops when this is null.
     */
    private TweenLite tween;
    private ShapeEx animTarget;
    /**
     * Each frame sets a value to start minus delta times the tween position, so a delta is the
     * total amount subtracted by the end, and a zero delta leaves that property untouched.
     */
    private float animStartX, animStartY, animDeltaX, animDeltaY;
    private float animStartScale, animDeltaScale;

    /**
     * w becomes the first text wrap width. The 17dp and 40dp sizes are converted through the
     * display metrics, and borderPaint is built here as a 2-pixel white dashed stroke for the text
     * cursor outline.
     */
    public PendanFunView(Context context, int w, int h) {
        super(context, w, h);
        this.context = context;
        minPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, context.getResources().getDisplayMetrics());
        defaultSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
        maxWidth = w;
        CommonUtils.CancelViewGPU(this);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(getResources().getColor(R.color.white));
        borderPaint.setStrokeWidth(2);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setPathEffect(new DashPathEffect(new float[]{4, 6, 4, 6}, 0));
    }

    /**
     * Leaves a margin of 40 units scaled by ScreenAdapter and floors the result at 2 * minPadding;
     * with minPadding 51, any width that leaves less than 102 becomes 102.
     */
    private void setMAX_WIDTH(int maxWidth) {
        this.maxWidth = maxWidth - ScreenAdapter.adaptWidth1080(40);
        if (this.maxWidth < minPadding * 2) {
            this.maxWidth = minPadding * 2;
        }
    }


    /**
     * Places and draws the control buttons around the selected pendant. The pendant box is
     * translated and scaled about its on-screen centre, each corner is pushed out by half a button
     * and rotated by m_degree. Corners sit in pairs: top-left at 0 and 1, top-right at 2 and 3,
     * bottom-right at 4 and 5, bottom-left at 6 and 7. Zoom and flip use the top-right corner and
     * delete uses the top-left; the rotation button picks one. Each button's logic position is
     * then recovered through GetLogicPos.
     */
    @Override
    protected void DrawButtons(Canvas canvas, ShapeEx pendant) {
        if (pendant == null) {
            return;
        }

        temp_matrix.reset();
        float[] src = temp_point_src;
        // The pendant's centre goes through GetShowPos into dst; the scale here and every rotation
        // below pivot on dst.
        src[0] = pendant.m_x + pendant.m_centerX;
        src[1] = pendant.m_y + pendant.m_centerY;
        float[] dst = new float[2];
        GetShowPos(dst, temp_point_src);
        temp_matrix.postTranslate(dst[0] - pendant.m_centerX, dst[1] - pendant.m_centerY);
        temp_matrix.postScale(pendant.m_scaleX * m_origin.m_scaleX, pendant.m_scaleY * m_origin.m_scaleY, dst[0], dst[1]);
        // The unrotated pendant box, listed clockwise from the top-left corner.
        temp_src[0] = temp_src[1] = 0;
        temp_src[2] = pendant.m_w;
        temp_src[3] = 0;
        temp_src[4] = pendant.m_w;
        temp_src[5] = pendant.m_h;
        temp_src[6] = 0;
        temp_src[7] = pendant.m_h;
        temp_matrix.mapPoints(temp_dst, temp_src);
        float[] btnPt = new float[8];
        if (m_rotationBtn != null && m_hasRotationBtn) {
            // Push each corner outward by half the button size, so the button sits diagonally
            // outside the box.
            temp_src[0] = temp_dst[0] - m_rotationBtn.m_centerX;
            temp_src[1] = temp_dst[1] - m_rotationBtn.m_centerY;
            temp_src[2] = temp_dst[2] + m_rotationBtn.m_centerX;
            temp_src[3] = temp_dst[3] - m_rotationBtn.m_centerY;
            temp_src[4] = temp_dst[4] + m_rotationBtn.m_centerX;
            temp_src[5] = temp_dst[5] + m_rotationBtn.m_centerY;
            temp_src[6] = temp_dst[6] - m_rotationBtn.m_centerX;
            temp_src[7] = temp_dst[7] + m_rotationBtn.m_centerY;
            Matrix matrix = new Matrix();
            matrix.postRotate(pendant.m_degree, dst[0], dst[1]);
            matrix.mapPoints(btnPt, temp_src);
            float[] btnPt2 = new float[8];
            // Map the viewport rectangle to the screen; the rotation button must end up inside the
            // visible part of it.
            temp_src[0] = temp_src[1] = 0;
            temp_src[2] = m_viewport.m_w;
            temp_src[3] = 0;
            temp_src[4] = m_viewport.m_w;
            temp_src[5] = m_viewport.m_h;
            temp_src[6] = 0;
            temp_src[7] = m_viewport.m_h;
            GetShowMatrix(matrix, m_viewport);
            matrix.mapPoints(btnPt2, temp_src);
            // When the viewport lies entirely off the view, the rotation button is not drawn.
            if (btnPt2[0] < m_origin.m_w && btnPt2[1] < m_origin.m_h && btnPt2[4] > 0 && btnPt2[5] > 0) {
                // Clamp the viewport to the view, then shrink each axis by half a button per side
                // when it is larger than the button, so a button centred inside the area is fully
                // visible.
                float left = btnPt2[0] < 0 ? 0 : btnPt2[0];
                float top = btnPt2[1] < 0 ? 0 : btnPt2[1];
                float right = btnPt2[4] > m_origin.m_w ? m_origin.m_w : btnPt2[4];
                float bottom = btnPt2[5] > m_origin.m_h ? m_origin.m_h : btnPt2[5];
                if ((right - left) > m_rotationBtn.m_w) {
                    left += m_rotationBtn.m_centerX;
                    right -= m_rotationBtn.m_centerX;
                }
                if ((bottom - top) > m_rotationBtn.m_h) {
                    top += m_rotationBtn.m_centerY;
                    bottom -= m_rotationBtn.m_centerY;
                }
                float rtX = (left + right) / 2;
                float rtY = (top + bottom) / 2;
                // Corner preference: bottom-right, then bottom-left, then top-left if there is no
                // delete button, then top-right if neither a zoom nor a flip button is present.
                if (btnPt[4] > left && btnPt[4] < right && btnPt[5] > top && btnPt[5] < bottom) {
                    temp_point_src[0] = btnPt[4];
                    temp_point_src[1] = btnPt[5];
                } else if (btnPt[6] > left && btnPt[6] < right && btnPt[7] > top && btnPt[7] < bottom) {
                    temp_point_src[0] = btnPt[6];
                    temp_point_src[1] = btnPt[7];
                } else if (deleteBtn == null && btnPt[0] > left && btnPt[0] < right && btnPt[1] > top && btnPt[1] < bottom) {
                    temp_point_src[0] = btnPt[0];
                    temp_point_src[1] = btnPt[1];
                } else if ((m_nzoomBtn == null || !m_hasZoomBtn) && flipBtn == null && btnPt[2] > left && btnPt[2] < right && btnPt[3] > top && btnPt[3] < bottom) {
                    temp_point_src[0] = btnPt[2];
                    temp_point_src[1] = btnPt[3];
                } else {
                    // When no corner is inside, take the one nearest the centre of the visible
                    // area; corners owned by other buttons get 999999 so they lose. Equal
                    // distances resolve as bottom-right, top-right, bottom-left, then top-left.
                    float d3 = deleteBtn == null ? ImageUtils.Spacing(rtX - btnPt[0], rtY - btnPt[1]) : 999999;
                    float d4 = (m_nzoomBtn == null || !m_hasZoomBtn) && flipBtn == null ? ImageUtils.Spacing(rtX - btnPt[2], rtY - btnPt[3]) : 999999;
                    float d1 = ImageUtils.Spacing(rtX - btnPt[4], rtY - btnPt[5]);
                    float d2 = ImageUtils.Spacing(rtX - btnPt[6], rtY - btnPt[7]);
                    float d = Math.min(Math.min(Math.min(d3, d4), d1), d2);
                    if (d == d1) {
                        temp_point_src[0] = btnPt[4];
                        temp_point_src[1] = btnPt[5];
                    } else if (d == d4) {
                        temp_point_src[0] = btnPt[2];
                        temp_point_src[1] = btnPt[3];
                    } else if (d == d2) {
                        temp_point_src[0] = btnPt[6];
                        temp_point_src[1] = btnPt[7];
                    } else {
                        temp_point_src[0] = btnPt[0];
                        temp_point_src[1] = btnPt[1];
                    }
                }
                // The chosen screen point is the button's centre, so half the button size is
                // subtracted to get its top-left in logic space.
                GetLogicPos(temp_point_dst, temp_point_src);
                m_rotationBtn.m_x = temp_point_dst[0] - m_rotationBtn.m_centerX;
                m_rotationBtn.m_y = temp_point_dst[1] - m_rotationBtn.m_centerY;
                temp_paint.reset();
                temp_paint.setAntiAlias(true);
                temp_paint.setFilterBitmap(true);
                GetShowMatrixNoScale(temp_matrix, m_rotationBtn);
                canvas.drawBitmap(m_rotationBtn.m_bmp, temp_matrix, temp_paint);
            }
        }
        // temp_dst still holds the unrotated corners from above, so temp_matrix can be rebuilt
        // here as a pure rotation about dst.
        if (m_nzoomBtn != null && m_hasZoomBtn) {
            temp_src[0] = temp_dst[0] - m_nzoomBtn.m_centerX;
            temp_src[1] = temp_dst[1] - m_nzoomBtn.m_centerY;
            temp_src[2] = temp_dst[2] + m_nzoomBtn.m_centerX;
            temp_src[3] = temp_dst[3] - m_nzoomBtn.m_centerY;
            temp_src[4] = temp_dst[4] + m_nzoomBtn.m_centerX;
            temp_src[5] = temp_dst[5] + m_nzoomBtn.m_centerY;
            temp_src[6] = temp_dst[6] - m_nzoomBtn.m_centerX;
            temp_src[7] = temp_dst[7] + m_nzoomBtn.m_centerY;
            temp_matrix.reset();
            temp_matrix.postRotate(pendant.m_degree, dst[0], dst[1]);
            temp_matrix.mapPoints(btnPt, temp_src);
            temp_point_src[0] = btnPt[2];
            temp_point_src[1] = btnPt[3];
            GetLogicPos(temp_point_dst, temp_point_src);
            m_nzoomBtn.m_x = temp_point_dst[0] - m_nzoomBtn.m_centerX;
            m_nzoomBtn.m_y = temp_point_dst[1] - m_nzoomBtn.m_centerY;
            temp_paint.reset();
            temp_paint.setAntiAlias(true);
            temp_paint.setFilterBitmap(true);
            GetShowMatrixNoScale(temp_matrix, m_nzoomBtn);
            canvas.drawBitmap(m_nzoomBtn.m_bmp, temp_matrix, temp_paint);
        }
        // Flip takes the same top-right corner as zoom and is drawn after it.
        if (flipBtn != null) {
            temp_src[0] = temp_dst[0] - flipBtn.m_centerX;
            temp_src[1] = temp_dst[1] - flipBtn.m_centerY;
            temp_src[2] = temp_dst[2] + flipBtn.m_centerX;
            temp_src[3] = temp_dst[3] - flipBtn.m_centerY;
            temp_src[4] = temp_dst[4] + flipBtn.m_centerX;
            temp_src[5] = temp_dst[5] + flipBtn.m_centerY;
            temp_src[6] = temp_dst[6] - flipBtn.m_centerX;
            temp_src[7] = temp_dst[7] + flipBtn.m_centerY;
            temp_matrix.reset();
            temp_matrix.postRotate(pendant.m_degree, dst[0], dst[1]);
            temp_matrix.mapPoints(btnPt, temp_src);
            temp_point_src[0] = btnPt[2];
            temp_point_src[1] = btnPt[3];
            GetLogicPos(temp_point_dst, temp_point_src);
            flipBtn.m_x = temp_point_dst[0] - flipBtn.m_centerX;
            flipBtn.m_y = temp_point_dst[1] - flipBtn.m_centerY;
            temp_paint.reset();
            temp_paint.setAntiAlias(true);
            temp_paint.setFilterBitmap(true);
            GetShowMatrixNoScale(temp_matrix, flipBtn);
            canvas.drawBitmap(flipBtn.m_bmp, temp_matrix, temp_paint);
        }
        if (deleteBtn != null) {
            temp_src[0] = temp_dst[0] - deleteBtn.m_centerX;
            temp_src[1] = temp_dst[1] - deleteBtn.m_centerY;
            temp_src[2] = temp_dst[2] + deleteBtn.m_centerX;
            temp_src[3] = temp_dst[3] - deleteBtn.m_centerY;
            temp_src[4] = temp_dst[4] + deleteBtn.m_centerX;
            temp_src[5] = temp_dst[5] + deleteBtn.m_centerY;
            temp_src[6] = temp_dst[6] - deleteBtn.m_centerX;
            temp_src[7] = temp_dst[7] + deleteBtn.m_centerY;
            temp_matrix.reset();
            temp_matrix.postRotate(pendant.m_degree, dst[0], dst[1]);
            temp_matrix.mapPoints(btnPt, temp_src);
            temp_point_src[0] = btnPt[0];
            temp_point_src[1] = btnPt[1];
            GetLogicPos(temp_point_dst, temp_point_src);
            // Unlike the other buttons, the pushed-out top-left corner becomes the delete button's
            // own top-left, with no half-size offset.
            deleteBtn.m_x = temp_point_dst[0];
            deleteBtn.m_y = temp_point_dst[1];
            temp_paint.reset();
            temp_paint.setAntiAlias(true);
            temp_paint.setFilterBitmap(true);
            GetShowMatrixNoScale(temp_matrix, deleteBtn);
            canvas.drawBitmap(deleteBtn.m_bmp, temp_matrix, temp_paint);
        }
    }

    /**
     * Paints layers bottom to top: background, main image, frame, bitmap pendants in list order,
     * then text pendants. Text therefore always appears above every bitmap sticker, whatever its
     * position in the list.
     */
    @Override
    protected void DrawToCanvas(Canvas canvas, int mode) {
        canvas.save();

        // During a drag or a pending scale commit the clip is skipped, so content can show outside
        // the display rectangle.
        if (!isDragging && !isCommitPending) {
            canvas.clipRect(clipX, clipY, clipX + clipWidth, clipY + clipHeight);
        }
        canvas.setDrawFilter(temp_filter);

        ClipStage(canvas);

        DrawBK(canvas, m_bk, m_bkColor);

        DrawItem(canvas, m_img);

        DrawItem(canvas, m_frame);

        for (ShapeEx pendant : m_pendantArr) {
            if (!(pendant instanceof TextPendant)) {
                DrawItem(canvas, pendant);
            }
        }

        // Text pendants draw only when canDrawText is set; the bitmap pendants above are
        // unaffected.
        if (canDrawText) {
            for (ShapeEx pendant : m_pendantArr) {
                if (pendant instanceof TextPendant) {
                    drawTextPendant(canvas, (TextPendant) pendant);
                }
            }
        }
        canvas.restore();


    }


    /**
     * Handles a multi-finger down. It sends onTextEditBegin first, clears tap and single-finger
     * control state, and in mode 4 without a frame drops the target. A target already held from
     * the single-finger phase is primed for move-rotate-zoom with both down points and reported as
     * selected again; with no target, the base class picks one.
     */
    @Override
    protected void EvenDown(MotionEvent event) {
        ((PendantCallback) m_cb).onTextEditBegin();
        m_isTouch = true;
        m_isOddCtrl = false;
        isTapping = false;

        pointerCount = event.getPointerCount();
        if (m_operateMode == 4) {
            if (m_frame == null) {
                m_target = null;
                return;
            }
        }

        if (m_target != null) {
            Init_MRZ_Data(m_target, m_downX1, m_downY1, m_downX2, m_downY2);
            m_cb.SelectPendant(m_pendantCurSel);
            invalidate();
        } else {
            super.EvenDown(event);
        }
    }

    /**
     * Mode 1 zooms the target with Run_ZM2, and modes 4 and 8 move, rotate and zoom it with
     * Run_MRZ using the first two pointers. Text is transformed only while editMode is 0 and
     * textIsOnDelete is false, and a text move that is not a tap sets isDragging and reports the
     * first pointer.
     */
    @Override
    protected void EvenMove(MotionEvent event) {
        if (m_isTouch && m_target != null) {
            switch (m_operateMode) {
                case 1:
                    Run_ZM2(m_target, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    invalidate();
                    break;
                case 4:
                case 8: {
                    if (m_target instanceof TextPendant) {
                        if (editMode == 0) {
                            if (!textIsOnDelete) {
                                Run_MRZ(m_target, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                            }
                        }
                    } else {
                        Run_MRZ(m_target, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    }
                    if (m_cb != null) {
                        if (m_target instanceof TextPendant) {
                            if (!isTapping) {
                                isDragging = true;
                                ((PendantCallback) m_cb).onTextDragged(m_target, m_pendantCurSel, event.getX(), event.getY());
                            }
                            ((PendantCallback) m_cb).onTextEditBegin();

                        }
                    }

                    invalidate();
                    break;
                }
            }
        }
    }

    /**
     * Renders the scene into a new ARGB_8888 bitmap whose long side is max_side and whose aspect
     * matches the viewport. It temporarily rewrites m_origin so logic coordinates map onto the
     * output, asks the callback for full-size background, image, frame and pendant bitmaps, draws
     * and recycles each, and restores m_origin before returning. For a 1080x720 viewport and
     * max_side 2000 the ratio is 1.5, giving a 2000x1333 bitmap.
     */
    @Override
    public Bitmap GetOutputBmp(int max_side) {
        //计算舞台大小
        float ratio = (float) m_viewport.m_w / m_viewport.m_h;
        // Fit the long side: start from width max_side and switch to a fixed height when the
        // derived height is larger; a 720x1080 viewport with 2000 gives h2 2000 and w2 1333.3.
        float w2 = max_side, h2 = w2 / ratio;
        if (h2 > max_side) {
            h2 = max_side;
            w2 = h2 * ratio;
        }

        //备份数据
        ShapeEx mOrigin = (ShapeEx) m_origin.Clone();

        //构建输出矩阵
        m_origin.m_scaleX = w2 / m_viewport.m_w / m_viewport.m_scaleX;
        // scaleX was just set so that the viewport's displayed width maps onto w2; the same value
        // keeps the scale uniform.
        m_origin.m_scaleY = m_origin.m_scaleX;
        // Shift m_origin so the viewport's centre lands at the centre of the output bitmap.
        m_origin.m_x = (int) w2 / 2.0f - (m_viewport.m_x + m_viewport.m_centerX - m_origin.m_centerX) * m_origin.m_scaleX - m_origin.m_centerX;
        m_origin.m_y = (int) h2 / 2.0f - (m_viewport.m_y + m_viewport.m_centerY - m_origin.m_centerY) * m_origin.m_scaleY - m_origin.m_centerY;

        //==========================生成输出内容===============================

        //生成主照片输出图像
        Bitmap bmp_img = null;
        if (m_img != null) {
            float final_w = m_origin.m_scaleX * m_img.m_scaleX * m_img.m_w, final_h = m_origin.m_scaleY * m_img.m_scaleY * m_img.m_h;
            // A null or empty result means no photo is drawn; the callback may also return a
            // bitmap smaller than requested.
            bmp_img = m_cb.MakeOutputImg(m_img.m_ex, (int) (final_w + 0.5), (int) (final_h + 0.5));
            if (bmp_img == null || bmp_img.getWidth() <= 0 || bmp_img.getHeight() <= 0) {
                bmp_img = null;
            } else {
                // When the photo came back smaller, scale, output size and offset are rebuilt from
                // its real width so it is not upscaled; asking for 4000 pixels and getting 3000
                // shrinks w2 by the same factor of 0.75.
                if (Math.max(final_w, final_h) > Math.max(bmp_img.getWidth(), bmp_img.getHeight())) {
                    m_origin.m_scaleX = bmp_img.getWidth() / (m_img.m_w * m_img.m_scaleX);

                    m_origin.m_scaleY = m_origin.m_scaleX;
                    w2 = m_viewport.m_w * m_origin.m_scaleX * m_viewport.m_scaleX;
                    h2 = w2 / ratio;
                    m_origin.m_x = (int) w2 / 2.0f - (m_viewport.m_x + m_viewport.m_centerX - m_origin.m_centerX) * m_origin.m_scaleX - m_origin.m_centerX;
                    m_origin.m_y = (int) h2 / 2.0f - (m_viewport.m_y + m_viewport.m_centerY - m_origin.m_centerY) * m_origin.m_scaleY - m_origin.m_centerY;
                }
            }
        }

        //生成最终输出
        Bitmap bmp_output = Bitmap.createBitmap((int) w2, (int) h2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp_output);
        canvas.setDrawFilter(temp_filter);

        //绘制底色 和 背景图
        canvas.drawColor(m_bkColor);
        if (m_bk != null) {
            temp_paint.reset();
            temp_paint.setAntiAlias(true);
            temp_paint.setFilterBitmap(true);
            // The background is requested at output size and tiled over the whole bitmap with a
            // repeating shader.
            Bitmap bmp = m_cb.MakeOutputBK(m_bk.m_ex, (int) w2, (int) h2);
            if (bmp != null) {
                BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                temp_paint.setShader(shader);
                canvas.drawRect(0, 0, w2, h2, temp_paint);
                bmp.recycle();
            }
        }

        //主照片
        if (m_img != null && bmp_img != null && bmp_img != null) {
            GetOutputMatrix(temp_matrix, m_img, bmp_img);
            temp_paint.reset();
            temp_paint.setAntiAlias(true);
            temp_paint.setFilterBitmap(true);
            canvas.drawBitmap(bmp_img, temp_matrix, temp_paint);
            bmp_img.recycle();
        }

        //相框
        if (m_frame != null) {
            // The frame, like each pendant below, is requested at its final scaled size rounded to
            // the nearest pixel.
            float final_w = m_origin.m_scaleX * m_frame.m_scaleX * m_frame.m_w, final_h = m_origin.m_scaleY * m_frame.m_scaleY * m_frame.m_h;
            Bitmap frame = m_cb.MakeOutputFrame(m_frame.m_ex, (int) (final_w + 0.5), (int) (final_h + 0.5));

            if (frame != null) {
                GetOutputMatrix(temp_matrix, m_frame, frame);
                temp_paint.reset();
                temp_paint.setAntiAlias(true);
                temp_paint.setFilterBitmap(true);
                canvas.drawBitmap(frame, temp_matrix, temp_paint);
                frame.recycle();
            }
        }

        //插画
        ShapeEx pendant;
        Bitmap bmp;
        int size = m_pendantArr.size();
        // Pendants are drawn in list order, so the last one stays on top; a null result from the
        // callback skips that pendant.
        for (int i = 0; i < size; i++) {
            pendant = m_pendantArr.get(i);
            float final_w = m_origin.m_scaleX * pendant.m_scaleX * pendant.m_w, final_h = m_origin.m_scaleY * pendant.m_scaleY * pendant.m_h;
            bmp = m_cb.MakeOutputPendant(pendant.m_ex, (int) (final_w + 0.5), (int) (final_h + 0.5));
            if (bmp != null) {
                GetOutputMatrix(temp_matrix, pendant, bmp);
                temp_paint.reset();
                temp_paint.setAntiAlias(true);
                temp_paint.setFilterBitmap(true);
                canvas.drawBitmap(bmp, temp_matrix, temp_paint);
                bmp.recycle();
            }
        }

        //还原origin
        m_origin.Set(mOrigin);

        // m_origin was restored from the clone just above, so the on-screen view is unchanged by
        // the export.
        return bmp_output;
    }

    /**
     * Caps the pendant count by the VM heap limit in MiB: 96 or more gives 32, 64 or more 24, 32
     * or more 12, 24 or more 8, and anything smaller 6. A 128 MiB heap therefore allows 32
     * pendants.
     */
    @Override
    public int GetPendantMaxNum() {
        long maxMemory = Runtime.getRuntime().maxMemory();
        // 1048576 bytes is one MiB.
        maxMemory /= 1048576;
        if (maxMemory >= 96) {
            return 32;
        } else if (maxMemory >= 64) {
            return 24;
        } else if (maxMemory >= 32) {
            return 12;
        } else if (maxMemory >= 24) {
            return 8;
        } else {
            return 6;
        }
    }

    /**
     * Returns the index of the topmost shape under (x, y), scanning from the end of the list, or
     * -1. Bitmap shapes are tested by ProcessorV2.IsSelectTarget on their display matrix values.
     * Text shapes, which have no bitmap, map the point into local space through an inverted matrix
     * and test a box: in editMode 0 it spans -m_centerX to m_centerX and 0 to 2 * m_centerY,
     * otherwise 0 to m_w and 0 to the layout height, widened by the hit margins.
     */
    @Override
    protected int GetSelectIndex(ArrayList<? extends ShapeEx> shapes, float x, float y) {
        int j = shapes.size();
        int i;
        ShapeEx shape;
        Matrix matrix = new Matrix();
        Matrix _matrix;
        float[] dst = new float[2];
        for (i = j - 1; i >= 0; i--) {
            shape = shapes.get(i);
            if (shape.m_bmp == null) {
                if (editMode == 0) {
                    calcPendantMatrix(matrix, shape);
                    _matrix = new Matrix();
                    matrix.invert(_matrix);
                    _matrix.mapPoints(dst, new float[]{x, y});
                    // With m_centerX 100 and m_centerY 30, a local point (-50, 40) hits and (120,
                    // 40) misses.
                    if (dst[0] > -shape.m_centerX && dst[0] < shape.m_centerX && dst[1] > 0 && dst[1] < shape.m_centerY * 2) {
                        return i;
                    }
                } else {
                    GetShowMatrix(matrix, shape);
                    _matrix = new Matrix();
                    matrix.invert(_matrix);
                    _matrix.mapPoints(dst, new float[]{x, y});
                    // textLayout must already exist from updateTextLayout before this branch can
                    // run.
                    if (dst[0] > -hitMarginX && dst[0] < shape.m_w + hitMarginX
                            && dst[1] > -hitMarginY && dst[1] < textLayout.getHeight() + hitMarginY) {
                        return i;
                    }
                }
            } else {
                GetShowMatrix(matrix, shape);
                float[] temp = new float[9];
                matrix.getValues(temp);
                if (ProcessorV2.IsSelectTarget(temp, shape.m_w, shape.m_h, x, y)) {
                    return i;
                }
            }
        }

        return -1;
    }


    /**
     * After the base setup, decodes the delete and flip icons when their ids are set and records
     * their sizes and centres for drawing and hit tests. The resource must decode, since the
     * bitmap's width is read straight away.
     */
    @Override
    public void InitData(ControlCallback cb) {
        super.InitData(cb);
        if (deleteBtnResId != 0 ) {
            deleteBtn = new ShapeEx();
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), deleteBtnResId);
            deleteBtn.m_bmp = bmp;
            deleteBtn.m_w = bmp.getWidth();
            deleteBtn.m_h = bmp.getHeight();
            deleteBtn.m_centerX = deleteBtn.m_w / 2.0f;
            deleteBtn.m_centerY = deleteBtn.m_h / 2.0f;
        }
        if (flipBtnResId != 0) {
            flipBtn = new ShapeEx();
            Bitmap bmp2 = BitmapFactory.decodeResource(getResources(), flipBtnResId);
            flipBtn.m_bmp = bmp2;
            flipBtn.m_w = bmp2.getWidth();
            flipBtn.m_h = bmp2.getHeight();
            flipBtn.m_centerX = flipBtn.m_w / 2.0f;
            flipBtn.m_centerY = flipBtn.m_h / 2.0f;
        }
    }

    /**
     * Single-finger down, treated as a tap until proven otherwise. In mode 4 without a frame there
     * is no target. In mode 8 with a selection, the delete and flip buttons are checked first,
     * then rotation and zoom, then pendant picking. Button hits return early, so TouchImage(true)
     * is not sent for them.
     */
    @Override
    protected void OddDown(MotionEvent event) {
        m_isTouch = true;
        isTapping = true;
        pointerCount = event.getPointerCount();
        if (m_operateMode == 4) {
            if (m_frame == null) {
                m_target = null;
                return;
            }
        }
        if (m_operateMode == 8 && m_pendantCurSel >= 0) {
            if (deleteBtn != null) {
                if (IsClickBtn(deleteBtn, m_downX, m_downY)) {
                    m_target = deleteBtn;
                    if (m_cb != null) {
                        ((PendantCallback) m_cb).onDeleteRequested(m_pendantArr.get(m_pendantCurSel));
                    }
                    return;
                }
            }
            if (flipBtn != null) {
                if (IsClickBtn(flipBtn, m_downX, m_downY)) {
                    m_target = flipBtn;
                    ShapeEx pendant = m_pendantArr.get(m_pendantCurSel);
                    ShapeEx.Flip oldFlip = pendant.m_flip;
                    // Flip toggles between NONE and HORIZONTAL; a pendant flipped VERTICAL is left
                    // as it is.
                    if (oldFlip == ShapeEx.Flip.NONE) {
                        pendant.m_flip = ShapeEx.Flip.HORIZONTAL;
                    } else if (oldFlip == ShapeEx.Flip.HORIZONTAL) {
                        pendant.m_flip = ShapeEx.Flip.NONE;
                    }
                    invalidate();
                    return;
                }
            }
        }
        m_isTouch = true;
        switch (m_operateMode) {
            case 1: {    //移动整个舞台
                m_target = m_origin;
                Init_M_Data(m_target, m_downX, m_downY);
                break;
            }
            case 8: {    //操作贴纸
                if (m_pendantCurSel >= 0) {        //判断是否有选中的贴纸
                    // Rotation and zoom set m_isOddCtrl with type 1 or 2 so OddMove routes to
                    // Run_RZ or Run_NZ; rotation keeps the pendant's screen centre as the pivot.
                    if (m_rotationBtn != null && IsClickBtn(m_rotationBtn, m_downX, m_downY)) {
                        m_target = m_pendantArr.get(m_pendantCurSel);
                        m_isOddCtrl = true;
                        m_oddCtrlType = 1;
                        float[] src = new float[2];
                        src[0] = m_target.m_x + m_target.m_centerX;
                        src[1] = m_target.m_y + m_target.m_centerY;
                        float[] dst = new float[2];
                        GetShowPos(dst, src);
                        temp_showCX = dst[0];
                        temp_showCY = dst[1];
                        Init_RZ_Data(m_target, dst[0], dst[1], m_downX, m_downY);
                        return;
                    } else if (m_nzoomBtn != null && IsClickBtn(m_nzoomBtn, m_downX, m_downY)) {
                        m_target = m_pendantArr.get(m_pendantCurSel);
                        m_isOddCtrl = true;
                        m_oddCtrlType = 2;
                        Init_NZ_Data(m_target, m_downX, m_downY);
                        return;
                    }
                }
                // Picking a pendant moves it to the end of the list so it draws and hits on top,
                // and textIndex is adjusted to follow the move.
                int sel = GetSelectIndex(m_pendantArr, m_downX, m_downY);
                if (sel >= 0) {
                    m_target = m_pendantArr.get(sel);
                    if (m_target instanceof TextPendant) {
                        // The picked text pendant will sit at the last index. Picking a bitmap
                        // pendant below the text shifts the text down one place: list [A, T, B]
                        // with textIndex 1, picking A at 0, becomes [T, B, A] with textIndex 0.
                        textIndex = m_pendantArr.size() - 1;
                    } else {
                        if (textIndex > sel) {
                            textIndex--;
                        }
                    }
                    m_pendantArr.remove(sel);
                    m_pendantArr.add(m_target);
                    m_pendantCurSel = m_pendantArr.size() - 1;
                    m_isOddCtrl = false;
                    Init_M_Data(m_target, m_downX, m_downY);
                    m_cb.SelectPendant(m_pendantCurSel);
                    invalidate();
                } else {
                    // A down on empty space clears any selection and tells the callback.
                    if (m_pendantCurSel >= 0) {
                        m_pendantCurSel = -1;
                        m_cb.SelectPendant(m_pendantCurSel);
                        invalidate();
                    }
                    m_isOddCtrl = false;
                    m_target = null;
                }
                break;
            }
            case 4: {    //移动主图
                m_target = m_img;
                Init_M_Data(m_target, m_downX, m_downY);
                break;
            }
            default:
                m_target = null;
                break;
        }

        // Reports TouchImage(true) only when the down lands inside the clip rectangle.
        if (m_operateMode == 8) {
            float x = event.getX();
            float y = event.getY();
            if (x >= clipX && x <= clipX + clipWidth && y >= clipY && y <= clipY + clipHeight) {
                PendantCallback cb = (PendantCallback) m_cb;
                cb.TouchImage(true);
            }
        }
    }

    /**
     * Mode 1 pans m_origin with Run_M2, mode 4 moves the image with Run_M, and mode 8 rotates,
     * zooms or moves the pendant depending on the control chosen in OddDown. Text moved after the
     * tap ended sets isDragging and is reported through onTextDragged.
     */
    @Override
    protected void OddMove(MotionEvent event) {
        if (m_isTouch && m_target != null) {
            switch (m_operateMode) {
                case 1:
                    Run_M2(m_target, event.getX(), event.getY());
                    invalidate();
                    break;
                case 4:
                    Run_M(m_target, event.getX(), event.getY());
                    invalidate();
                    break;
                case 8:
                    if (m_isOddCtrl) {
                        switch (m_oddCtrlType) {
                            case 1:    //旋转
                                Run_RZ(m_target, temp_showCX, temp_showCY, event.getX(), event.getY());
                                break;
                            case 2: {    //缩放
                                Run_NZ(m_target, event.getX(), event.getY());
                                break;
                            }
                        }
                    } else {
                        if (!textIsOnDelete) {
                            Run_M(m_target, event.getX(), event.getY());
                        }
                    }
                    if (m_cb != null) {
                        if (m_target instanceof TextPendant) {
                            if (!isTapping) {
                                isDragging = true;
                                ((PendantCallback) m_cb).onTextDragged(m_target, m_pendantCurSel, event.getX(), event.getY());
                            }
                        }
                    }

                    invalidate();
                    break;
            }
        }

        // The first move farther than tapSlop from the down point ends the tap, and
        // onTextEditBegin is sent if the finger is then over any pendant; clearing isTapping keeps
        // this from repeating.
        if (isTapping) {
            if (ImageUtils.Spacing(m_downX - event.getX(), m_downY - event.getY()) > tapSlop) {
                isTapping = false;
                if (GetSelectIndex(m_pendantArr, event.getX(), event.getY()) >= 0) {
                    ((PendantCallback) m_cb).onTextEditBegin();
                }
            }
        }

    }

    /**
     * Ends a single-finger gesture. In mode 8 a tap on a pendant reports it with its bitmap, while
     * a moved target reports release and runs beginDrag, unless textIsOnDelete is set, to test
     * whether it must be pulled back. The base OddUp runs before TouchImage(false), and if
     * beginDrag set needsRecenter the return animation starts here.
     */
    @Override
    protected void OddUp(MotionEvent event) {
        // Text drawing is switched back on after a drag, since something may have turned it off
        // during the drag.
        if (isDragging) {
            canDrawText = true;
        }
        isDragging = false;
        if (m_isTouch && m_operateMode == 8) {
            if (isTapping) {
                int sel = GetSelectIndex(m_pendantArr, event.getX(), event.getY());
                if (sel >= 0) {
                    ((PendantCallback) m_cb).onTextEditBegin();
                    ((PendantCallback) m_cb).onPendantTapped(m_pendantArr.get(sel).m_bmp);
                }
            } else if (m_target != null) {
                ((PendantCallback) m_cb).onPendantReleased();
                if (!this.textIsOnDelete)
                    beginDrag(m_target);
            }
        }
        super.OddUp(event);

        if (m_operateMode == 8) {
            PendantCallback cb = (PendantCallback) m_cb;
            cb.TouchImage(false);
        }
        if (needsRecenter) {
            needsRecenter = false;
            startReturnAnimation();
        }
        // pointerCount is floored at 0 after the decrement.
        pointerCount--;
        if (pointerCount < 0) {
            pointerCount = 0;
        }
    }

    /**
     * Drops the callback reference first, then lets the base class release the rest.
     */
    @Override
    public void ReleaseMem() {
        m_cb = null;
        super.ReleaseMem();
    }

    /**
     * After the base sets the frame, and only when both image and frame exist, centres the image
     * on the origin and scales it to cover the viewport with rotation cleared. With a 1000x800
     * viewport at scale 1 and a 500x500 image, scale1 is 2 and scale2 is 1.6, so the larger 2 is
     * used and the height overflows.
     */
    @Override
    public void SetFrame(Object id, Bitmap frame) {
        super.SetFrame(id, frame);
        if (m_img == null || m_frame == null) {
            return;
        }
        //设定位置和缩放
        m_img.m_x = m_origin.m_centerX - m_img.m_centerX;
        m_img.m_y = m_origin.m_centerY - m_img.m_centerY;
        float scale1 = m_viewport.m_w * m_viewport.m_scaleX / m_img.m_w;
        float scale2 = m_viewport.m_h * m_viewport.m_scaleY / m_img.m_h;
        m_img.m_scaleX = (scale1 > scale2) ? scale1 : scale2;
        m_img.m_scaleY = m_img.m_scaleX;
        m_img.m_degree = 0;
    }

    /**
     * With null data the image goes back to the viewport's corner at its default scale; otherwise
     * it is centred and scaled to cover the viewport, as in SetFrame.
     */
    @Override
    public void SetFrame2(ShapeEx data) {
        super.SetFrame2(data);
        if (m_img != null) {
            if (data == null) {
                m_img.m_x = m_viewport.m_x;
                m_img.m_y = m_viewport.m_y;
                m_img.m_scaleX = m_img.DEF_SCALE;
                m_img.m_scaleY = m_img.m_scaleX;
                m_img.m_degree = 0;
            } else {
                m_img.m_x = m_origin.m_centerX - m_img.m_centerX;
                m_img.m_y = m_origin.m_centerY - m_img.m_centerY;
                float scale1 = m_viewport.m_w * m_viewport.m_scaleX / m_img.m_w;
                float scale2 = m_viewport.m_h * m_viewport.m_scaleY / m_img.m_h;
                m_img.m_scaleX = (scale1 > scale2) ? scale1 : scale2;
                m_img.m_scaleY = m_img.m_scaleX;
                m_img.m_degree = 0;
            }
        }
    }

    /**
     * Rescans the list and stores and returns the index of the last TextPendant found, or -1 when
     * there is none.
     */
    public int getTextIndex() {
        textIndex = -1;
        for (int i = 0; i < m_pendantArr.size(); i++) {
            if (m_pendantArr.get(i) instanceof TextPendant) {
                textIndex = i;
            }
        }
        return textIndex;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until m_drawable is set and the viewport has a positive size.
        if (m_drawable && m_viewport.m_w > 0 && m_viewport.m_h > 0) {
            DrawToCanvas(canvas, m_operateMode);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches reach the base handler only while GraffitiPage.editMode is 1 and the UI is
        // unlocked; otherwise false is returned and the event is not consumed.
        if (GraffitiPage.editMode == 1) {
            if (uiLocked) {
                return false;
            }
            return super.onTouchEvent(event);
        }
        return false;
    }

    public void setIsCanDrawText(boolean flag) {
        canDrawText = flag;
    }

    public void setTextIsOnDelete(boolean textIsOnDelete) {
        this.textIsOnDelete = textIsOnDelete;
    }

    public void setUILock(boolean lock) {
        uiLocked = lock;
    }

    /**
     * Listens to a value animated by AnimationHelper and toggles showCursor in bands: on at 10 to
     * 15, off at 30 to 35, on at 50 to 55, off at 70 to 75, on at 90 to 95. Between bands the
     * cursor keeps its last state, and each band may trigger several redraws through UpdateUI.
     */
    private void startBlink() {
        AnimationHelper.animateFloat(2000, 1, 100, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                if (f >= 10 && f <= 15) {
                    showCursor = true;
                    UpdateUI();
                } else if (f >= 30 && f <= 35) {
                    showCursor = false;
                    UpdateUI();
                } else if (f >= 50 && f <= 55) {
                    showCursor = true;
                    UpdateUI();
                } else if (f >= 70 && f <= 75) {
                    showCursor = false;
                    UpdateUI();
                } else if (f >= 90 && f <= 95) {
                    showCursor = true;
                    UpdateUI();
                } else if (f == 100) {
                    showCursor = false;
                    UpdateUI();
                }
            }
        });
    }

    /**
     * Dashed stroke used to outline text while showCursor is true; set up in the constructor.
     */
    private Paint borderPaint;


    /**
     * Works from the fresh index returned by getTextIndex rather than the stored one, then removes
     * the last text pendant and resets the index.
     */
    public void removeTextPendant() {
        if (getTextIndex() != -1) {
            m_pendantArr.remove(textIndex);
            textIndex = -1;
        }
    }


    /**
     * Rebuilds the shared textLayout from the pendant's text, then sets the pendant's centre to
     * half its measured width, capped at half of maxWidth, and half the layout height. A scale
     * outside MIN_SCALE to MAX_SCALE leaves everything unchanged. A width of 800 with maxWidth 600
     * gives m_centerX 300.
     */
    private void updateTextLayout(TextPendant textShape) {
        if (textShape.m_scaleX > textShape.MAX_SCALE || textShape.m_scaleX < textShape.MIN_SCALE) {
            return;
        }

        // Text wraps at maxWidth with line spacing multiplier 1 and no extra spacing; textPaint
        // must already hold this pendant's size and colour.
        textLayout = new StaticLayout((String) textShape.m_ex, textPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);

        if (textShape.m_w > maxWidth) {
            textShape.m_centerX = maxWidth / 2.0f;
        } else {
            textShape.m_centerX = textShape.m_w / 2.0f;
        }
        textShape.m_centerY = textLayout.getHeight() / 2.0f;
    }


    /**
     * Frame step for every pendant tween: applies start minus delta times progress to position and
     * scale, redraws, and reposts itself until the tween finishes. It then clears the deltas and
     * the tween and sends onScaleCommitted if a commit is pending. If the target is null or no
     * longer in m_pendantArr, it stops without reposting or clearing anything.
     */
    Runnable animUpdater = new Runnable() {
        @Override
        public void run() {
            if (tween == null) {
                return;
            }

            if (animTarget != null && m_pendantArr.contains(animTarget)) {
                if (animDeltaX != 0) {
                    // With animStartX 500 and animDeltaX 200, a tween position of 0.5 gives m_x
                    // 400 and a position of 1 gives 300.
                    animTarget.m_x = animStartX - animDeltaX * tween.getPos();
                }

                if (animDeltaY != 0) {
                    animTarget.m_y = animStartY - animDeltaY * tween.getPos();
                }

                if (animDeltaScale != 0) {
                    animTarget.m_scaleX = animStartScale - animDeltaScale * tween.getPos();
                    animTarget.m_scaleY = animStartScale - animDeltaScale * tween.getPos();
                }
                UpdateUI();

                if (!tween.isFinished()) {
                    post(animUpdater);
                } else {
                    animDeltaX = animDeltaY = 0;
                    animDeltaScale = 0;
                    tween = null;
                    if (isCommitPending) {
                        ((PendantCallback) m_cb).onScaleCommitted();
                        isCommitPending = false;
                    }
                    if (isResetting) {
                        isResetting = false;
                    }
                }
            }
        }
    };

    /**
     * Sets the clip rectangle and makes its width the text wrap width; text added afterwards is
     * laid out and placed against it.
     */
    public void setDisplayRect(int left, int top, int displayWidth, int displayHeight) {
        maxWidth = displayWidth;
        clipX = left;
        clipY = top;
        clipWidth = displayWidth;
        clipHeight = displayHeight;
    }

    /**
     * Exposes GetShowPos to callers outside the view.
     */
    public void mapShowPos(float[] out, float[] pos) {
        GetShowPos(out, pos);
    }

    /**
     * Starts a fresh tween that applies the deltas beginDrag computed; an axis with a zero delta
     * does not move.
     */
    public void startReturnAnimation() {
        tween = new TweenLite();
        tween.Init(0, 1, 250);
        tween.start(18);
        post(animUpdater);
    }

    /**
     * Draws the shared layout for one text pendant. In editMode 0 the canvas takes
     * calcPendantMatrix; since textPaint is centre-aligned, local x runs from -m_centerX to
     * m_centerX, and the cursor outline spans that width plus a small pad, down to the layout
     * height. In other modes the canvas is only translated to m_x, m_y. The first call starts the
     * cursor blink.
     */
    protected void drawTextPendant(Canvas canvas, TextPendant shape) {
        if (shape == null || shape.m_ex == null)
            return;
        calcPendantMatrix(temp_matrix, shape);

        canvas.save();
        if (editMode != 0) {
            canvas.translate((int) shape.m_x, (int) shape.m_y);

        } else {
            canvas.concat(temp_matrix);
        }
        textLayout.draw(canvas);
        if (showCursor) {
            canvas.drawRect(-ScreenAdapter.adaptWidth1080(2) - shape.m_centerX, 0,
                    shape.m_centerX * 2 + ScreenAdapter.adaptWidth1080(2) - shape.m_centerX,
                    textLayout.getHeight(), borderPaint);
        }

        canvas.restore();

        if (shouldStartBlink) {
            shouldStartBlink = false;
            startBlink();
        }
    }

    /**
     * Builds a pendant's screen matrix into the given matrix and returns it. An optional mirror
     * inside the m_w by m_h box comes first, then a translation, then scale by pendant and origin
     * scale and rotation by m_degree, both about the point where local x 0 lands, at the shape's
     * vertical centre. With screen centre (400, 300), m_centerX 100 and m_centerY 20, local (0, 0)
     * goes to (300, 280) and the pivot is (300, 300).
     */
    public Matrix calcPendantMatrix(Matrix matrix, ShapeEx shape) {
        float[] temp_point_src = new float[2];
        temp_point_src[0] = shape.m_x + shape.m_centerX;
        temp_point_src[1] = shape.m_y + shape.m_centerY;
        float[] temp_point_dst = new float[2];
        GetShowPos(temp_point_dst, temp_point_src);
        matrix.reset();
        // The mirror maps y to m_h - y, so the flipped box still spans 0 to m_h.
        if (shape.m_flip == ShapeEx.Flip.VERTICAL) {
            float[] fs = new float[]{1, 0, 0, 0, -1, shape.m_h, 0, 0, 1};//各分量的含意分别是水平缩放,水平倾斜,平移(X轴),垂直倾斜,垂直缩放，平移(Y轴),X方向上的透视,Y方向上的透视,透视系统固定为1
            matrix.setValues(fs);
        } else if (shape.m_flip == ShapeEx.Flip.HORIZONTAL) {
            // The mirror maps x to m_w - x; with m_w 200, local x 50 becomes 150.
            float[] fs = new float[]{-1, 0, shape.m_w, 0, 1, 0, 0, 0, 1};
            matrix.setValues(fs);
        }
        matrix.postTranslate(temp_point_dst[0] - shape.m_centerX, temp_point_dst[1] - shape.m_centerY);
        temp_point_dst[0] -= shape.m_centerX;
        matrix.postScale(shape.m_scaleX * m_origin.m_scaleX,
                shape.m_scaleY * m_origin.m_scaleY, temp_point_dst[0], temp_point_dst[1]);
        matrix.postRotate(shape.m_degree, temp_point_dst[0], temp_point_dst[1]);
        return matrix;
    }

    /**
     * Resets textPaint to the new size and colour with centre alignment, measures the text and
     * builds the layout. The pendant is placed at the horizontal centre of m_origin and vertically
     * centred in the clip rectangle, then appended on top; its index is stored in textIndex and
     * returned. MAX_SCALE is the screen width divided by the text size, so larger text can scale
     * up less.
     */
    public int addTextPendant(String text, int textSize, int color) {
        TextPendant pendant = new TextPendant();
        pendant.color = color;
        textPaint.reset();
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(color);
        pendant.m_ex = text;
        pendant.color = color;
        pendant.m_bmp = null;
        // m_h holds the text size and m_w the single-line width; measureTextPendant then replaces
        // m_w for multi-line text.
        pendant.m_h = textSize;
        pendant.m_w = (int) textPaint.measureText(text);
        pendant.MAX_SCALE = ShareData.m_screenRealWidth / textSize;
        pendant.MIN_SCALE = 0.001f;
        measureTextPendant(pendant);
        updateTextLayout(pendant);
        pendant.m_x = m_origin.m_w / 2.0f;
        // Subtracting m_centerY, half the layout height, centres the block in the clip rectangle;
        // clipY 100, clipHeight 600 and a layout height of 120 give m_y 340.
        pendant.m_y = clipY + clipHeight / 2.0f - pendant.m_centerY;
        m_pendantArr.add(pendant);
        textIndex = m_pendantArr.size() - 1;
        return textIndex;
    }

    /**
     * Sets m_w to the width of the widest line when the text splits into several lines, and
     * otherwise to the width of the whole string. "ab\ncdef" measures both lines and keeps the
     * width of cdef, while "abc\n" splits into one piece and keeps the whole-string width.
     */
    private void measureTextPendant(TextPendant shape) {
        String text = (String) shape.m_ex;
        shape.m_w = (int) textPaint.measureText(text);
        if (text.indexOf("\n") != -1) {
            String[] texts = text.split("\n");
            if (texts.length > 1) {
                shape.m_w = (int) textPaint.measureText(texts[0]);
                int w;
                for (int i = 1; i < texts.length; i++) {
                    w = (int) textPaint.measureText(texts[i]);
                    if (w > shape.m_w) {
                        shape.m_w = w;
                    }
                }
            }
        }
    }

    /**
     * Export in which the long side equals the main image's long side, drawing the bitmaps the
     * background, image, frame and pendants already hold instead of requesting new ones from the
     * callback. m_origin is rewritten and restored just as in the sized variant, and m_img must be
     * set because its size is read first.
     */
    @Override
    public Bitmap GetOutputBmp() {
        //取原图最大边
        int max = m_img.m_w > m_img.m_h ? m_img.m_w : m_img.m_h;
        //计算舞台大小
        float ratio = (float) m_viewport.m_w / m_viewport.m_h;
        // An image of 3000x2000 with a 1080x1920 viewport gives ratio 0.5625; width 3000 would
        // need height 5333, so the height becomes 3000 and the width 1687.5.
        float w2 = max, h2 = w2 / ratio;
        if (h2 > max) {
            h2 = max;
            w2 = h2 * ratio;
        }
        //备份数据
        ShapeEx mOrigin = (ShapeEx) m_origin.Clone();

        //构建输出矩阵
        m_origin.m_scaleX = w2 / m_viewport.m_w / m_viewport.m_scaleX;
        m_origin.m_scaleY = m_origin.m_scaleX;
        m_origin.m_x = (int) w2 / 2.0f - (m_viewport.m_x + m_viewport.m_centerX - m_origin.m_centerX) * m_origin.m_scaleX - m_origin.m_centerX;
        m_origin.m_y = (int) h2 / 2.0f - (m_viewport.m_y + m_viewport.m_centerY - m_origin.m_centerY) * m_origin.m_scaleY - m_origin.m_centerY;

        //==========================生成输出内容===============================


        //生成最终输出
        Bitmap bmp_output = Bitmap.createBitmap((int) w2, (int) h2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp_output);
        canvas.setDrawFilter(temp_filter);

        //绘制底色 和 背景图
        canvas.drawColor(m_bkColor);
        if (m_bk != null) {
            temp_paint.reset();
            temp_paint.setAntiAlias(true);
            temp_paint.setFilterBitmap(true);
            Bitmap bmp_bk = m_bk.m_bmp;
            if (bmp_bk != null) {
                BitmapShader shader = new BitmapShader(bmp_bk, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                temp_paint.setShader(shader);
                canvas.drawRect(0, 0, w2, h2, temp_paint);
                bmp_bk.recycle();
            }
        }

        //主照片
        if (m_img != null) {
            Bitmap bmp_img = m_img.m_bmp;
            if (bmp_img != null) {
                GetOutputMatrix(temp_matrix, m_img, bmp_img);
                temp_paint.reset();
                temp_paint.setAntiAlias(true);
                temp_paint.setFilterBitmap(true);
                canvas.drawBitmap(bmp_img, temp_matrix, temp_paint);
                bmp_img.recycle();
            }
        }

        //相框
        if (m_frame != null) {
            Bitmap bmp = m_frame.m_bmp;
            if (bmp != null) {
                GetOutputMatrix(temp_matrix, m_frame, bmp);
                temp_paint.reset();
                temp_paint.setAntiAlias(true);
                temp_paint.setFilterBitmap(true);
                canvas.drawBitmap(bmp, temp_matrix, temp_paint);
                bmp.recycle();
            }
        }

        //插画
        ShapeEx pendant;
        Bitmap bmp;
        int size = m_pendantArr.size();
        for (int i = 0; i < size; i++) {
            pendant = m_pendantArr.get(i);
            // Text pendants have a null m_bmp and are left out of this export.
            bmp = pendant.m_bmp;
            if (bmp != null) {
                GetOutputMatrix(temp_matrix, pendant, bmp);
                temp_paint.reset();
                temp_paint.setAntiAlias(true);
                temp_paint.setFilterBitmap(true);
                canvas.drawBitmap(bmp, temp_matrix, temp_paint);
                bmp.recycle();
            }
        }

        //还原origin
        m_origin.Set(mOrigin);

        return bmp_output;
    }

    /**
     * In editMode 0 applies the colour and, for a size other than -1 or 0, sets it on textPaint,
     * stores it as m_h, recomputes MAX_SCALE and resets the scale to 1. In other modes the colour
     * becomes defaultTextColor. A size of -1 leaves text, width and layout unchanged, while 0
     * updates the text but keeps the current size.
     */
    public void updateTextPendant(TextPendant textPendant, String text, int textSize, int color) {
        if (editMode == 0) {
            textPendant.color = color;
            if (textSize != -1 && textSize != 0) {
                textPaint.setTextSize(textSize);
                textPendant.m_h = textSize;
                textPendant.MAX_SCALE = ShareData.m_screenRealWidth / textSize;
                textPendant.m_scaleX = 1;
                textPendant.m_scaleY = 1;
            }
            textPendant.color = color;
        } else {
            textPendant.color = defaultTextColor;
        }
        textPaint.setColor(textPendant.color);
        if (textSize != -1) {
            textPendant.m_ex = text;
            measureTextPendant(textPendant);
            updateTextLayout(textPendant);
        }
    }


    /**
     * Records the target's start position and tests whether its on-screen box, shrunk on each side
     * by 10 scaled units times its scale, still overlaps the clip rectangle. If it does not,
     * needsRecenter is set and the deltas are computed for startReturnAnimation. With m_x 900 and
     * an m_origin width of 1080, animDeltaX is 360, so m_x ends at 540.
     */
    public void beginDrag(ShapeEx target) {
        animTarget = target;
        animStartX = animTarget.m_x;
        animStartY = animTarget.m_y;

        float targetMinX = animStartX;
        // From this value the vertical delta ends at m_y = clipY + clipHeight / 2 - 2 * m_centerY;
        // clipY 100, clipHeight 600 and m_centerY 60 end at 280.
        float targetMinY = animStartY + animTarget.m_centerY;

        Matrix mapMatrix = calcPendantMatrix(new Matrix(), animTarget);
        float inset = ScreenAdapter.adaptWidth1080(10);
        RectF textClipViewRectF = new RectF(clipX, clipY, clipX + clipWidth, clipY + clipHeight);
        // Local text box as drawn by drawTextPendant, centred on x 0 and starting at y 0.
        RectF targetRectF = new RectF(-animTarget.m_centerX, 0, animTarget.m_centerX, animTarget.m_centerY * 2);
        RectF targetRectF2 = new RectF();
        mapMatrix.mapRect(targetRectF2, targetRectF);
        targetRectF2.left += inset * animTarget.m_scaleX;
        targetRectF2.top += inset * animTarget.m_scaleY;
        targetRectF2.right -= inset * animTarget.m_scaleX;
        targetRectF2.bottom -= inset * animTarget.m_scaleY;

        if (!textClipViewRectF.intersect(targetRectF2)) {
            needsRecenter = true;
        } else {
            needsRecenter = false;
        }

        if (needsRecenter) {
            animDeltaX = targetMinX - m_origin.m_w / 2.0f;
            animDeltaY = targetMinY - (clipY + clipHeight / 2.0f - animTarget.m_centerY);
        }
    }


    /**
     * Animates the current m_target with the given deltas: by the animUpdater formula, m_x drops
     * by originalScaledWidth, m_y by scaledWidthDelta and the scale by scaleDelta at the end. It
     * marks a commit as pending, which lifts clipping during the tween and sends onScaleCommitted
     * when it finishes.
     */
    public void startScaleAnimation(float originalScaledWidth, float scaledWidthDelta, float scaleDelta) {
        isCommitPending = true;
        animTarget = m_target;
        animStartX = m_target.m_x;
        animStartY = m_target.m_y;
        animStartScale = m_target.m_scaleX;

        animDeltaX = originalScaledWidth;
        animDeltaY = scaledWidthDelta;
        animDeltaScale = scaleDelta;

        tween = new TweenLite();
        tween.Init(0, 1, 200);
        tween.start(513);
        post(animUpdater);
    }

    /**
     * Tweens the target's scale from its current value back to the start scale recorded by
     * startScaleAnimation: a start of 1.0 now at 1.5 gives delta 0.5, and the scale moves from 1.5
     * to 1.0. It clears the pending commit so onScaleCommitted is not sent, and it leaves the
     * position deltas alone; they are zero once an earlier tween has finished.
     */
    public void endScaleAnimation() {
        isResetting = true;
        isCommitPending = false;
        animTarget = m_target;
        float newScale = animTarget.m_scaleX;
        animDeltaScale = newScale - animStartScale;
        animStartScale = newScale;

        tween = new TweenLite();
        tween.Init(0, 1, 200);
        tween.start(513);
        post(animUpdater);
    }

}
