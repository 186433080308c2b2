/*
 * Draws a horizontal ruler that can be dragged, with values from 0 to maxValue, where maxValue/2
 * reads as zero and the label is shown in degrees above a fixed centre line. A size change runs
 * updateLayout, which sets the centre bounds and pixelsPerUnit that onDraw and the touch handlers
 * rely on, so visibleRange and the text settings should be set before layout. Dragging moves
 * currentValue by the pixel distance divided by pixelsPerUnit, clamps it and reports it to the
 * listener; lifting the finger rounds it to a whole unit. A tick is drawn every five units, and
 * ticks fade and shorten with distance from the current value.
 */
package com.elnenor.edit.customView;

import com.elnenor.mancamera2017.R;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.tianutils.ShareData;

import com.baidu.mobstat.StatService;

public class ScaleAttached extends View {
    protected Context       context;

    protected OnAttachedChangeListener  changeListener;

    protected Bitmap majorTickBitmap;
    protected Bitmap minorTickBitmap;
    protected Bitmap indicatorBitmap;

    protected Paint tickPaint;
    protected Paint textPaint;
    protected Matrix matrix;

    protected int mode;

    protected float touchStartX;
    protected float touchDeltaX;
    protected RectF bounds;
    protected int   topMargin;

    protected int   maxValue;
    protected int   visibleRange;
    /**
     * Pixels per value unit, set in updateLayout so that visibleRange units fill the padded width;
     * it is zero until the first layout.
     */
    protected float pixelsPerUnit;
    protected int   scrollOffset;
    /**
     * Value captured at touch down; each move offsets from it instead of adding up per-move
     * deltas.
     */
    protected float startValue;
    protected float currentValue;

    protected float textSizePx;
    protected int textColor;

    private Bitmap tickBitmap;
    private int indicatorHeight;
    private int circleRadius;
    private int textGap;

    public void SetOnAttachedChangeListener(OnAttachedChangeListener l){
        this.changeListener = l;
    }

    /**
     * Gets the current value, which may be fractional, with the maximum on each drag move, on
     * setCurrentValue and after each layout; the rounding on release does not call it.
     */
    public interface OnAttachedChangeListener{
        void onValueChanged(float value, int maxValue);
    }

    public ScaleAttached(Context context)
    {
        super(context);
        this.context = context;
        initDrawables();
    }

    public ScaleAttached(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initDrawables();
    }

    public ScaleAttached(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        initDrawables();
    }

