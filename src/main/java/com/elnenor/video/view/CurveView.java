/*
 * Interactive curve editor that draws a square grid with a diagonal reference line, one editable
 * curve per colour channel and a shared base curve, and lets the user add, drag and
 * long-press-remove control points. curveMode picks which CurveData receives touches and gets its
 * handles drawn. A touch runs handleDown → selectOrAddPoint, then handleMove → movePoint, and a
 * main-thread LongPressTask calls removePoint after 500 ms unless the finger has moved. Touch and
 * drawing coordinates are both shifted by the offset plus half the margin, so control points live
 * in 0..size, and selection relies on sampledPoints that updatePath fills during onDraw.
 */
package com.elnenor.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.graffiti.PointCollect;
import cn.garmevio.tianutils.ShareData;

import java.util.ArrayList;

public class CurveView extends View {
    /**
     * Endpoints of the diagonal reference line, from bottom-left (0,size) to top-right (size,0).
     */
    protected PointF[] axisPoints;
    /**
     * Extra shift applied to drawing and subtracted from touch coordinates; offsetY also adds to
     * the measured height.
     */
    protected float offsetX;
    protected float offsetY;
    public CurveData redCurve;
    public CurveData blueCurve;
    public CurveData greenCurve;
    public CurveData baseCurve;
    protected PaintFlagsDrawFilter drawFilter;
    protected int margin;
    protected int size;
    /**
     * Positions of the five grid lines along each axis, shared by the horizontal and vertical
     * passes in onDraw.
     */
    protected float[] gridValues;
    /**
     * 1 = red, 2 = green, 3 = blue, 4 = base; any other value still draws the base curve and its
     * points, but touches edit nothing.
     */
    protected int curveMode;
    /**
     * Index into the active curve's points of the handle being edited, or -1 when none is
     * selected.
     */
    protected int selectedIndex;
    private Paint linePaint;
    private Paint ringPaint;
    /**
     * Touch-down position in curve coordinates; selectOrAddPoint may clamp it to 0..size before
     * handleMove compares against it.
     */
    protected float downX;
    protected float downY;
    protected CurveCallback callback;
    /**
     * Gesture flags: moved is set once the finger leaves the 20 px slop or lifts, dragArmed makes
     * handleMove wait for that slop, and longPressTriggered lets LongPressTask try a removal.
     */
    protected boolean longPressTriggered;
    protected boolean moved;
    protected boolean dragArmed;
    protected LongPressTask longPressTask;
    /**
     * Bound to the main looper, so LongPressTask runs on the UI thread like the touch handlers.
     */
    Handler handler;

