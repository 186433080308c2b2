/*
 * Extends an image view with double-tap zoom, animated zoom to a chosen face, and a selection mode
 * (mode 8) where the image is dimmed everywhere except the face boxes from
 * FaceFeatureCache.faceRects. updateCellRects scales each face box by the bitmap size, stretches
 * its height to 4/3 of its width, and maps it through origin.matrix and img.matrix into cellRects,
 * which drawCells and findCellIndex both read. Touches run down, move, then up, and up ends in
 * either a cell click or a double-tap check. A zoom first calls initAnim, then clampTranslation
 * fixes the edge offsets, then animateZoomTo or stepZoomAnimation reposts itself each millisecond
 * until the tween ends and resetRunnable sets animFinished.
 */
package com.elnenor.edit.widget.face;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import cn.garmevio.tianutils.ImageUtils;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.transitions.TweenLite;

import com.elnenor.edit.widget.graffiti.BeautyViewEx;

import java.util.ArrayList;

public class BeautyCommonViewEx extends BeautyViewEx{

    /**
     * Face boxes in mapped view coordinates, rebuilt by updateCellRects, in the same order as
     * FaceFeatureCache.faceRects, so a list index is also a face index.
     */
    protected ArrayList<RectF> cellRects = new ArrayList<RectF>();
    protected Path rectPath = new Path();
    /**
     * Dashes of 12px drawn and 6px skipped, used for the face box outlines.
     */
    protected PathEffect dashEffect = new DashPathEffect(new float[]{12f, 6f}, 1f);

    protected CommonViewListener listener;
    protected long lastTapTime = 0L;
    protected float downX = 0f;
    protected float downY = 0f;
    /**
     * Distance in pixels past which a press counts as a drag. It also bounds how far apart the two
     * taps of a double tap may be.
     */
    protected int touchSlop;
    // 按下后未移动、未多指触摸时才可作为点击
    protected boolean canTap = true;

    protected float[] sourcePoints; // 图像顶点及人脸框在图像上的坐标
    protected float[] mappedPoints; // sourcePoints经整体变换后的坐标

    /**
     * Value 8 turns on the face-cell overlay in onDraw and cell hit-testing in onActionUp. -1
     * switches both off.
     */
    protected int mode = -1;

    /**
     * Index into cellRects of the face drawn in highlightColor. -1 means no face is selected.
     */
    public int selectedIndex = -1;
    protected int highlightColor;
    public boolean showSelected = true;
    /**
     * Zoom factor a double tap asks for when zooming in. handleDoubleTap lowers it if the result
     * would reach maxScale.
     */
    protected float maxZoom = 2f;

    /**
     * Zoom focus in logic coordinates, shared by handleDoubleTap, zoomToSelected and
     * zoomToFocusRunnable.
     */
    protected float focusX;
    protected float focusY;
    /**
     * Edge-correction offsets written by clampTranslation and applied by animateZoomTo in
     * proportion to tween progress. resetRunnable sets them back to zero.
     */
    protected float offsetX;
    protected float offsetY;

    /**
     * Frame callback for the centring zoom. stepZoomAnimation reposts it until the tween finishes.
     */
    protected Runnable animRunnable = new Runnable() {
        @Override
        public void run() {
            stepZoomAnimation();
        }
    };

    /**
     * Frame callback for the focus zoom. It reads focusX/focusY on every frame, so those values
     * must stay unchanged while the animation runs.
     */
    protected Runnable zoomToFocusRunnable = new Runnable() {
        @Override
        public void run() {
            animateZoomTo(focusX, focusY);
        }
    };

