/*
 * Freehand drawing view. A touch gesture builds a smoothed Path, which onDraw renders with the
 * current stroke paint. When the finger lifts, the stroke is drawn into the canvas field if one is
 * set and is stored in paths. ACTION_DOWN starts a stroke through beginStroke, ACTION_MOVE extends
 * it through addSmoothPoint, and the lift ends it through finishStroke; the StrokeListener
 * callbacks report these steps. When drawType is 1 the paint carries a BitmapShader tiled from a
 * background image, which loadBackground decodes, resizes and caches by resource id. Colour, width
 * and draw type are read only when a new paint is built at the next ACTION_DOWN.
 */
package com.elnenor.edit.widget.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.tianutils.MakeBmp;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.edit.GraffitiPage;
import com.elnenor.utils.BitmapUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GraffitiView extends View {
    private Context context;
    private Canvas canvas;
    private Bitmap currentBitmap;//涂鸦添加的那个背景图
    private BitmapShader shader;
    private float lastX, lastY;//前一个位置
    private float downX, downY;//按下时的位置
    /**
     * Action index recorded at ACTION_DOWN, or -1 when no stroke is in progress; move and lift
     * events with other indices are ignored.
     */
    private int activePointer = -1;
    /**
     * Set once the current path has at least one curve segment; a tap with no movement is
     * discarded by finishStroke instead of being saved.
     */
    private boolean hasPendingMove = false;
    /**
     * Divisor applied to the view size for the texture bitmap; the constructor sets it to 4.
     */
    private int scale;
    private Stroke currentStroke;
    public int drawType = 0;//绘制类型，1 表示用背景图作画笔纹理
    /**
     * Committed strokes in order of completion; getPathSize reports their count.
     */
    private List<Stroke> paths;
    private Paint bitmapPaint;
    private Paint strokePaint;
    private Bitmap bgBitmap;
    public int bgBitmapId;
    private Path path;
    private int strokeColor;
    private int strokeWidth = 30;
    private boolean locked;
    private HashMap<String, Bitmap> bitmapCache;
    private Matrix shaderMatrix;
    private int viewWidth, viewHeight;

    private StrokeListener listener;


    public interface StrokeListener {
        void onPathFinished();

        void onPathCommitted();

        void onPathStarted();
    }

    public void setDrawType(int drawType) {
        this.drawType = drawType;
    }

    public void setOnListenter(StrokeListener listener) {
        this.listener = listener;
    }

    public void setPaintColor(int color) {
        this.strokeColor = color;
    }

    public void setPaintSize(int size) {
        this.strokeWidth = size;
    }

    static {
        ShareData.PxToDpi_xhdpi(10);
        ShareData.PxToDpi_xhdpi(90);
    }

    /**
     * 设置涂鸦的背景
     *
     * @param resID 背景图的ID
     */
    public void setmBgBitmap(int resID) {
        // bgBitmapId starts at 0, so a first call with id 0 loads nothing, and repeat calls with
        // the current id are ignored.
        if (bgBitmapId != resID) {
            this.bgBitmapId = resID;
            loadBackground(bgBitmapId);
        }
    }

    /**
     * Record of one committed stroke; color holds bgBitmapId rather than a colour when drawType is
     * 1.
     */
    private class Stroke {
        public int color;
        public Path path;
        public Paint paint;
    }

    private void beginStroke() {
        // The listener is called without a null check, so setOnListenter must be called before the
        // first touch.
        listener.onPathFinished();
        if (path != null)
            path.moveTo(downX, downY);
        lastX = downX;
        lastY = downY;
    }

    /**
     * Adds a quadratic segment whose control point is the previous point and whose end is the
     * midpoint between it and the new point, which rounds the corners between samples. Moves under
     * 4 px on both axes are skipped. Example: last (10,10) and new (20,14) give a curve ending at
     * (15,12), and last becomes (20,14).
     */
    private void addSmoothPoint(float x, float y) {
        float dx = Math.abs(lastX - x);
        float dy = Math.abs(lastY - y);

        if ((dx >= 4) || (dy >= 4)) {
            if (path != null) {
                hasPendingMove = true;
                path.quadTo(lastX, lastY, (x + lastX) * 1.0f / 2, (y + lastY) * 1.0f / 2);
                lastX = x;
                lastY = y;
            }
        }
    }

    /**
     * The midpoint scheme stops half a segment short, so the curve is closed with a straight line
     * to the last accepted point before the stroke is stored.
     */
    private void finishStroke() {
        if (hasPendingMove && path != null) {
            path.lineTo(lastX, lastY);
            if (canvas != null)
                canvas.drawPath(path, strokePaint);
            // The stroke's paint is the same object as strokePaint, so this also removes the
            // texture from strokePaint until the next ACTION_DOWN builds a new paint.
            currentStroke.paint.setShader(null);
            paths.add(currentStroke);//添加
            path = null;
            currentStroke = null;
            hasPendingMove = false;
            listener.onPathCommitted();
            listener.onPathStarted();
        } else {
            hasPendingMove = false;
            path = null;
            currentStroke = null;
            listener.onPathStarted();
        }
    }

    /**
     * Builds a fresh round-capped paint from the current width and colour, stores it in
     * strokePaint and returns that same object. The shader is attached only when drawType is 1,
     * and it is whatever loadBackground last created, possibly null.
     */
    private Paint getNewPaint() {
        strokePaint = new Paint(Paint.DITHER_FLAG);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);
        if (drawType == 1) {
            strokePaint.setShader(shader);
        }
        return strokePaint;
    }

    /**
     * 更换/载入涂鸦的背景
     *
     * @param resID 需要加载的背景图的索引值
     */
    public void loadBackground(int resID) {
        //这里为了提高速度复杂度，我们设置一个内存缓存，将加载过的背景图保存起来，下次需要就可以直接拿出来用
        if (bitmapCache.get("" + resID) == null) {
            //没有就从图片库中加载进来
            currentBitmap = BitmapUtils2.decodeImage(context, resID, 0, -1f, viewWidth, viewHeight);
            // The target size passed here is the view size divided by scale, for example 270 by
            // 480 for a 1080 by 1920 view with scale 4.
            currentBitmap = MakeBmp.CreateFixBitmap(currentBitmap, viewWidth / scale, viewHeight / scale, 512, 0, Bitmap.Config.RGB_565);
            // Caching the resized result lets a later switch back to the same id skip decoding.
            bitmapCache.put("" + resID, currentBitmap);
        } else {
            //有就把图片应用上
            currentBitmap = bitmapCache.get("" + resID);
        }
        // REPEAT tiling on both axes lets the small texture cover strokes anywhere in the view;
        // only paints built after this call use the new shader.
        shader = new BitmapShader(currentBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        // shaderMatrix is not changed after construction in this class, so the texture is placed
        // with an identity transform.
        shader.setLocalMatrix(shaderMatrix);
    }

    public int getPathSize() {
        return paths.size();
    }

    public GraffitiView(Context context, int viewWidth, int viewHeight) {
        super(context);
        this.context = context;
        scale = 4;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        bitmapCache = new HashMap<>();
        shaderMatrix = new Matrix();
        // setLayerType is only called on API 11 and later, where it exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            setLayerType(LAYER_TYPE_HARDWARE, null);
        bitmapPaint = new Paint(Paint.DITHER_FLAG);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
        strokePaint = getNewPaint();
        paths = new ArrayList<>();
        // This second paint replaces the one configured above and is the one onDraw uses for the
        // background bitmap.
        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
        bitmapPaint.setColor(0xFFFF0000);
        bitmapPaint.setStyle(Paint.Style.STROKE);
        bitmapPaint.setStrokeJoin(Paint.Join.ROUND);
        bitmapPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        //先画出背景图
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            canvas.drawBitmap(bgBitmap, 0, 0, bitmapPaint);
        }
        // Only the stroke being drawn is rendered here; committed strokes in paths are not
        // redrawn.
        if (path != null)
            canvas.drawPath(path, strokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked)
            return true;
        // While the editor is in mode 1, touches are consumed without drawing.
        if (GraffitiPage.editMode == 1)
            return true;
        float evX = event.getX();
        float evY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // getActionIndex is 0 for ACTION_DOWN and ACTION_MOVE, so moves always match. A
                // second finger's ACTION_POINTER_UP has another index and does not end the stroke.
                activePointer = event.getActionIndex();
                path = new Path();
                currentStroke = new Stroke();
                currentStroke.path = path;
                if (drawType == 1) {
                    currentStroke.color = bgBitmapId;
                }
                currentStroke.paint = getNewPaint();
                downX = evX;
                downY = evY;
                beginStroke();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getActionIndex() == activePointer) {
                    addSmoothPoint(evX, evY);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getActionIndex() == activePointer) {
                    activePointer = -1;
                    finishStroke();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
        }

        return true;
    }
}