    /** A size x size curve area with its grid, one neutral curve per channel and the shared one. */
    public CurveView(Context context) {
        super(context);
        size = ShareData.PxToDpi_xhdpi(500);
        margin = ShareData.PxToDpi_xhdpi(30);
        gridValues = new float[5];
        // Evenly spaced grid lines; for example, size 500 gives 0, 125, 250, 375, 500.
        for (int i = 0; i < gridValues.length; i++) gridValues[i] = size * i / 4f;
        axisPoints = new PointF[]{new PointF(0, size), new PointF(size, 0)};
        baseCurve = neutralCurve(0xffffffff);
        redCurve = neutralCurve(0xffff4d4d);
        greenCurve = neutralCurve(0xff4dff4d);
        blueCurve = neutralCurve(0xff4d7cff);
        // Nothing is selected until a touch-down picks or adds a point.
        selectedIndex = -1;
        linePaint = new Paint();
        ringPaint = new Paint();
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Starts a curve as the straight diagonal. initialPoints receives the same two PointF objects,
     * but movePoint stores new instances, so after a move or add the coordinate-wise
     * points.equals(initialPoints) check in onDraw returns false.
     */
    private CurveData neutralCurve(int color) {
        CurveData c = new CurveData();
        c.color = color;
        c.points.add(new PointF(0, size));
        c.points.add(new PointF(size, 0));
        c.initialPoints.addAll(c.points);
        return c;
    }

    /**
     * Rebuilds the curve's path on every draw and strokes it; the shadowed, 4-unit stroke marks
     * the active curve, while the plain 3-unit stroke is used for changed channel curves behind
     * the base curve.
     */
    protected synchronized void drawCurve(Canvas canvas, CurveData curve, boolean shadow) {
        updatePath(curve);
        linePaint.reset();
        linePaint.setColor(curve.color);
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setStyle(Paint.Style.STROKE);
        if(shadow) {
            linePaint.setShadowLayer(3, 2, 2, 0x30000000);
            linePaint.setStrokeWidth(ShareData.PxToDpi_xhdpi(4));
        }
        else {
            linePaint.setStrokeWidth(ShareData.PxToDpi_xhdpi(3));
        }
        canvas.drawPath(curve.path, linePaint);
    }

    /**
     * Fills sampledPoints from a PointCollect at density 3 and rebuilds path as a polyline through
     * those samples in order. selectOrAddPoint measures touch distance against these samples, so
     * they must be refreshed by a draw before hit testing is meaningful.
     */
    protected synchronized void updatePath(CurveData curve) {
        float[] pts = new float[2 * curve.points.size()];
        for(int i = 0, n = curve.points.size(); i < n; i ++) {
            pts[2 * i] = curve.points.get(i).x / size;
            pts[2 * i + 1] = curve.points.get(i).y / size;
        }
        int[] pts2 = new int[2 * size];
        PointCollect collect = new PointCollect();
        collect.SetDensity(3);
        collect.CreatePointsBuffer();
        for (int i = 0; i < pts2.length; i += 2) {
            collect.AddPoint(pts2[i], pts2[i + 1]);
        }
        curve.sampledPoints = collect.GetPoints();
        curve.path.reset();
        // Reading sample 0 assumes the collector returned at least one point; an empty list would
        // throw here.
        float x = curve.sampledPoints.get(0).x;
        float y = curve.sampledPoints.get(0).y;
        curve.path.moveTo(x, y);
        for (int i = 1, len = curve.sampledPoints.size(); i < len; i ++) {
            x = curve.sampledPoints.get(i).x;
            y = curve.sampledPoints.get(i).y;
            curve.path.lineTo(x, y);
        }
    }

    /**
     * Deletes the selected point, clears the selection, reports the new list with a null point and
     * redraws. Returns false without changes when the index is out of range or only two points
     * remain.
     */
    protected synchronized boolean removePoint(CurveData curve) {
        int n = curve.points.size();
        // Keeping at least two points is what lets movePoint always read a neighbour at index 1 or
        // n - 2.
        if (n <= 2) return false;
        if (selectedIndex < 0 || selectedIndex >= n) return false;
        curve.points.remove(selectedIndex);
        selectedIndex = -1;
        if (callback != null) {
            callback.onPointsChanged(null, curve.points);
        }
        invalidate();
        return true;
    }

    /**
     * Reports the selected point and the full list through onPointsChanged on finger-up; it does
     * nothing when there is no selection or the index is stale.
     */
    protected synchronized  void notifyPointSelected(CurveData curve) {
        if (selectedIndex == -1) return;
        if (selectedIndex >= curve.points.size()) return;
        PointF pt = curve.points.get(selectedIndex);
        if (callback != null) {
            callback.onPointsChanged(pt, curve.points);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        canvas.save();
        // Moves the origin so the grid's top-left corner sits half a margin in from the offset;
        // the touch handlers subtract the same amount.
        canvas.translate(offsetX + margin / 2.0f, offsetY + margin / 2.0f);
        linePaint.reset();
        linePaint.setColor(0x99ffffff);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1);
        // Horizontal grid lines: the two outer edges are 2 px and opaque, the inner ones 1 px and
        // translucent.
        for (int i = 0; i < gridValues.length; i ++) {
            if(i != 0 && i != gridValues.length - 1) {
                linePaint.setStrokeWidth(1);
                linePaint.setColor(0x99ffffff);
            }
            else {
                linePaint.setStrokeWidth(2);
                linePaint.setColor(0xffffffff);
            }
            canvas.drawLine(gridValues[0], gridValues[i], gridValues[gridValues.length - 1], gridValues[i], linePaint);
        }
        // Vertical grid lines, using the same edge and inner styling.
        for (int i = 0; i < gridValues.length; i ++) {
            if(i != 0 && i != gridValues.length - 1) {
                linePaint.setStrokeWidth(1);
                linePaint.setColor(0x99ffffff);
            }
            else {
                linePaint.setStrokeWidth(2);
                linePaint.setColor(0xffffffff);
            }
            canvas.drawLine(gridValues[i], gridValues[0], gridValues[i], gridValues[gridValues.length - 1], linePaint);
        }
        linePaint.reset();
        linePaint.setColor(0x99ffffff);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1);
        canvas.drawLine(axisPoints[0].x, axisPoints[0].y, axisPoints[axisPoints.length - 1].x, axisPoints[axisPoints.length - 1].y, linePaint);
        // A single channel mode shows only that curve. Otherwise each channel curve is drawn
        // unshadowed only if its points differ from its initial pair, and the base curve is drawn
        // last so it sits on top.
        if (curveMode == 1) {
            drawCurve(canvas, redCurve, true);
        }
        else if (curveMode == 3) {
            drawCurve(canvas, blueCurve, true);
        }
        else if (curveMode == 2) {
            drawCurve(canvas, greenCurve, true);
        }
        else {
            if(!redCurve.points.equals(redCurve.initialPoints)) {
                drawCurve(canvas, redCurve, false);
            }
            if(!blueCurve.points.equals(blueCurve.initialPoints)) {
                drawCurve(canvas, blueCurve, false);
            }
            if(!greenCurve.points.equals(greenCurve.initialPoints)) {
                drawCurve(canvas, greenCurve, false);
            }
            drawCurve(canvas, baseCurve, true);
        }
        // Handles are drawn after all curves so they stay visible above the lines.
        if (curveMode == 1) {
            drawPoints(canvas, redCurve);
        }
        else if (curveMode == 3) {
            drawPoints(canvas, blueCurve);
        }
        else if (curveMode == 2) {
            drawPoints(canvas, greenCurve);
        }
        else {
            drawPoints(canvas, baseCurve);
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints and forces an exact size; for example, size 500 and
        // margin 30 give 590 wide and 560 + offsetY tall.
        super.onMeasure(MeasureSpec.makeMeasureSpec(size + margin * 3, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (size + offsetY + margin * 2), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true so the view keeps receiving the rest of the gesture after
        // ACTION_DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                handleDown(event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                handleMove(event);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Lifting the finger ends the gesture, so the pending long press is cancelled
                // before the final point is reported.
                moved = true;
                cancelLongPressTask();
                if (curveMode == 1) {
                    notifyPointSelected(redCurve);
                }
                else if(curveMode == 3) {
                    notifyPointSelected(blueCurve);
                }
                else if(curveMode == 2) {
                    notifyPointSelected(greenCurve);
                }
                else if(curveMode == 4) {
                    notifyPointSelected(baseCurve);
                }
                break;
            }
        }
        return true;
    }

    /**
     * Draws every control point of the curve as a filled dot of radius margin; the selected one
     * instead gets a smaller filled dot inside a stroked ring of radius margin.
     */
    protected synchronized void drawPoints(Canvas canvas, CurveData curve) {
        linePaint.reset();
        linePaint.setColor(curve.color);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL);
        for (int i = 0, n = curve.points.size(); i < n; i ++) {
            if (selectedIndex == i) {
                ringPaint.reset();
                ringPaint.setColor(curve.color);
                ringPaint.setAntiAlias(true);
                ringPaint.setStyle(Paint.Style.STROKE);
                ringPaint.setStrokeWidth(ShareData.PxToDpi_xhdpi(2));
                // margin * 2 / 3 uses integer division; for example, margin 30 gives a 20-unit
                // inner dot.
                canvas.drawCircle(curve.points.get(i).x, curve.points.get(i).y, margin * 2 / 3, linePaint);
                canvas.drawCircle(curve.points.get(i).x, curve.points.get(i).y, margin, ringPaint);
            }
            else {
                canvas.drawCircle(curve.points.get(i).x, curve.points.get(i).y, margin, linePaint);
            }
        }
    }

