/*
 * A horizontal slider that draws count evenly spaced item bitmaps, gives the item at zeroIndex its
 * own bitmap, and draws a larger thumb bitmap with a numeric label above it. setItems lays out
 * spacing and places the thumb. onTouchEvent clamps the touch x, then updates the shared fields
 * thumbX, value, valueText and textX according to mode before invalidating, and onDraw paints only
 * from those fields. Mode 0 snaps to whole steps and reports through OnChangeListener. Mode 1 maps
 * x linearly around the view centre, and any other mode yields tenths between steps; both report
 * through OnLineListener.
 */
package com.elnenor.videologlibs.camera.widget.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.imagecore.Utils;
import cn.garmevio.tianutils.MakeBmp;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.utils.DimenUtils;

import java.math.BigDecimal;

public class RateView extends View {
    /**
     * Index whose value is 0; every reported step value is index minus zeroIndex, so items left of
     * it give negative values.
     */
    public int zeroIndex;
    public int count;
    private int width;
    private int height;
    private int paddingLeft;
    private int paddingRight;
    private float itemY;
    private Bitmap selectedBitmap;
    private Bitmap normalBitmap;
    private Bitmap originalBitmap;
    private int index = 0;
    /**
     * Signed value currently shown: a whole step in mode 0, otherwise rounded to one decimal.
     */
    private float value;
    /**
     * Left edge of the thumb bitmap, not its centre; onDraw draws the thumb bitmap at this x.
     */
    private float thumbX;
    private float thumbY;
    private int itemWidth;
    /**
     * Gap between neighbouring items; the item pitch used throughout is spacing + itemWidth.
     */
    private float spacing;
    private String valueText;
    private float textX;
    private float textY;
    private int selectedSize;
    private Paint paint;
    private OnChangeListener onChangeListener;
    private OnLineListener onLineListener;
    /**
     * 0-按档位选择 1-按比例连续映射 其他-档位间连续取值
     */
    private int mode = 0;
    /**
     * 拖动时是否触发onValueChanged回调
     */
    private boolean moveCallback = false;
    /**
     * mode 0 下可拖到的最大档位，-110 表示不限制
     */
    private int max = -110;
    /**
     * mode 0 下可拖到的最小档位，-110 表示不限制
     */
    private int min = -110;

    /**
     * mode 1 下可拖到的最大x坐标，-110 表示不限制
     */
    private float maxX = -110f;

    /**
     * mode 1 下可拖到的最小x坐标，-110 表示不限制
     */
    private float minX = -110f;

    /**
     * When true, touches are consumed without changing anything.
     */
    private boolean uiLocked = false;
    private Context context;

    /**
     * width and height are fixed pixel sizes used for both layout and measurement; position is the
     * initially selected index.
     */
    public RateView(Context context, int width, int height, int paddingLeft, int paddingRight, int count, int zeroIndex, int position) {
        super(context);
        this.context = context;
        this.width = width;
        this.height = height;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.count = count;
        this.zeroIndex = zeroIndex;
        index = position;
        init();
    }

