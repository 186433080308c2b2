/*
 * Draws a horizontal row of count small icons spread evenly between the paddings, with a larger
 * selector bitmap that the user taps or drags to pick a position. The shown value is position
 * minus baseIndex, written with a "+" when it is positive and baseIndex is nonzero. setData, which
 * the constructor reaches through initBitmaps, derives the spacing, selector coordinates and text
 * paint, and returns the view to untinted mode. setPointColors switches to tinted mode, where
 * icons and a circle under the selector take colors from pointColors and the text is not drawn.
 * onTouchEvent clamps the touch x, maps it to a slot with calcPositionByX and reports through
 * OnChangeListener.
 */
package com.elnenor.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cn.garmevio.tianutils.MakeBmp;

import com.elnenor.communityplayer.R;
import com.elnenor.edit.resBean.PointColor;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.ScreenAdapter;

import java.util.ArrayList;

public class RateView3 extends View {
    private Context context;
    private int width;
    private int height;
    private int paddingLeft;
    private int paddingRight;
    public int count;
    public int baseIndex;
    private int position = 0;

    private float itemTop;
    /**
     * Side of the selector square in px, scaled from a 1080-wide design; setData and
     * setPointColors assign it again.
     */
    private int itemSize = ScreenAdapter.adaptWidth1080(40);
    private int iconSize;
    /**
     * Gap in px between neighbouring icons, derived in setData and setPosition from the free
     * width.
     */
    private float itemSpacing;

    private int selectorBitmapSize;

    private Bitmap unselectedBitmap;
    private Bitmap selectedBitmap;
    private Bitmap normalBitmap;
    private Bitmap selectorBitmap;
    private float selectorX;
    private float selectorY;

    private Paint textPaint;//画笔
    private float rateValueX;//绘制文字左边坐标
    private float rateValueY;//绘制文字顶部坐标
    private int rateValue;//基线切换值

    private Paint colorPaint;//颜色画笔
    private ArrayList<PointColor> pointColors;

    private OnChangeListener listener;
    /**
     * Position at ACTION_DOWN, compared on release to tell a tap from a change of value.
     */
    private int pressIndex;
    private float downX;//记录按下的x，防止移动触发按下
    private int touchSlop;
    /**
     * Gates onValueChanged during drags; release always reports regardless of this flag.
     */
    private boolean moveCallbackEnabled = false;

    /**
     * While true, touches are consumed but change nothing.
     */
    private boolean uiLocked = false;

    public RateView3(Context context, int w, int h, int left, int right, int count, int baseIndex, int position) {
        super(context);
        this.context = context;
        width = w;
        height = h;
        paddingLeft = left;
        paddingRight = right;
        this.count = count;
        this.baseIndex = baseIndex;
        this.position = position;
        initBitmaps();
    }

    /**
     * Reads the touch slop and decodes four drawables. The two small icons are scaled to iconSize
     * squares, and the base and selector images to 40-px-scaled squares. It then lays out through
     * setData, so width, height and paddings must already be assigned.
     */
    private void initBitmaps() {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        iconSize = ScreenAdapter.adaptWidth1080(20);
        selectorBitmapSize = ScreenAdapter.adaptWidth1080(40);

        selectedBitmap = BitmapUtils2.decodeImage(context, R.drawable.beauty_purify_small2, 0, -1, -1, -1);
        selectedBitmap = MakeBmp.CreateFixBitmap(selectedBitmap, iconSize, iconSize, 512, 0, Bitmap.Config.ARGB_8888);

        unselectedBitmap = BitmapUtils2.decodeImage(context, R.drawable.beauty_purify_small1, 0, -1, -1, -1);
        unselectedBitmap = MakeBmp.CreateFixBitmap(unselectedBitmap, iconSize, iconSize, 512, 0, Bitmap.Config.ARGB_8888);

        normalBitmap = BitmapUtils2.decodeImage(context, R.drawable.beauty_purify_big1, 0, -1, -1, -1);
        normalBitmap = MakeBmp.CreateFixBitmap(normalBitmap, itemSize, itemSize, 512, 0, Bitmap.Config.ARGB_8888);

        selectorBitmap = BitmapUtils2.decodeImage(context, R.drawable.beauty_purify_point, 0, -1, -1, -1);
        selectorBitmap = MakeBmp.CreateFixBitmap(selectorBitmap, selectorBitmapSize, selectorBitmapSize, 512, 0, Bitmap.Config.ARGB_8888);

        setData(count, baseIndex, position);
    }

    /**
     * Example: paddingLeft 30, iconSize 20, itemSpacing 85 gives slot 2 a left edge of 30 + 105 *
     * 2 = 240.
     */
    private float getItemLeft(int i) {
        return paddingLeft + (itemSpacing + iconSize) * i;
    }

    /**
     * Centres the wider selector on icon i by moving left half the size difference: with itemSize
     * 40 and iconSize 20, slot 2 starts at 240 - 10 = 230 and spans 230 to 270 around the icon at
     * 240 to 260.
     */
    private float getSelectorLeftAt(int i) { // 背景选中框在第i个位置左边坐标
        return paddingLeft + (itemSpacing + iconSize) * i - (itemSize - iconSize) / 2.0f;
    }