    protected void initDrawables()
    {
        // Solid grey bars sized through ShareData.PxToDpi_xxhdpi; tickBitmap's size gives the
        // initial centre bounds in updateLayout.
        majorTickBitmap = Bitmap.createBitmap(ShareData.PxToDpi_xxhdpi(5), ShareData.PxToDpi_xxhdpi(20), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(majorTickBitmap);
        canvas.drawColor(0xff999999);

        minorTickBitmap = Bitmap.createBitmap(ShareData.PxToDpi_xxhdpi(2), ShareData.PxToDpi_xxhdpi(10), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(minorTickBitmap);
        canvas.drawColor(0xff999999);

        tickBitmap = Bitmap.createBitmap(ShareData.PxToDpi_xxhdpi(2), ShareData.PxToDpi_xxhdpi(54), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(tickBitmap);
        canvas.drawColor(0xff999999);

        // Full height of the centre tick; the tick shrink in drawTick, the height in onMeasure and
        // the dot position all start from it.
        indicatorHeight = ShareData.PxToDpi_xxhdpi(54);
        circleRadius = ShareData.PxToDpi_xxhdpi(4);
        textGap = ShareData.PxToDpi_xxhdpi(21);

        indicatorBitmap = Bitmap.createBitmap(ShareData.PxToDpi_xxhdpi(2), ShareData.PxToDpi_xxhdpi(54), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(indicatorBitmap);
        canvas.drawColor(Color.parseColor("#196EFF"));

        tickPaint = new Paint();
        textPaint = new Paint();

        matrix = new Matrix();
    }

    public void setMode(int mode){
        this.mode = mode;
    }

    public void setVisibleRange(int range){
        this.visibleRange = range;
    }

    public void setMaxValue(int value){
        this.maxValue = value;
    }

    public void setTopMargin(int margin){
        this.topMargin = margin;
    }

    public void setTextColor(int color){
        this.textColor = color;
    }

    /**
     * The size is converted as density-independent pixels and kept in textSizePx for measuring and
     * layout.
     */
    public void setTextSize(int sizeInSp){
        applyTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeInSp);
    }

    public void applyTextSize(int unit, int size)
    {
        Context c = getContext();
        Resources r;
        // With no context, the system resources' display metrics are used for the conversion.
        if (c == null) {
            r = Resources.getSystem();
        } else {
            r = c.getResources();
        }
        textSizePx = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
    }

    /**
     * The value is stored as given; clamping to 0..maxValue happens only during drags and in
     * updateLayout, and no redraw is requested here.
     */
    public synchronized void setCurrentValue(float value){
        currentValue = value;
        if (changeListener != null){
            changeListener.onValueChanged(currentValue, maxValue);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // A maximum of 0 or 1 leaves nothing to scroll, so events get the default handling;
        // otherwise every event is consumed by returning true.
        if (maxValue <= 1){
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN: {
                onTouchDown(ev);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                onTouchMove(ev);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Logs the drag to the statistics service with the resource's integer value and
                // entry name, then rounds the value.
                StatService.onEvent(this.context, String.valueOf(getResources().getInteger(R.integer.贴纸私照_拖动刻度尺)), getResources().getResourceEntryName(R.integer.贴纸私照_拖动刻度尺));
                snapToTick();
                break;
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec)
    {
        tickPaint.reset();
        tickPaint.setTextSize(textSizePx);
        // The text height adds the width of "0" to ascent-to-descent; the view height is forced to
        // exactly indicator, two top margins, text gap, circle radius and this text height,
        // rounded.
        float textHeight = (tickPaint.descent() - tickPaint.ascent()) + tickPaint.measureText("0");
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec((int) (indicatorHeight + topMargin + topMargin + textGap + circleRadius + textHeight + 0.5f), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds and pixelsPerUnit depend on the final size, so they are rebuilt on every change.
        updateLayout();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Baseline of the degree label: top padding plus the full text height of textPaint, which
        // updateLayout set up.
        float textOffsetY = getPaddingTop() + textPaint.descent() - textPaint.ascent();
        tickPaint.reset();
        tickPaint.setAntiAlias(true);
        // bounds.left is the centre line where the current value sits; bounds exists only after
        // the first layout with a non-zero size.
        float x = bounds.left;
        float y = bounds.top;
        int centerX = (int) (x + 0.5f);
        int centerY = (int) (y + (bounds.bottom - y) / 2 + 0.5f);
        int alpha;
        // integer division, as the fade step is computed in whole units
        float alphaStep = 350 / visibleRange;
        // Rounds to the nearest unit; for example 47.6 gives 48, which with maxValue 90 is
        // labelled 3°.
        int item = (int) (currentValue + 0.5d);

        int count = visibleRange / 2;
        // The first pass walks down from item to item minus half the visible range, stopping at 0.
        int anchor = (item - count) < 0 ? 0 : item - count;

        for (int i = item; i >= anchor; --i) {
            // Alpha drops linearly with distance; with visibleRange 40, alphaStep is 8, so
            // distance 0 gives 240 and distance 20 gives 80.
            alpha = (int) ((visibleRange / 2 - (item - i)) * alphaStep + 80);
            tickPaint.setAlpha(alpha);
            // Only multiples of five get a tick; the one at maxValue/2 is drawn blue and the rest
            // white.
            if (i % 5 == 0) {
                int remain = (i - maxValue / 2) / 10;
                if ((i - maxValue / 2) == 0) {
                    textPaint.setAlpha(alpha);
                    // The offset from centre uses the fractional distance to the current value;
                    // currentValue 50.3, i 45 and 10 px per unit place the tick 53 px left of
                    // centre.
                    centerX = (int) (x - (currentValue - i) * pixelsPerUnit + 0.5f);
                    drawCenterTick(canvas, centerX, centerY, (item - i));
                } else {
                    centerX = (int) (x - (currentValue - i) * pixelsPerUnit + 0.5f);
                    drawTick(canvas, centerX, centerY, (item - i));
                }
            }
        }

        // The second pass covers item+1 up to item plus half the range, capped at maxValue,
        // mirroring the first.
        anchor = (item + count) > maxValue ? maxValue : (item + count);

        for (int i = item + 1; i <= anchor; ++i) {
            alpha = (int) ((visibleRange / 2 - (i - item)) * alphaStep + 80);
            tickPaint.setAlpha(alpha);
            if (i % 5 == 0) {
                int remain = (i - maxValue / 2) / 10;
                if ((i - maxValue / 2) == 0) {
                    textPaint.setAlpha(alpha);
                    centerX = (int) (x - (currentValue - i) * pixelsPerUnit + 0.5f);
                    drawCenterTick(canvas, centerX, centerY, (i - item));
                } else {
                    centerX = (int) (x - (currentValue - i) * pixelsPerUnit + 0.5f);
                    drawTick(canvas, centerX, centerY, (i - item));
                }
            }
        }

        textPaint.setAlpha(255);
        // Shows the rounded value relative to the midpoint, centred on x by the paint's alignment.
        canvas.drawText(String.valueOf(item - maxValue / 2) + "°", x, textOffsetY, textPaint);
        // Dot below the ticks, placed past the indicator height, top margin, text gap and half the
        // radius.
        canvas.drawCircle(x + circleRadius / 2, textOffsetY + indicatorHeight + topMargin + textGap + circleRadius / 2, circleRadius, textPaint);

        tickPaint.setAlpha(255);

        matrix.reset();
        matrix.setTranslate(bounds.left, bounds.top);
    }

    protected void drawTick(Canvas canvas, int centerX, int centerY, int num){
        // Each five units of distance shortens the tick by 6 scaled pixels, so distance 10 loses
        // 12; ticks that would reach zero height are skipped.
        int height = indicatorHeight - (num / 5) * ShareData.PxToDpi_xxhdpi(6);
        if (height <= 0){
            return;
        }

        tickBitmap = Bitmap.createBitmap(ShareData.PxToDpi_xxhdpi(2), height, Bitmap.Config.ARGB_8888);
        Canvas cavs = new Canvas(tickBitmap);
        cavs.drawColor(Color.parseColor("#ffffff"));

        if(tickBitmap != null && !tickBitmap.isRecycled()){
            matrix.reset();
            // Left edge at centerX, vertically centred on centerY.
            matrix.postTranslate(centerX, centerY - (int)(tickBitmap.getHeight() / 2f + 0.5f));
            canvas.drawBitmap(tickBitmap, matrix, tickPaint);
        }
    }

    /**
     * Same sizing as drawTick but filled blue; onDraw calls it only for the tick at maxValue/2.
     */
    protected void drawCenterTick(Canvas canvas, int centerX, int centerY, int num){
        int height = indicatorHeight - (num / 5) * ShareData.PxToDpi_xxhdpi(6);
        if (height <= 0){
            return;
        }

        tickBitmap = Bitmap.createBitmap(ShareData.PxToDpi_xxhdpi(2), height, Bitmap.Config.ARGB_8888);
        Canvas cavs = new Canvas(tickBitmap);
        cavs.drawColor(Color.parseColor("#196EFF"));

        if(tickBitmap != null && !tickBitmap.isRecycled()){
            matrix.reset();
            matrix.postTranslate(centerX, centerY - (int)(tickBitmap.getHeight() / 2f + 0.5f));
            canvas.drawBitmap(tickBitmap, matrix, tickPaint);
        }
    }

    protected void onTouchDown(MotionEvent ev)
    {
        touchStartX = ev.getX();
        touchDeltaX = 0;
        startValue = currentValue;
    }

    protected void onTouchMove(MotionEvent ev) {
        float x = ev.getX();
        // Start minus current x, so dragging left raises the value; a 30 px drag left at 10 px per
        // unit adds 3.
        touchDeltaX = touchStartX - x;
        float deltaValue = touchDeltaX / pixelsPerUnit;
        if (deltaValue != 0) {
            currentValue = startValue + deltaValue;
            // Kept within 0..maxValue before the listener sees it.
            if (currentValue <= 0){
                currentValue = 0;
            }
            if (currentValue >= maxValue){
                currentValue = maxValue;
            }
            if (changeListener != null) {
                changeListener.onValueChanged(currentValue, maxValue);
            }
        }
        invalidate();
    }

    protected void snapToTick(){
        // Rounds non-negative values to the nearest integer, so 12.5 becomes 13; the listener is
        // not told of this change.
        currentValue = (int)(currentValue + 0.5f);
        postInvalidate();
    }

    protected void updateLayout()
    {
        int width = getWidth();
        int height = getHeight();
        // Without a real size there is nothing to lay out, so bounds keeps its earlier value.
        if (width == 0 || height == 0) {
            return;
        }
        tickPaint.reset();
        tickPaint.setTextSize(textSizePx);
        float textHeight = tickPaint.descent() - tickPaint.ascent();
        // Centres a tick-wide rectangle horizontally, with its top below the top padding, the top
        // margin and one text line.
        float x = (width - tickBitmap.getWidth())/2f;
        float y = topMargin + textHeight + getPaddingTop();
        bounds = new RectF(x, y, x + tickBitmap.getWidth(), y + tickBitmap.getHeight());
        // Spreads visibleRange units over the padded width; 400 px with a range of 40 gives 10 px
        // per unit.
        pixelsPerUnit = (float) (width - getPaddingLeft() - getPaddingRight()) / (float) visibleRange;

        scrollOffset = 0;

        textPaint.reset();
        textPaint.setTextSize(textSizePx);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);

        // Brings a value set earlier, for example through setCurrentValue, into 0..maxValue, then
        // reports it.
        if (currentValue <= 0){
            currentValue = 0;
        }else if (currentValue > maxValue){
            currentValue = maxValue;
        }

        if (changeListener != null) {
            changeListener.onValueChanged(currentValue, maxValue);
        }
    }
}