    private void init() {
        itemWidth = DimenUtils.scaleWidth1080(21);
        selectedSize = DimenUtils.scaleWidth1080(54);
        originalBitmap = Utils.DecodeImage(context, R.drawable.ic_rate_nor_original, 0, -1F, -1, -1);
        originalBitmap = MakeBmp.CreateFixBitmap(originalBitmap, itemWidth, itemWidth, 0x200, 0, Bitmap.Config.ARGB_8888);
        normalBitmap = Utils.DecodeImage(context, R.drawable.ic_rate_nor, 0, -1F, -1, -1);
        normalBitmap = MakeBmp.CreateFixBitmap(normalBitmap, itemWidth, itemWidth, 0x200, 0, Bitmap.Config.ARGB_8888);
        selectedBitmap = Utils.DecodeImage(context, R.drawable.ic_rate_sel, 0, -1F, -1, -1);
        selectedBitmap = MakeBmp.CreateFixBitmap(selectedBitmap, selectedSize, selectedSize, 0x200, 0, Bitmap.Config.ARGB_8888);
        // Centres the thumb vertically in the view.
        thumbY = (height - selectedSize) / 2f;
        paint = new Paint();
        paint.setAntiAlias(true);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, context.getResources().getDisplayMetrics());
        paint.setTextSize(size);
        paint.setColor(getResources().getColor(R.color.white));
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Places the label baseline so a box of the text size is centred in the strip above the
        // thumb; fontMetrics.top is negative, so subtracting it moves down from the box top to the
        // baseline.
        textY = (thumbY - size) / 2F - fontMetrics.top;
        // Must run after paint exists, because setItems measures the label text.
        setItems(count, zeroIndex, index);
    }

    /**
     * For example, with paddingLeft 60, itemWidth 21 and spacing 72.9, position 2 starts at 60 +
     * 93.9 * 2 = 247.8.
     */
    private float getItemLeft(int position) {
        return paddingLeft + (spacing + itemWidth) * position;
    }

    /**
     * Returns the left edge that centres the thumb over the item, so adding selectedSize / 2 gives
     * the item centre; with itemWidth 21 and selectedSize 54 it sits 16.5 px left of the item's
     * left edge.
     */
    private float getThumbCenterX(int position) {
        return paddingLeft + (spacing + itemWidth) * position - (selectedSize - itemWidth) / 2f;
    }

    /**
     * Resets selection, value, label and layout from the arguments but does not invalidate, so
     * callers redraw themselves.
     */
    public void setItems(int count, int zeroIndex, int position) {
        index = position;
        this.zeroIndex = zeroIndex;
        this.count = count;
        value = position - zeroIndex;
        valueText = "" + (int) value;
        // Spreads the width left after padding and items over the count - 1 gaps, e.g. (1080 - 60
        // - 60 - 11 * 21) / 10 = 72.9.
        spacing = (width - paddingLeft - paddingRight - count * itemWidth) * 1F / (count - 1);
        itemY = (height - itemWidth) / 2f;
        thumbX = getThumbCenterX(position);
        // A plus sign is shown only for positive values when zeroIndex is not 0; the label, sign
        // included, is centred over the thumb.
        if (zeroIndex != 0 && value > 0) {
            textX = thumbX + (selectedSize - paint.measureText("+" + valueText)) / 2f;
        } else {
            textX = thumbX + (selectedSize - paint.measureText("" + valueText)) / 2f;
        }
    }

    /**
     * Picks the first item whose boundary, halfway into the gap after it, lies past x; with
     * paddingLeft 60 and pitch 93.9, x = 150 passes item 0's boundary of 117.45 and stops at item
     * 1. If no boundary passes, index keeps its old value.
     */
    private void selectByX(float x) {
        for (int i = 0; i < count; i++) {
            if (x < getItemLeft(i) + (itemWidth + spacing / 2)) {
                index = i;
                return;
            }
        }
    }

    /**
     * Recomputes textX from the current thumbX and valueText and also stores it, so the caller's
     * assignment changes nothing.
     */
    private float getRatevalueX() {
        if (zeroIndex != 0 && value > 0) {
            textX = thumbX + (selectedSize - paint.measureText("+" + valueText)) / 2f;
        } else {
            textX = thumbX + (selectedSize - paint.measureText("" + valueText)) / 2f;
        }
        return textX;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Turns on anti-aliasing and bitmap filtering for the bitmaps below, which are drawn with
        // a null paint.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        for (int i = 0; i < count; i++) {
            if (i != zeroIndex) {
                canvas.drawBitmap(normalBitmap, getItemLeft(i), itemY, null);
            } else {
                canvas.drawBitmap(originalBitmap, getItemLeft(i), itemY, null);
            }
        }
        if (zeroIndex != 0 && value > 0) {
            canvas.drawText("+" + valueText, textX, textY, paint);
        } else {
            canvas.drawText("" + valueText, textX, textY, paint);
        }
        // Drawn last so the thumb covers the item beneath it.
        canvas.drawBitmap(selectedBitmap, thumbX, thumbY, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints and always reports the size given to the constructor.
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (uiLocked) {
            return true;
        }
        // Every action uses the clamped x, so the thumb centre stays between the first and last
        // item centres and within any min/max limit.
        float x = clampX(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mode == 0) {
                    selectByX(x);
                    // In mode 0 the thumb follows the finger during down and move while value
                    // snaps to the nearest item; the thumb snaps only on release.
                    thumbX = x - selectedSize / 2f;
                    value = index - zeroIndex;
                    valueText = "" + (int) value;
                    textX = getRatevalueX();
                    invalidate();
                    if (onChangeListener != null) {
                        // Down in mode 0 reports only the action, not a value.
                        onChangeListener.onActionChanged(event.getAction());
                    }
                } else if (mode == 1) {
                    thumbX = x - selectedSize / 2f;
                    // 映射方法
                    float var = updateValueFromX(x);
                    textX = getRatevalueX();
                    invalidate();
                    if (onLineListener != null) {
                        onLineListener.onValueChanged(var, event.getAction());
                    }
                } else {
                    selectByX(x);
                    thumbX = x - selectedSize / 2f;
                    // Adds the thumb's offset from the selected item divided by the item pitch;
                    // 46.95 px right with pitch 93.9 adds 0.5.
                    value = index - zeroIndex + (thumbX - getThumbCenterX(index)) / (spacing + itemWidth);
                    value = roundTo(value, 1);
                    if (value == 0) {
                        valueText = "" + 0;
                    } else {
                        valueText = "" + value;
                    }
                    textX = getRatevalueX();
                    invalidate();
                    if (onLineListener != null) {
                        onLineListener.onValueChanged(value, event.getAction());
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 0) {
                    selectByX(x);
                    thumbX = x - selectedSize / 2f;
                    value = index - zeroIndex;
                    valueText = "" + (int) value;
                    textX = getRatevalueX();
                    invalidate();
                    // Value callbacks while dragging in mode 0 are sent only when enabled through
                    // setIsMoveCallback.
                    if (onChangeListener != null && moveCallback) {
                        onChangeListener.onValueChanged(index, (int) value);
                    }
                } else if (mode == 1) {
                    thumbX = x - selectedSize / 2f;
                    // UI映射方法
                    float var = updateValueFromX(x);
                    textX = getRatevalueX();
                    invalidate();
                    if (onLineListener != null) {
                        onLineListener.onValueChanged(var, event.getAction());
                    }
                } else {
                    selectByX(x);
                    thumbX = x - selectedSize / 2f;
                    value = index - zeroIndex + (thumbX - getThumbCenterX(index)) / (spacing + itemWidth);
                    value = roundTo(value, 1);
                    if (value == 0) {
                        valueText = "" + 0;
                    } else {
                        valueText = "" + value;
                    }
                    textX = getRatevalueX();
                    invalidate();
                    if (onLineListener != null) {
                        onLineListener.onValueChanged(value, event.getAction());
                    }
                }
                break;
            // Mode 0 snaps the thumb onto the selected item, then reports the value before the
            // action; other modes resend the last computed value without reading x again.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                if (mode == 0) {
                    selectByX(x);
                    value = index - zeroIndex;
                    valueText = "" + (int) value;
                    thumbX = getThumbCenterX(index);
                    textX = getRatevalueX();
                    invalidate();
                    if (onChangeListener != null) {
                        onChangeListener.onValueChanged(index, (int) value);
                    }
                    if (onChangeListener != null) {
                        onChangeListener.onActionChanged(event.getAction());
                    }
                } else {
                    if (onLineListener != null) {
                        onLineListener.onValueChanged(value, event.getAction());
                    }
                }
                break;
            // Cancel changes no state and notifies whichever listeners are set, so a mode 0 thumb
            // stays wherever it was dragged.
            case MotionEvent.ACTION_CANCEL:
                if (onLineListener != null) {
                    onLineListener.onValueChanged(value, event.getAction());
                }
                if (onChangeListener != null) {
                    onChangeListener.onActionChanged(event.getAction());
                }
                break;
        }
        return true;
    }

    /**
     * 映射方法
     */
    private float updateValueFromX(float x) {
        // var is the normalised position: 0 at the view centre and 1 at the last item's centre.
        // With width 1080 and the last centre at 1009.5, x = 774.75 gives 234.75 / 469.5 = 0.5,
        // and with count 11 value becomes 0.5 * 5 = 2.5.
        float var = (x - width * 1F / 2) / (getThumbCenterX(count - 1) + selectedSize / 2f - width * 1F / 2);
        value = var * ((count - 1) / 2F);
        value = roundTo(value, 1);
        // When the rounded value is 0, var is also forced to 0 so listeners see an exact zero near
        // the centre.
        if (value == 0) {
            valueText = "" + 0;
            var = 0.0f;
        } else {
            valueText = "" + value;
        }
        return var;
    }

    public void setIsMoveCallback(boolean isMove) {
        moveCallback = isMove;
    }

    public void setMax(int max) {
        this.max = max;
    }

    /**
     * 按比例设置 mode 1 的最大x坐标
     */
    public void setMaxX(float ratio) {
        // ratio uses var's scale: the limit is the centre plus ratio times the distance to the
        // last item centre, so 0.5 gives 774.75 with the numbers above. The thumb and label move
        // to the limit, but nothing is redrawn here.
        if (ratio != -110f) {
            float average = getThumbCenterX(count - 1) + selectedSize / 2f;
            maxX = (average - 0.5F * width) * ratio + 0.5F * width;
            thumbX = maxX - selectedSize / 2F;
            updateValueFromX(maxX);
            textX = getRatevalueX();
        } else {
            // Passing -110 removes the limit.
            maxX = ratio;
        }
    }

    public void setMin(int min) {
        this.min = min;
    }

    /**
     * 按比例设置 mode 1 的最小x坐标
     */
    public void setMinX(float ratio) {
        // Same mapping as setMaxX, so ratio -0.5 gives 540 - 234.75 = 305.25 with those numbers.
        if (ratio != -110f) {
            float average = getThumbCenterX(count - 1) + selectedSize / 2f;
            minX = (average - 0.5F * width) * ratio + 0.5F * width;
            thumbX = minX - selectedSize / 2F;
            updateValueFromX(minX);
            textX = getRatevalueX();
        } else {
            minX = ratio;
        }
    }

    /**
     * 0-按档位选择 1-按比例连续映射 其他-档位间连续取值
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Applies the mode's own limit first, then the overall range. Mode 0 limits are indexes
     * converted to item centres; only one of max and min is checked for a given x.
     */
    private float clampX(float x) {
        float clamped = x;
        //判断是否在曲线UI上限和下限的区域内
        if (mode == 0) {
            if (max != -110 && x > getThumbCenterX(max) + selectedSize / 2f) {
                clamped = getThumbCenterX(max) + selectedSize / 2f;
            } else if (min != -110 && x < getThumbCenterX(min) + selectedSize / 2f) {
                clamped = getThumbCenterX(min) + selectedSize / 2f;
            }
        } else if (mode == 1) {
            if (maxX != -110f && x > maxX) {
                clamped = maxX;
            } else if (minX != -110f && x < minX) {
                clamped = minX;
            }
        }
        // 整体范围判断基于限制后的x
        if (clamped < getThumbCenterX(0) + selectedSize / 2f) {
            clamped = getThumbCenterX(0) + selectedSize / 2F;
        } else if (clamped > getThumbCenterX(count - 1) + selectedSize / 2F) {
            clamped = getThumbCenterX(count - 1) + selectedSize / 2F;
        }
        return clamped;
    }

    private float roundTo(float value, int bit) {
        // BigDecimal keeps the float's exact binary value and HALF_UP rounds it to bit decimals,
        // e.g. 0.25f becomes 0.3.
        BigDecimal scale = new BigDecimal(value);
        return scale.setScale(bit, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public void setOnLineListener(OnLineListener onLineListener) {
        this.onLineListener = onLineListener;
    }

    public void setUILock(boolean lock) {
        uiLocked = lock;
    }

    /**
     * Used by mode 0: index is the selected item and value the signed step.
     */
    public interface OnChangeListener {
        void onValueChanged(int index, int value);

        void onActionChanged(int action);
    }

    /**
     * Used outside mode 0, with a MotionEvent action. In mode 1, down and move pass the normalised
     * position, while up and cancel pass the scaled value.
     */
    public interface OnLineListener {
        /**
         * 曲线UI值回调映射方法
         */
        void onValueChanged(float value, int action);
    }
}