    /**
     * Runs one frame after an animation ends. onActionUp ignores taps until animFinished is true
     * again.
     */
    protected Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            animFinished = true;
            focusY = 0;
            focusY = 0;
            offsetX = 0;
            offsetY = 0;
        }
    };

    public BeautyCommonViewEx(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        // The 20px slop is converted for the current screen density.
        touchSlop = ShareData.PxToDpi_xhdpi(20);
        // A maxScale of 3 puts the double-tap threshold (1+maxScale)/2 at 2.
        maxScale = 3f;
        minScale = 0.5f;
        highlightColor = Color.parseColor("#196eff");
    }

    @Override
    public void release() {
        super.release();
        // Nulling the runnables and the listener lets the view drop references to its owner once
        // it is released.
        zoomToFocusRunnable = null;
        animRunnable = null;
        resetRunnable = null;
        listener = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The overlay is drawn only in selection mode and only when an image is loaded.
        if (mode == 8 && img != null) {
            drawCells(canvas);
        }
    }

    @Override
    protected void onCancelTouch(MotionEvent event) {
        curTarget = defaultTarget;
        super.onCancelTouch(event);
        // Set after the base handling, so a cancelled gesture can never end in a tap or double
        // tap.
        canTap = false;
    }

    @Override
    protected void onPointerMove(MotionEvent event) {
        super.onPointerMove(event);
    }

    @Override
    protected void onPointerDown(MotionEvent event) {
        super.onPointerDown(event);
    }

    @Override
    protected void onActionDown(MotionEvent event) {
        // Each new gesture goes back to the default target before the base class handles the
        // press.
        curTarget = defaultTarget;
        super.onActionDown(event);
        canTap = true;
        // If no move or up event intervenes, the long press fires OnClick after 500ms.
        postDelayed(longPressRunnable, 500);
    }

    private boolean clicked;
    private boolean moved = false;
    /**
     * Fires OnClick once for a press held in place. The clicked flag stops onActionMove from
     * firing it a second time.
     */
    Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if ((listener != null) && !clicked && !moved) {
                clicked = true;
                listener.OnClick();
            }
        }
    };

    @Override
    protected void onActionMove(MotionEvent event) {
        if (!clicked) {
            // A move event that stays within 20px of the press point at least 500ms after the
            // press counts as a long press. Once clicked is set, later moves in this gesture skip
            // all handling, including the base-class drag.
            clicked = isTapWithin(touchDownX, touchDownY, event.getX(), event.getY(), event.getDownTime(), event.getEventTime(), 500);
            if (clicked&&!moved) {
                if (listener != null) {
                    listener.OnClick();
                }
            } else {
                super.onActionMove(event);
                // Going past touchSlop in either direction marks the gesture as a drag. That
                // blocks both the long press and any tap handling in onActionUp.
                if (ImageUtils.Spacing(touchDownX-event.getX(), touchDownY-event.getY()) > touchSlop){
                    canTap = false;
                    moved = true;
                }
            }
        }
    }

    @Override
    protected void onActionUp(MotionEvent event) {
        // Per-gesture flags are cleared here, and the pending long press is cancelled when a
        // listener is set.
        moved = false;
        if(listener != null){
            listener.onTouchEnd();
            clicked = false;
            removeCallbacks(longPressRunnable);
        }
        // Drags and taps made during an animation are passed to the base class and also break any
        // double-tap sequence.
        if (!canTap || !animFinished) {
            lastTapTime = 0L; // 不是双击，重置
            super.onActionUp(event);
            return;
        }

        if (mode == 8) {
            // Hit-testing uses the press position, not the release position.
            int cell = findCellIndex(touchDownX, touchDownY);
            if (cell != -1) {
                // Leaving selection mode here hides the overlay. When a listener is set, the base
                // up handling is skipped.
                mode = -1;
                if (listener != null) {
                    listener.onCellClick(cell);
                    return;
                }
            }else {
                handleDoubleTap(event);
            }
        } else {
            handleDoubleTap(event);
        }
        super.onActionUp(event);
    }

    /**
     * Precomputes the edge correction for a zoom of targetScale around (x, y). It first scales
     * img.matrix around the focus and moves the focus to the view centre, then measures the gaps.
     * img.matrix stays changed afterwards, and the callers run it after initAnim.
     */
    protected void clampTranslation(float x, float y) {
        PointF objFocus = new PointF(x, y), camFocus = new PointF();
        // The logic-space focus is brought into the space of img.matrix by undoing origin.matrix.
        invMapPoint(camFocus, objFocus, new Matrix[]{origin.matrix});
        img.matrix.postScale(targetScale, targetScale, camFocus.x, camFocus.y);
        camFocus.set(getWidth()/2f, getHeight()/2f);
        toLogicPoint(camFocus, camFocus);
        invMapPoint(camFocus, camFocus, new Matrix[]{origin.matrix});
        invMapPoint(objFocus, objFocus, new Matrix[]{origin.matrix});
        float offsetX = camFocus.x - objFocus.x, offsetY = camFocus.y - objFocus.y;
        img.matrix.postTranslate(offsetX, offsetY);

        // vRect is the transformed image in logic coordinates. If it is smaller than the view on
        // both axes, minRect stays empty and the offsets keep their previous values.
        RectF vRect = getCurImgLogicRect(), minRect = new RectF();
        // 先确定最小可视区域
        if (vRect.width() >= getWidth() * 1f && vRect.height() >= getHeight() * 1f) {
            // 宽高都大于View，则minRect为View的RectF
            minRect.set(0, 0, getWidth(), getHeight());
        } else if (vRect.width() < getWidth() * 1f && vRect.height() >= getHeight() * 1f) {
            // 宽小于View，高大于 -> 最小宽需要占满View
            float curCamScale = vRect.width() / img.bmp.getWidth();
            // The image rect at the current scale gives the horizontal span the image should fill
            // when it is narrower than the view.
            RectF curCamRect = getShowRectByScale(curCamScale);
            minRect.set(curCamRect.left, 0, curCamRect.left + curCamRect.width(), getHeight());
        } else if (vRect.width() >= getWidth() * 1f && vRect.height() < getHeight() * 1f) {
            // 宽大于View，高小于 -> 最小高需要占满View
            float curCamScale = vRect.width() / img.bmp.getWidth();
            // The scale comes from the width in this case too, and the vertical span is taken from
            // the resulting rect.
            RectF curCamRect = getShowRectByScale(curCamScale);
            minRect.set(0, curCamRect.top, getWidth(), curCamRect.top + curCamRect.height());
        }

        // Both rects are brought into img.matrix space so the offsets can be used with
        // postTranslate.
        toLogicRect(minRect, minRect);
        invMapRect(vRect, vRect, new Matrix[]{origin.matrix});
        invMapRect(minRect, minRect, new Matrix[]{origin.matrix});

        // 再根据最小可视区域计算平移量
        if (!minRect.isEmpty()) {
            // A corner of the image inside minRect means a gap on two sides, so both axes are
            // shifted. Example: minRect.left=0 and vRect.left=100 give offsetX=-100, which moves
            // the image left to close the gap.
            if (minRect.contains(vRect.left, vRect.top)) {
                // 左上角交界，横竖移动
                this.offsetX = minRect.left - vRect.left;
                this.offsetY = minRect.top - vRect.top;
            } else if (minRect.contains(vRect.left, vRect.bottom)) {
                // 左下角交界
                this.offsetX = minRect.left - vRect.left;
                this.offsetY = minRect.bottom - vRect.bottom;
            } else if (minRect.contains(vRect.right, vRect.top)) {
                // 右上角交界
                this.offsetX = minRect.right - vRect.right;
                this.offsetY = minRect.top - vRect.top;
            } else if (minRect.contains(vRect.right, vRect.bottom)) {
                // 右下角交界
                this.offsetX = minRect.right - vRect.right;
                this.offsetY = minRect.bottom - vRect.bottom;
            } else if (minRect.contains(vRect.left, minRect.top)) {
                // 左与minRect的上下边交界，水平移动
                this.offsetX = minRect.left - vRect.left;
                // Only the left edge leaves a gap, so the image moves horizontally only.
                this.offsetY = 0;
            } else if (minRect.contains(vRect.right, minRect.top)) {
                // 右与minRect的上下边交界
                this.offsetX = minRect.right - vRect.right;
                this.offsetY = 0;
            } else if (minRect.contains(minRect.left, vRect.top)) {
                // 上与minRect的左右边交界，竖直移动
                this.offsetX = 0;
                // Only the top edge leaves a gap, so the image moves vertically only.
                this.offsetY = minRect.top - vRect.top;
            } else if (minRect.contains(minRect.left, vRect.bottom)) {
                // 下与minRect的左右边交界
                this.offsetX = 0;
                this.offsetY = minRect.bottom - vRect.bottom;
            }
        }
    }

    /**
     * The first tap stores its time and press point. A second tap counts as a double tap when it
     * comes within 800ms and is released within touchSlop of the first press. A scale below 1
     * leaves the view as it is.
     */
    private void handleDoubleTap(MotionEvent event) {
        long now = System.currentTimeMillis();
        if (Math.abs(now - lastTapTime)<800 && ImageUtils.Spacing(downX-event.getX(), downY-event.getY())<=touchSlop) {
            lastTapTime = 0;
            // 是双击 → 缩放动画
            Matrix matrix = new Matrix();
            matrix.set(img.matrix);
            RectF cur = getCurImgShowRect();
            RectF org = getOrgImgShowRect();
            // Current zoom relative to the fitted image. Example: a shown width of 1600 against a
            // fitted width of 1000 gives 1.6.
            float curScale = cur.width() / org.width();
            if (tween == null) { tween = new TweenLite(); }

            // Between 1 and (1+3)/2=2 the view zooms in. At 2 or above it zooms back out to fit.
            if (curScale>=1 && curScale<(1+maxScale)*0.5f) {
                targetScale = maxZoom;
                matrix.postScale(targetScale, targetScale);
                RectF movBounds = new RectF(0, 0, img.bmp.getWidth(), img.bmp.getHeight());
                mapRect(movBounds, movBounds, new Matrix[]{origin.matrix, matrix});
                float postScale = movBounds.width() / org.width();
                // Caps the zoom at maxScale. Example: at curScale 1.6, doubling would give 3.2, so
                // targetScale becomes 3/1.6=1.875.
                if (postScale >= maxScale) {
                    targetScale = maxScale / curScale;
                }
                initAnim(img, 0f, 1f, 500, 258);
                PointF lastPos = new PointF(downX, downY);
                // The stored press point is the zoom focus, in logic coordinates.
                toLogicPoint(lastPos, lastPos);
                focusX = lastPos.x;
                focusY = lastPos.y;
                clampTranslation(focusX, focusY);
                animateZoomTo(focusX, focusY);
            } else if (curScale >= (1+maxScale)*0.5f) {
                // Inverting the current scale returns the image to its fitted size. Example:
                // curScale 2.5 gives targetScale 0.4.
                targetScale = 1 / curScale;
                initAnim(img, 0f, 1f, 500, 258);
                stepZoomAnimation();
            }
        } else {
            lastTapTime = now;
            downX = touchDownX;
            downY = touchDownY;
        }
    }

    /**
     * Each frame first restores startMatrix, so progress never builds up from frame to frame. With
     * pos as tween progress, it scales by 1+(targetScale-1)*pos around the focus, moves the focus
     * toward the view centre by the same fraction, and adds the clamp offsets by that fraction.
     * Example: targetScale 2 at pos 0.5 scales by 1.5.
     */
    protected void animateZoomTo(float x, float y) {
        if (animShape != null) {
            animShape.matrix.set(startMatrix);
            PointF objFocus = new PointF(x, y), camFocus = new PointF();
            invMapPoint(camFocus, objFocus, new Matrix[]{origin.matrix});
            animShape.matrix.postScale(1f + (targetScale-1f)*tween.getPos(),1f + (targetScale-1f)*tween.getPos(),camFocus.x, camFocus.y);
            camFocus.set(getWidth()/2f, getHeight()/2f);
            toLogicPoint(camFocus, camFocus);
            invMapPoint(camFocus, camFocus, new Matrix[]{origin.matrix});
            invMapPoint(objFocus, objFocus, new Matrix[]{origin.matrix});
            float offsetX = camFocus.x - objFocus.x, offsetY = camFocus.y - objFocus.y;
            animShape.matrix.postTranslate(offsetX*tween.getPos(), offsetY*tween.getPos());
            animShape.matrix.postTranslate(this.offsetX*tween.getPos(), this.offsetY*tween.getPos());
            invalidate();
            // The runnable reposts itself about every millisecond until the tween finishes. The
            // last frame ends at full scale and full offset.
            if (tween.isFinished() == false) {
                postDelayed(zoomToFocusRunnable, 1);
            } else {
                startMatrix.reset();
                if (listener!=null) {
                    listener.onAnimationEnd();
                }
                // 在1ms后执行resetRunnable；
                postDelayed(resetRunnable, 1);
            }
        }
    }

    /**
     * Runs the same frame loop as animateZoomTo, but it scales around the image's own centre and
     * then moves that centre to the view centre, with no clamp offsets. It is used to zoom out to
     * fit.
     */
    protected void stepZoomAnimation() {
        if (animShape != null) {
            animShape.matrix.set(startMatrix);
            RectF movBounds = new RectF(0, 0, img.bmp.getWidth(), img.bmp.getHeight()), vRect = new RectF();
            // The image centre is measured from the restored matrix before this frame's scale is
            // applied.
            mapRect(vRect, movBounds, new Matrix[]{origin.matrix, animShape.matrix});
            PointF objCenter = new PointF(vRect.left+vRect.width()/2f, vRect.top+vRect.height()/2f), camCenter = new PointF();
            PointF vCopy = new PointF(getWidth()/2f, getHeight()/2f);
            toLogicPoint(vCopy, vCopy);
            invMapPoint(camCenter, objCenter, new Matrix[]{origin.matrix});
            // 进行scale变换
            animShape.matrix.postScale(1f + (targetScale-1f)*tween.getPos(),1f + (targetScale-1f)*tween.getPos(),camCenter.x, camCenter.y);
            // The image bounds are measured again after scaling, so the translation moves the new
            // centre.
            mapRect(vRect, movBounds, new Matrix[]{origin.matrix, animShape.matrix});
            objCenter.set(vRect.left+vRect.width()/2f, vRect.top+vRect.height()/2f);
            invMapPoint(vCopy, vCopy, new Matrix[]{origin.matrix});
            invMapPoint(objCenter, objCenter, new Matrix[]{origin.matrix});
            float offsetX = vCopy.x - objCenter.x, offsetY = vCopy.y - objCenter.y;
            animShape.matrix.postTranslate(offsetX*tween.getPos(), offsetY*tween.getPos());
            invalidate();
            if (tween.isFinished() == false) {
                postDelayed(animRunnable, 1);
            } else {
                startMatrix.reset();
                if (listener!=null) {
                    listener.onAnimationEnd();
                }
                // 在1ms后执行resetRunnable；
                postDelayed(resetRunnable, 1);
            }
        }
    }

    /**
     * Despite its name, it returns true only when the finger stayed within 20px on each axis and
     * at least the given duration had passed, which is a long press. The 20 here is raw pixels,
     * not touchSlop.
     */
    private boolean isTapWithin(float x1, float y1, float x2, float y2, long downTime, long upTime, long duration) {
        long swipeDuration = upTime - downTime;
        float dx = Math.abs(x2 - x1);
        float dy = Math.abs(y2 - y1);
        return (dx <= 20 && dy <= 20 && swipeDuration >= duration);
    }

    /**
     * Dims the image area outside all face cells with a 0x8C-alpha black fill. It then outlines
     * each face with dashes, drawing the selected face last in highlightColor so it sits on top.
     */
    protected void drawCells(Canvas canvas) {
        updateCellRects();
        // mappedPoints[0..3] hold the mapped image corners. Subtracting the face cells leaves the
        // grid pieces that get dimmed.
        ArrayList<RectF> crops = subtractRects(new RectF(mappedPoints[0], mappedPoints[1], mappedPoints[2], mappedPoints[3]), cellRects);
        rectPath.reset();
        rectPath.setFillType(Path.FillType.WINDING);
        for (int q = 0, length = crops.size(); q < length; q ++) {
            rectPath.addRect(crops.get(q), Path.Direction.CW);
        }

        canvas.save();
        // The rects are in logic coordinates, so the canvas is shifted by the image-area offset
        // before drawing.
        canvas.translate(canvasLeft, canvasTop);
        {
            paint.reset();
            paint.setColor(0x8C000000);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            canvas.drawPath(rectPath, paint);
            if (FaceFeatureCache.faceRects != null && FaceFeatureCache.faceRects.length > 0) {
                paint.reset();
                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(3.0f);
                paint.setAntiAlias(true);
                paint.setPathEffect(dashEffect);
                for (int w = 0; w < FaceFeatureCache.faceRects.length; w ++) {
                    // Face w starts at index 4+4w in mappedPoints. Example: face 2 starts at index
                    // 12.
                    int faceStart = 4 + (w << 2);
                    // The selected face is skipped in the white pass so it is not drawn twice.
                    if (w == selectedIndex && showSelected) {
                        continue;
                    }
                    canvas.drawRect(new RectF(mappedPoints[faceStart], mappedPoints[faceStart + 1], mappedPoints[faceStart + 2], mappedPoints[faceStart + 3]), paint);
                }
                if (showSelected && selectedIndex >= 0 && selectedIndex < FaceFeatureCache.faceRects.length) {
                    int faceStart = 4 + (selectedIndex << 2);
                    // Only the colour changes, so the selected outline is dashed too.
                    paint.setColor(highlightColor);
                    canvas.drawRect(new RectF(mappedPoints[faceStart], mappedPoints[faceStart + 1], mappedPoints[faceStart + 2], mappedPoints[faceStart + 3]), paint);
                }
            }
        }
        canvas.restore();
    }

    public void updateCellRects() {
        // The array needs 4 slots for the image corners plus 4 per face. Example: 2 faces need 12
        // floats.
        int faceRectsCount = 4;
        if (FaceFeatureCache.faceRects != null && FaceFeatureCache.faceRects.length > 0) {
            faceRectsCount += (FaceFeatureCache.faceRects.length << 2);
        }
        if (img != null && img.bmp != null) {

            // 构建坐标数组
            if (sourcePoints == null || sourcePoints.length < faceRectsCount) {
                sourcePoints = new float[faceRectsCount];
                mappedPoints = new float[faceRectsCount];
            }
            sourcePoints[0] = 0;
            sourcePoints[1] = 0;
            sourcePoints[2] = img.bmp.getWidth();
            sourcePoints[3] = img.bmp.getHeight();
            if (FaceFeatureCache.faceRects != null && FaceFeatureCache.faceRects.length > 0) {
                for (int q = 0; q < FaceFeatureCache.faceRects.length; ++q) {
                    int startIndex = 4 + (q << 2);
                    // left,top,right,bottom
                    sourcePoints[startIndex] = sourcePoints[2] * FaceFeatureCache.faceRects[q][6];
                    sourcePoints[startIndex + 1] = sourcePoints[3] * FaceFeatureCache.faceRects[q][7];
                    sourcePoints[startIndex + 2] = sourcePoints[startIndex] + sourcePoints[2] * FaceFeatureCache.faceRects[q][8];
                    sourcePoints[startIndex + 3] = sourcePoints[startIndex + 1] + sourcePoints[3] * FaceFeatureCache.faceRects[q][9];

                    RectF faceRect = new RectF(sourcePoints[startIndex], sourcePoints[startIndex + 1], sourcePoints[startIndex + 2], sourcePoints[startIndex + 3]);
                    // The ratio makes the new height equal to 4/3 of the width, centred on the old
                    // box. Example: a 300x300 box becomes 300x400, growing 50 at top and bottom.
                    expandToAspect(faceRect, (faceRect.width()*4f/3)/faceRect.height());
                    sourcePoints[startIndex] = faceRect.left;
                    sourcePoints[startIndex + 1] = faceRect.top;
                    sourcePoints[startIndex + 2] = faceRect.right;
                    sourcePoints[startIndex + 3] = faceRect.bottom;
                }
            }

            // 用当前变换矩阵映射坐标
            Matrix[] mats = new Matrix[]{origin.matrix, img.matrix};
            // The points go through origin.matrix and then img.matrix, which puts the boxes where
            // the image is currently shown.
            mapPoints(mappedPoints, sourcePoints, mats);

            // mappedPoints[0], mappedPoints[1]  -> 表示左上角映射后的点
            // mappedPoints[2], mappedPoints[3]  -> 表示右下角映射后的点
            cellRects.clear();
            if (FaceFeatureCache.faceRects != null && FaceFeatureCache.faceRects.length > 0) {
                for (int q = 0; q < FaceFeatureCache.faceRects.length; ++q) {
                    int startIndex = 4 + (q << 2);
                    // left,top,right,bottom
                    cellRects.add(new RectF(mappedPoints[startIndex], mappedPoints[startIndex + 1], mappedPoints[startIndex + 2], mappedPoints[startIndex + 3]));
                }
            }
        }
    }

    /**
     * The touch point is converted to logic coordinates, the space cellRects are in. The first
     * containing cell wins, so where faces overlap the lowest index is returned. -1 means the
     * point is outside every cell.
     */
    private int findCellIndex(float x, float y) {
        if (cellRects != null && cellRects.size() > 0) {
            PointF curPoint, tPoint = new PointF();;
            for (int q = 0, length = cellRects.size(); q < length; ++q) {
                RectF rect = cellRects.get(q);
                curPoint = new PointF(x, y);
                toLogicPoint(tPoint, curPoint);
                if (rect.contains(tPoint.x, tPoint.y)) {
                    return q;
                }
            }
        }
        return -1;
    }

    public void setListener(CommonViewListener listener) {
        this.listener = listener;
    }

    /**
     * Returns pieces of outerRect that together cover it minus the edgeRects. Both rects are
     * normalised in place, so the caller's rects change too. Example: outer 0..100 squared with
     * one hole at x 20..40, y 30..60 splits into a 3x3 grid. The centre piece overlaps the hole,
     * so 8 pieces come back.
     */
    public ArrayList<RectF> subtractRects(RectF outerRect, ArrayList<RectF> edgeRects) {
        ArrayList<RectF> resultRects = new ArrayList<>();
        if (outerRect == null || edgeRects == null) return resultRects;

        normalizeRect(outerRect);

        int count = edgeRects.size();
        for (int q = 0; q < count; ++q) {
            normalizeRect(edgeRects.get(q));
        }

        ArrayList<RectF> splitRects = splitGrid(outerRect, edgeRects);
        for (int cell = 0, length = splitRects.size(); cell < length; ++cell) {
            RectF curRect = splitRects.get(cell);

            boolean covered = false;
            for (int q = 0; q < count; ++q) {
                if (intersects(curRect, edgeRects.get(q))) {
                    covered = true;
                    break;
                }
            }
            if (!covered) {
                resultRects.add(curRect);
            }
        }

        return resultRects;
    }

    /**
     * Edges that only touch do not count as overlap. Example: a piece ending at x=20 does not
     * intersect a hole starting at x=20.
     */
    public boolean intersects(RectF a, RectF b) {
        if (a == null || b == null) return false;
        return !((a.left >= b.left && a.left >= b.right) ||
                (a.right <= b.left && a.right <= b.right) ||
                (a.top >= b.top && a.top >= b.bottom) ||
                (a.bottom <= b.top && a.bottom <= b.bottom));
    }


    /**
     * Swaps the edges in place so that left ≤ right and top ≤ bottom, which splitGrid and
     * intersects rely on.
     */
    public void normalizeRect(RectF outer) {
        if (outer == null) return;
        if (outer.left > outer.right) {
            float t = outer.left;
            outer.left = outer.right;
            outer.right = t;
        }
        if (outer.top > outer.bottom) {
            float t = outer.top;
            outer.top = outer.bottom;
            outer.bottom = t;
        }
    }

    /**
     * Cuts outer along every hole edge that lies strictly inside it and returns all the grid
     * cells, row by row. Hole edges on or outside the border are left out, so no cell has zero
     * width at the border.
     */
    public ArrayList<RectF> splitGrid(RectF outer, ArrayList<RectF> holes) {
        ArrayList<RectF> result = new ArrayList<>();
        if (outer == null || holes == null) return result;

        ArrayList<Float> vs = new ArrayList<>();
        ArrayList<Float> hs = new ArrayList<>();

        addSorted(vs, outer.left);
        addSorted(vs, outer.right);
        addSorted(hs, outer.top);
        addSorted(hs, outer.bottom);

        for (int q = 0, length = holes.size(); q < length; ++q) {
            RectF hole = holes.get(q);
            if (outer.left < hole.left && hole.left < outer.right) {
                addSorted(vs, hole.left);
            }
            if (outer.left < hole.right && hole.right < outer.right) {
                addSorted(vs, hole.right);
            }
            if (outer.top < hole.top && hole.top < outer.bottom) {
                addSorted(hs, hole.top);
            }
            if (outer.top < hole.bottom && hole.bottom < outer.bottom) {
                addSorted(hs, hole.bottom);
            }
        }

        // With n sorted cut positions on an axis there are n-1 bands.
        int cols = vs.size() - 1;
        int rows = hs.size() - 1;

        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                RectF cell = new RectF(
                        vs.get(col), hs.get(row),
                        vs.get(col + 1), hs.get(row + 1)
                );
                result.add(cell);
            }
        }

        return result;
    }

    /**
     * Keeps the list sorted ascending and skips duplicates. It returns true only when the value
     * goes in before a larger element, and false when it is appended or already present.
     */
    public boolean addSorted(ArrayList<Float> list, float value) {
        boolean inserted = false;
        if (list != null) {
            boolean found = false;
            for (int q = 0, length = list.size(); q < length; ++q) {
                Float curVal = list.get(q);
                if (curVal > value) {
                    list.add(q, value);
                    inserted = true;
                    break;
                } else if (curVal == value) {
                    found = true;
                    break;
                }
            }
            if (!inserted && !found) {
                list.add(value);
            }
        }
        return inserted;
    }

    /**
     * Only the vertical edges move. The height becomes height*expectedRatio, spread evenly above
     * and below, and the width is unchanged.
     */
    public void expandToAspect(RectF rect, float expectedRatio) {
        float height = rect.height();  // ← 用原始高度
        float newHeight = height * expectedRatio;
        float expandY = (newHeight - height) / 2;

        rect.top = rect.top - expandY;
        rect.bottom = rect.bottom + expandY;
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Redraws at once so the face overlay appears or disappears with the mode change.
        invalidate();
    }

    public boolean isZoomed() {
        return getScaleByW() > 1f || getScaleByH() > 1f;
    }

    /**
     * Cancels both running zoom loops, then animates back to fit-by-width in selection mode.
     * Example: a width scale of 2 gives targetScale 0.5.
     */
    public void zoomOutToMode() {
        removeCallbacks(zoomToFocusRunnable);
        removeCallbacks(animRunnable);
        if (tween == null) { tween = new TweenLite(); }
        mode = 8;
        targetScale = 1/getScaleByW();
        initAnim(img, 0f, 1f, 500, 258);
        post(animRunnable);
    }

    /**
     * Animates a zoom that fits the selected face cell into the view. Cell rects are refreshed
     * first, and an out-of-range selectedIndex does nothing.
     */
    public void zoomToSelected() {
        removeCallbacks(zoomToFocusRunnable);
        removeCallbacks(animRunnable);
        if (tween == null) { tween = new TweenLite(); }
        updateCellRects(); updateState();
        if (cellRects!=null && selectedIndex>=0 && selectedIndex < cellRects.size()) {
            RectF cell = cellRects.get(selectedIndex);
            Matrix exMatrix = new Matrix();
            exMatrix.set(img.matrix);
            // Example: a 1080x1920 view and a 270x360 cell give min(4, 5.33)=4.
            float scale = Math.min(getWidth()/cell.width(), getHeight()/cell.height());
            PointF center = new PointF(cell.left + cell.width()/2, cell.top + cell.height()/2);
            invMapPoint(center, center, new Matrix[]{origin.matrix});
            float fullscale = getScaleByW();
            // If the image is already scaled past the fit factor, the trial scale resets to fitted
            // size instead.
            if (fullscale > scale) {
                scale = 1/fullscale;
            }
            // A trial scale on img.matrix lets getScaleByW report the resulting absolute scale.
            // The matrix is restored right after.
            img.matrix.postScale(scale,scale,center.x, center.y);
            targetScale = getScaleByW() / fullscale;
            // Caps the absolute scale at maxScale. Example: fullscale 1 and a trial result of 4
            // give targetScale 3.
            if (targetScale * fullscale >= maxScale) {
                targetScale = maxScale/fullscale;
            }
            img.matrix.set(exMatrix);
            focusX = cell.left + cell.width()/2;
            focusY = cell.top + cell.height()/2;
            initAnim(img, 0f, 1f, 500, 258);
            clampTranslation(focusX, focusY);
            post(zoomToFocusRunnable);
        }
    }
    public int getMode() {
        return mode;
    }

    /**
     * Callbacks from touch handling and animations. onCellClick receives the face index, and
     * OnClick fires for a held press.
     */
    public interface CommonViewListener {
        void onAnimationEnd();
        void OnClick();
        void onTouchEnd();
        void onCellClick(int index);
    }
}