    /**
     * Horizontal centre of the selector, used as the tinted circle's centre.
     */
    private float getColorSelLeft() {
        return selectorX + itemSize / 2;
    }

    private float getColorSelTop() {
        return selectorY + itemSize / 2 - iconSize / 2 + ScreenAdapter.adaptWidth1080(4);
    }

    /**
     * Measures the string exactly as onDraw will format it, so the text is centred over the
     * selector's width. It also stores the result in rateValueX as a side effect.
     */
    private float getRatevalueX() {
        if (baseIndex == 0 || rateValue <= 0) {
            return rateValueX = selectorX + (itemSize - textPaint.measureText("" + rateValue)) / 2;
        } else {
            return rateValueX = selectorX + (itemSize - textPaint.measureText("+" + rateValue)) / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Turns on anti-aliasing and bitmap filtering for every draw on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        for (int i = 0; i < count; i++) {
            // The base slot shows the selected icon in both modes.
            if (i == baseIndex) {
                canvas.drawBitmap(selectedBitmap, getItemLeft(i), itemTop, null);
            } else {
                // SRC_IN keeps the icon's alpha shape and replaces its colour with entry i-1. Slot
                // 0 has no entry and is not drawn in this mode unless it is the base.
                if (colorPaint != null && pointColors != null) {
                    if (i != 0) {
                        colorPaint.setColorFilter(new PorterDuffColorFilter(pointColors.get(i - 1).getDrawColor(), PorterDuff.Mode.SRC_IN));
                        canvas.drawBitmap(unselectedBitmap, getItemLeft(i), itemTop, colorPaint);
                    }
                } else {
                    canvas.drawBitmap(unselectedBitmap, getItemLeft(i), itemTop, null);
                }
            }
        }
        // The number is drawn only while both colour fields are null, that is, in untinted mode.
        if (colorPaint == null && pointColors == null) {
            if (baseIndex == 0 || rateValue <= 0) {
                canvas.drawText("" + rateValue, rateValueX, rateValueY, textPaint);
            } else {
                canvas.drawText("+" + rateValue, rateValueX, rateValueY, textPaint);
            }
        }
        // Tinted selector: a filled circle in white for position 0 or in entry position-1, with
        // the selector bitmap drawn over it.
        if (colorPaint != null) {
            if (position == 0) {
                colorPaint.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
            } else {
                colorPaint.setColorFilter(new PorterDuffColorFilter(pointColors.get(position - 1).getDrawColor(), PorterDuff.Mode.SRC_IN));
            }
            canvas.drawCircle(getColorSelLeft(), getColorSelTop(), ScreenAdapter.adaptWidth1080(20), colorPaint);
            canvas.drawBitmap(selectorBitmap, selectorX - iconSize / 2 + ScreenAdapter.adaptWidth1080(10)
                    , selectorY - iconSize / 2 + ScreenAdapter.adaptWidth1080(4), null);
        } else {
            canvas.drawBitmap(normalBitmap, selectorX, selectorY, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs and reports the size given to the constructor.
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the gesture routed here while nothing moves.
        if (uiLocked) {
            return true;
        }
        float rawX = event.getRawX();
        float x = event.getX();
        // Clamps x between the centres of the first and last selector slots, so selectorX = x -
        // itemSize / 2 stays on the track. In the example, the first centre is 20 + 20 = 40, the
        // middle of icon 0.
        if (x < getSelectorLeftAt(0) + itemSize / 2.0f) {
            x = getSelectorLeftAt(0) + itemSize / 2.0f;
        } else if(x > getSelectorLeftAt(count - 1) + itemSize / 2.0f){
            x = getSelectorLeftAt(count - 1) + itemSize / 2.0f;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen x is stored because x has been clamped and would hide real finger
                // travel.
                downX = event.getRawX();
                pressIndex = position;
                calcPositionByX(x);
                // On down, the selector follows the finger without snapping; snapping happens on
                // release.
                selectorX = x - itemSize / 2.0f;
                rateValue = position - baseIndex;
                rateValueX = getRatevalueX();// 重新计算文字位置
                if (listener != null) {
                    listener.onTouchState(0);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d("RateView", "onTouchEvent: " + Math.abs(rawX - downX) + " " + touchSlop);
                // Movement is applied only once the finger has travelled at least touchSlop from
                // the down point, so a tap's jitter does not drag.
                if (Math.abs(rawX - downX) >= touchSlop) {
                    calcPositionByX(x);
                    selectorX = x - itemSize / 2.0f;// 背景框
                    rateValue = position - baseIndex;// 文字值
                    rateValueX = getRatevalueX();// 重新计算文字位置
                    invalidate();// 刷新
                    if (listener != null && moveCallbackEnabled) {
                        listener.onValueChanged(position, rateValue, true);// 通知
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                // Release snaps the selector to the left edge of the chosen slot.
                calcPositionByX(x);//计算新的坐标位置
                rateValue = position - baseIndex;
                selectorX = getSelectorLeftAt(position);
                rateValueX = getRatevalueX();//重新计算文字位置
                Log.d("RateView", "onTouchEvent: " + position);
                invalidate();

                // Counts as a click only if travel stayed under the slop and the slot did not
                // change. A tap on a different slot changes position at down, so it is reported as
                // a value change followed by state 1.
                if (Math.abs(rawX - downX) < touchSlop && position == pressIndex) {
                    if (listener != null) {
                        listener.onClick(position, rateValue);
                    }
                } else {
                    if (listener != null) {
                        listener.onValueChanged(position, rateValue, false);
                    }
                    if (listener != null) {
                        listener.onTouchState(1);
                    }
                }
                break;
            // Cancel only reports state 3; position and selector stay where the gesture left them.
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onTouchState(3);
                }
                break;
        }
        return true;
    }

    public void setIsMoveCallback(boolean isMoveCallback) {
        moveCallbackEnabled = isMoveCallback;
    }

    public void setOnChangeLitener(OnChangeListener listener) {
        this.listener = listener;
    }

    public void setUILock(boolean lock) {
        uiLocked = lock;
    }

    /**
     * Recomputes the whole layout from count, base and index, resets pressIndex, and clears the
     * colour fields so the view draws untinted until setPointColors runs again.
     */
    public void setData(int count, int base, int index) {
        position = index;
        baseIndex = base;
        this.count = count;
        itemSize = ScreenAdapter.adaptWidth1080(40);
        iconSize = ScreenAdapter.adaptWidth1080(20);
        rateValue = index - base;
        pressIndex = 0;
        // Example: width 500, paddings 30 and 30, iconSize 20, count 5 gives (500 - 60 - 100) / 4
        // = 85. count must be at least 2 for a finite spacing.
        itemSpacing = ((width - paddingLeft - paddingRight - iconSize * count) * 1.0f / (count - 1));
        // itemTop centres the icons vertically; selectorY below does the same for the larger
        // selector.
        itemTop = (height - iconSize) / 2.0f;

        selectorX = getSelectorLeftAt(index);
        selectorY = (height - itemSize) / 2.0f;

        textPaint = new Paint();
        // 11 dp converted to pixels for the current display.
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, context.getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setColor(getResources().getColor(R.color.white));
        rateValueX = getRatevalueX();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // fm.top is negative, so subtracting it sets the baseline so the text's top lands at
        // (selectorY - textSize) / 2, in the band above the selector. For example, selectorY 40
        // and textSize 30 put the top at 5.
        rateValueY = (selectorY - textSize) / 2 - fm.top;

        pointColors = null;
        colorPaint = null;
    }

    /**
     * Same layout as setData, keeping count and baseIndex. It clears pointColors and colorPaint,
     * so setPointColors has to be called again for tinted mode.
     */
    public void setPosition(int index) {
        position = index;
        rateValue = index - baseIndex;
        // Uses the current count and iconSize, so it assumes setData has already run.
        itemSpacing = ((width - paddingLeft - paddingRight - iconSize * count) * 1.0f / (count - 1));
        itemTop = (height - iconSize) / 2.0f;
        selectorX = getSelectorLeftAt(index);
        selectorY = (height - itemSize) / 2.0f;

        textPaint = new Paint();
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, context.getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setColor(getResources().getColor(R.color.white));
        rateValueX = getRatevalueX();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        rateValueY = (selectorY - textSize) / 2 - fm.top;

        pointColors = null;
        colorPaint = null;
    }

    /**
     * Picks the first slot whose boundary exceeds x. A boundary is the icon's right edge plus half
     * a gap, so boundaries fall midway between icons. With the example layout, slot 0 ends at 30 +
     * 20 + 42.5 = 92.5, and x = 100 falls in slot 1 (boundary 197.5). If no boundary exceeds x,
     * position keeps its old value.
     */
    private void calcPositionByX(float touchX) {
        for (int i = 0; i < count; i++) {
            if (touchX < getItemLeft(i) + (iconSize + itemSpacing / 2)) {
                position = i;
                break;
            }
        }
    }

    /**
     * Enables tinted mode and keeps the given list. Entries are read by index, so the list needs
     * count-1 entries for the icons and position-1 for the selector. setData and setPosition clear
     * this again.
     */
    public void setPointColors(ArrayList<PointColor> colors) {
        itemSize = ScreenAdapter.adaptWidth1080(40);
        colorPaint = new Paint();
        colorPaint.setAntiAlias(true);
        this.pointColors = colors;
        invalidate();
    }

    public interface OnChangeListener {
        /**
         * isMove is true for drag updates, which need setIsMoveCallback(true), and false on
         * release.
         */
        public void onValueChanged(int index, int value, boolean isMove);

        public void onClick(int index, int value);

        public void onTouchState(int state);//0 down 1 up 3 cancel
    }
}