    /**
     * Removes any pending long press from the handler and drops the task so the next schedule
     * creates a fresh one.
     */
    private void cancelLongPressTask() {
        if (longPressTask != null) {
            handler.removeCallbacks(longPressTask);
            longPressTask = null;
        }
    }

    public void setCallback(CurveCallback callback) {
        this.callback = callback;
    }

    public interface CurveCallback {
        void onPointsChanged(final PointF point, ArrayList<PointF> list);
        void onPointAdded(final PointF pt, ArrayList<PointF> list);
        void onPointMoved(final PointF pt, ArrayList<PointF> list);
    }

    /**
     * Converts the event into curve coordinates the same way as handleDown. While the drag is
     * still armed, motion under 20 px on both axes is ignored, and the event that first exceeds it
     * only cancels the long press without moving the point.
     */
    protected void handleMove(MotionEvent ev) {
        if (selectedIndex < 0) {
            return;
        }
        float x = ev.getX() - offsetX - margin / 2.0f;
        float y = ev.getY() - offsetY - margin / 2.0f;
        if (dragArmed && !moved) {
            if (Math.abs(downX - x) > 20 || Math.abs(downY - y) > 20) {
                moved = true;
                cancelLongPressTask();
            }
            return;
        }
        if (curveMode == 1) {
            movePoint(redCurve, x, y);
        }
        else if(curveMode == 3) {
            movePoint(blueCurve, x, y);
        }
        else if(curveMode == 2) {
            movePoint(greenCurve, x, y);
        }
        else if(curveMode == 4) {
            movePoint(baseCurve, x, y);
        }
    }

    /**
     * Resets the selection, records the down position in curve coordinates and lets the active
     * curve select or add a point. Only when something is selected does it reset the gesture flags
     * and start the 500 ms long-press timer.
     */
    protected void handleDown(MotionEvent ev) {
        selectedIndex = -1;
        downX = ev.getX() - offsetX - margin / 2.0f;
        downY = ev.getY() - offsetY - margin / 2.0f;
        if (curveMode == 1) {
            selectOrAddPoint(redCurve);
        }
        else if(curveMode == 3) {
            selectOrAddPoint(blueCurve);
        }
        else if(curveMode == 2) {
            selectOrAddPoint(greenCurve);
        }
        else if(curveMode == 4) {
            selectOrAddPoint(baseCurve);
        }
        if (selectedIndex != -1) {
            moved = false;
            longPressTriggered = false;
            dragArmed = true;
            scheduleLongPress();
        }
    }

    /**
     * Reuses the existing task object if one is pending, so cancelLongPressTask can remove it by
     * reference.
     */
    private void scheduleLongPress() {
        if (longPressTask == null) {
            longPressTask = new LongPressTask();
        }
        handler.postDelayed(longPressTask, 500);
    }

    /**
     * Fires 500 ms after a press on a point. If the finger has not moved, it tries to delete the
     * selected point and stops on success. If the deletion is refused, for example on a two-point
     * curve, it disarms the drag so later moves act at once with no 20 px slop.
     */
    private class LongPressTask implements Runnable {
        @Override
        public void run() {
            if (!moved) {
                longPressTriggered = true;
            }
            if (longPressTriggered) {
                boolean handled = false;
                if (curveMode == 1) {
                    handled = removePoint(redCurve);
                }
                else if (curveMode == 3) {
                    handled = removePoint(blueCurve);
                }
                else if (curveMode == 2) {
                    handled = removePoint(greenCurve);
                }
                else if (curveMode == 4) {
                    handled = removePoint(baseCurve);
                }
                if (handled) {
                    return;
                }
            }
            dragArmed = false;
        }
    }

    protected synchronized void selectOrAddPoint(CurveData curve) {
        // todo 2 否则有两种可能：选中已存在的点，或者添加一个新点
        // todo 2.1 如果已存在的点离down点还是太远，则添加新点
        // todo 2.2 否则，选中已存在的点
        // 如果离线段远过4 * margin，则不可以选中
        int n = curve.sampledPoints.size();
        // sampledPoints is empty before the first draw, so the distance stays at this large start
        // value and the touch selects nothing.
        double shortestDistance = 0xffffff;
        for (int i = 0; i < n; i ++) {
            float x = curve.sampledPoints.get(i).x;
            float y = curve.sampledPoints.get(i).y;
            double d = Math.sqrt((x - downX) * (x - downX) + (y - downY) * (y - downY));
            if (d < shortestDistance) {
                shortestDistance = d;
            }
        }
        if (shortestDistance > 4 * margin) {
            selectedIndex = -1;
            return;
        }
        // Clamps the down position into the curve square so an added point never starts outside
        // it.
        if (downX < 0) {
            downX = 0;
        }
        if (downX > size) {
            downX = size;
        }
        if (downY < 0) {
            downY = 0;
        }
        if (downY > size) {
            downY = size;
        }
        n = curve.points.size();
        shortestDistance = 0xffffff;
        // Finds the nearest control point by straight-line distance, starting from index 0 so a
        // tie keeps the earlier point.
        selectedIndex = 0;
        for (int i = 0; i < n; i ++) {
            float x = curve.points.get(i).x;
            float y = curve.points.get(i).y;
            double d = Math.sqrt((x - downX) * (x - downX) + (y - downY) * (y - downY));
            if (d < shortestDistance) {
                shortestDistance = d;
                selectedIndex = i;
            }
        }
        // A touch that is near the curve but far from every handle adds a point, as long as fewer
        // than seven exist and no point lies within 2 * margin horizontally. For example, with
        // points (0,500) and (500,0), margin 30 and a touch at (250,250), both points are about
        // 354 away (> 120), so (250,250) is inserted at index 1.
        if (shortestDistance > 4 * margin) {
            if (n >= 7) {
                selectedIndex = -1;
                return;
            }
            PointF addPoint = new PointF(downX, downY);
            int N = curve.points.size();
            boolean valid = true;
            for (int i = 0; i < N; i ++) {
                float d = Math.abs(curve.points.get(i).x - downX);
                if (d < 2 * margin) {
                    valid = false;
                }
            }
            if (valid) {
                // Picks the insertion slot next to the nearest point: after it when the touch lies
                // to its right.
                if (selectedIndex == 0 && curve.points.get(selectedIndex).x - downX < 0) {
                    selectedIndex++;
                }
                else if (downX - curve.points.get(selectedIndex).x > 0) {
                    selectedIndex++;
                }
                curve.points.add(selectedIndex, addPoint);
                PointF curSelectedPoint = curve.points.get(selectedIndex);
                N = curve.points.size();
                PointF[] tmpPoints = new PointF[N];
                curve.points.toArray(tmpPoints);
                // Re-sorts all points by x with a pairwise swap so the list stays ordered left to
                // right.
                for (int i = 0; i < N; i ++) {
                    for (int j = i + 1; j < N; j ++) {
                        if (tmpPoints[j].x < tmpPoints[i].x) {
                            PointF pt = tmpPoints[j];
                            tmpPoints[j] = tmpPoints[i];
                            tmpPoints[i] = pt;
                        }
                    }
                }
                curve.points.clear();
                for (int i = 0; i < N; i ++) {
                    curve.points.add(tmpPoints[i]);
                    // Finds the new point's index after sorting by matching its x; the horizontal
                    // spacing check means no other point shares that x.
                    if (tmpPoints[i].x == curSelectedPoint.x) {
                        selectedIndex = i;
                    }
                }
            }
        }
        // This fires for both a plain selection and an added point, passing whichever point is now
        // selected.
        if (callback != null) {
            callback.onPointAdded(curve.points.get(selectedIndex), curve.points);
        }
        invalidate();
    }

    /**
     * Moves the selected point to the touch, first clamping it into 0..size and then keeping it at
     * least 2 * margin horizontally from its neighbours. Dragging more than 4 * margin past either
     * side deletes the point instead, unless only two remain.
     */
    protected synchronized void movePoint(CurveData curve, float x, float y) {
        // todo 1 每个阶段都要强制施加边界限制，不能超出view限定的范围
        // 如果超出边界4 * margin，删除该点
        if (x < -4 * margin || x > size + 4 * margin) {
            if (removePoint(curve)) {
                return;
            }
        }
        if (x < 0) x = 0;
        if (x > size) x = size;
        if (y < 0) y = 0;
        if (y > size) y = size;
        int n = curve.points.size();
        // Neighbour clamping. For example, with neighbours at x 100 and 300 and margin 30, an
        // inner point's x is held within 160..240; the first point is bounded only on the right
        // and the last only on the left.
        if (selectedIndex == 0) {
            PointF nextPoint = curve.points.get(1);
            if (x > nextPoint.x - 2 * margin) {
                x = nextPoint.x - 2 * margin;
            }
        }
        else if (selectedIndex == n - 1) {
            PointF prevPoint = curve.points.get(n - 2);
            if (x < prevPoint.x + 2 * margin) {
                x = prevPoint.x + 2 * margin;
            }
        }
        else {
            PointF prevPoint = curve.points.get(selectedIndex - 1);
            if (x < prevPoint.x + 2 * margin) {
                x = prevPoint.x + 2 * margin;
            }
            PointF nextPoint = curve.points.get(selectedIndex + 1);
            if (x > nextPoint.x - 2 * margin) {
                x = nextPoint.x - 2 * margin;
            }
        }
        // Stores a new PointF rather than mutating the old one, so initialPoints keeps the
        // original coordinates.
        PointF pt = new PointF(x, y);
        curve.points.set(selectedIndex, pt);
        if (callback != null) {
            callback.onPointMoved(pt, curve.points);
        }
        invalidate();
    }

    /**
     * Per-curve state: the editable control points, their starting copy, the samples and path
     * rebuilt on each draw, and the draw colour.
     */
    public static class CurveData {
        public Path path = new Path();
        public ArrayList<PointF> sampledPoints = new ArrayList<PointF>();
        public ArrayList<PointF> initialPoints = new ArrayList<PointF>();
        public ArrayList<PointF> points = new ArrayList<PointF>();
        public int type;
        public int color;
    }
}
