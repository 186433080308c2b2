/*
 * A horizontal slider drawn on a canvas: count dots spaced evenly between the paddings, one dot
 * (selected) marked as the zero point, a thumb image and a value label centred above the thumb.
 * Touches are clamped by clampX, mapped to the nearest dot by updateIndex, and turned into a value
 * by mode: 0 gives a whole number of dots from the zero point through RateChangeListener, 1 maps
 * the thumb's distance from the view centre through computeValue, and 2 gives a fractional dot
 * offset, the last two through LineChangeListener. setRate, setRateIndex and setRateValue place
 * the thumb from code and rely on width, paddings and itemSize, which init sets first. The view
 * always measures to the size passed to its constructor.
 */
package com.elnenor.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.tianutils.MakeBmp;

import com.elnenor.album.AlbumHelper;
import com.elnenor.communityplayer.R;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.ScreenAdapter;

public class RateView extends View
{
    private Context context;
    private int width;
    private int height;
    private int paddingLeft;  //滑块左实际空间，不包含可以滑进滑块部分
    private int paddingRight;//滑块右实际空间，不包含可以滑进滑块部分
    //item的参数
    private int itemSize;//显示曝光点的大小
    private int index = 0;//滑块所在的位置
    /**
     * Dot index where the value is zero; values count dots relative to it.
     */
    public int selected;
    public int count;//item的数量
    private float spacing;//item之间的间距
    /**
     * Top edge of the dot bitmaps; (height - itemSize) / 2 centres them vertically.
     */
    private float centerY;//点的y坐标

    //滑块的参数
    private int thumbSize;//滑块大小
    private float thumbX;//滑块的x坐标
    private float thumbY;//滑块的y坐标

    private Bitmap normalBitmap;//点的图片
    private Bitmap selectedBitmap;//选择点的图片
    private Bitmap thumbBitmap;//滑块图片

    //曝光值的参数
    private float textX;//曝光指数显示字符串的左边X坐标
    private float textY;//曝光指数显示字符串的左边Y坐标
    /**
     * Signed: a whole count of dots in mode 0, fractional in modes 1 and 2.
     */
    private float value;//选择的曝光指数

    private String valueText;//显示的曝光指数字符

    private Paint paint;
    private RateChangeListener rateChangeListener;
    private LineChangeListener lineChangeListener;

    private boolean moveCallback = false;//true允许在数字计时变化返回，false则相反

    //摇摆模式状态
    private int mode = 0;//0默认模式，1圆圈模式，2无极模式

    /**
     * -110 is the sentinel for no limit; setMax and setMin take dot indices used in mode 0, while
     * setMaxX and setMinX produce pixel positions used in mode 1.
     */
    private int maxIndex = -110;//可滑动最大值
    private float maxX = -110;
    private int minIndex = -110;//可滑动最小值
    private float minX = -110;

    //ui页面锁定
    private boolean uiLock = false;

    /**
     * index is the dot the thumb starts on; left becomes selected, the zero point.
     */
    public RateView(Context context, int width, int height, int paddingleft, int paddingright, int count, int left, int index)
    {
        super(context);
        this.context = context;
        this.width = width;
        this.height = height;
        this.paddingLeft = paddingleft;
        this.paddingRight = paddingright;
        this.count = count;
        this.selected = left;
        this.index = index;
        init();

    }

    private void init()
    {
        itemSize = ScreenAdapter.adaptWidth1080(20);
        thumbSize = ScreenAdapter.adaptWidth1080(40);
        // Each image is decoded and then passed through MakeBmp.CreateFixBitmap with itemSize for
        // the dots and thumbSize for the thumb, the sizes the position maths below use.
        selectedBitmap = BitmapUtils2.decodeImage(context, Integer.valueOf(R.drawable.expose_point_select), 0, -1.0F, -1, -1);
        selectedBitmap = MakeBmp.CreateFixBitmap(selectedBitmap, itemSize, itemSize, 512, 0x0000000, Bitmap.Config.ARGB_8888);
        normalBitmap = BitmapUtils2.decodeImage(context, Integer.valueOf(R.drawable.expose_point_normal), 0, -1.0F, -1, -1);
        normalBitmap = MakeBmp.CreateFixBitmap(normalBitmap, itemSize, itemSize, 512, 0x0000000, Bitmap.Config.ARGB_8888);
        thumbBitmap = BitmapUtils2.decodeImage(context, Integer.valueOf(R.drawable.expose_point_again), 0, -1.0F, -1, -1);
        thumbBitmap = MakeBmp.CreateFixBitmap(thumbBitmap, thumbSize, thumbSize, 512, 0x0000000, Bitmap.Config.ARGB_8888);
        // Centres the thumb vertically in the view.
        thumbY = (height - thumbSize) / 2f;
        paint = new Paint();
        paint.setAntiAlias(true);
        int rateSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, context.getResources().getDisplayMetrics());
        paint.setTextSize(rateSize);
        paint.setColor(getResources().getColor(R.color.white));

        //计算绘制字符串的中心做标Y
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // The label band of height rateSize is centred in the space above the thumb;
        // fontMetrics.top is negative, so subtracting it moves the baseline down from the band's
        // top by the font's ascent.
        textY = (thumbY - rateSize) / 2 - fontMetrics.top;
        // Computes spacing, centerY and the thumb and label positions; the second constructor
        // replaces these right after with setRateValue.
        setRate(count, selected, index);
    }

    /**
     * Left edge of a dot; the pitch is spacing plus itemSize. Example: paddingLeft 40, spacing 70
     * and itemSize 20 put dot 2 at 40 + 90 * 2 = 220.
     */
    private float getItemX(int index)
    {
        return paddingLeft + (spacing + itemSize) * index;
    }

    //获取图标左边x的位置，用于计算曝光点X左边
    private float getItemLeft(int index)
    {
        // Shifted left by (thumbSize - itemSize) / 2 so a thumb drawn here is centred on the dot:
        // with thumbSize 40 and the numbers above, dot 2 gives 210 and a thumb centre of 230, the
        // dot's own centre.
        return paddingLeft + (spacing + itemSize) * index - (thumbSize - itemSize) / 2f;
    }

    private float getRatevalueX()
    {
        // Measures the same string onDraw prints, with '+' only for positive values when the zero
        // point is not dot 0, so the label is centred over the thumb; the result is also stored in
        // textX.
        if (selected != 0 && value > 0)
        {
            return textX = thumbX + (thumbSize - paint.measureText("+" + valueText))/ 2;
        }
        else
        {
            return textX = thumbX + (thumbSize - paint.measureText("" + valueText))/ 2;

        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Dots are drawn first, then the label, then the thumb, so the thumb covers the dot under
        // it.
        for (int i = 0; i < count; i++)
        {
            if (i != selected)
            {
                canvas.drawBitmap(normalBitmap, getItemX(i), centerY, null);
            }
            else
            {
                canvas.drawBitmap(selectedBitmap, getItemX(i), centerY, null);
            }
        }

        // Same sign rule as getRatevalueX; changing one without the other puts the label off
        // centre.
        if (selected != 0 && value > 0)
        {
            canvas.drawText("+" + valueText, textX, textY, paint);
        }
        else
        {
            canvas.drawText("" + valueText, textX, textY, paint);
        }
        canvas.drawBitmap(thumbBitmap, thumbX, thumbY, null);
    }

    /**
     * Parent constraints are ignored: the view always takes the constructor's width and height,
     * which all the position maths rely on.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        //widthMeasureSpec,heightMeasureSpec从父容器中计算出来，相对于我们的控件，传进来两个参数
        // 则含义分别是
        // 文档解释：wMeasureSpec and hMeasureSpec are packed representations of the width and height requirements that this view has been given by the parent of the view, together with the MeasureSpec.EXACTLY and MeasureSpec.AT_MOST requirements of the parent.
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // While locked, every event is consumed and ignored, so the view still takes the gesture
        // but nothing moves and no listener fires.
        if(uiLock)
        {
            return true;
        }
        int action = event.getAction();
        float x = event.getX();
        // From here x is treated as the thumb centre; clamping keeps it between the first and last
        // dot centres and inside any min or max limit.
        x = clampX(x);
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                // Mode 0: the thumb follows the finger and the value is a whole dot count, e.g.
                // index 7 with selected 5 gives 2; on down only onAction fires.
                if (mode == 0)
                {
                    updateIndex(x);
                    thumbX = x - thumbSize / 2f;
                    value = index - selected;
                    valueText = (int) value + "";
                    textX = getRatevalueX();
                    invalidate();
                    if (rateChangeListener != null)
                    {
                        rateChangeListener.onAction(event.getAction());
                    }
                }
                else if (mode == 1)
                {
                    // Mode 1: computeValue sets value and valueText, and the listener receives the
                    // ratio it returns, not value.
                    thumbX = x - thumbSize / 2f;
                    float transition = computeValue(x);
                    textX = getRatevalueX();
                    invalidate();
                    if (lineChangeListener != null)
                    {
                        lineChangeListener.onValueChanged(transition, event.getAction());
                    }
                }
                else
                {
                    // Mode 2: the index is snapped but the thumb stays under the finger, so the
                    // offset from the snapped dot gives the fraction.
                    updateIndex(x);
                    thumbX = x - thumbSize / 2f;
                    // Fractional value: whole dots from the zero point plus the pixel offset from
                    // the snapped thumb position divided by the dot pitch. Example: index 3, selected 5,
                    // offset 44 and pitch 88 give -2 + 0.5 = -1.5.
                    value = index - selected + (thumbX - getItemLeft(index)) / (spacing + itemSize);
                    value = AlbumHelper.roundFloat(value, 1);
                    // A zero result is printed as "0" instead of the float form "0.0"; the
                    // comparison also catches -0.0.
                    if (value == 0)
                    {
                        valueText = "0";
                    }
                    else
                    {
                        valueText = value + "";
                    }
                    textX = getRatevalueX();
                    invalidate();
                    if (lineChangeListener != null)
                    {
                        lineChangeListener.onValueChanged(value, event.getAction());
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 0)
                {
                    updateIndex(x);
                    thumbX = x - thumbSize / 2f;

                    value = index - selected;
                    valueText = (int) value + "";
                    textX = getRatevalueX();
                    invalidate();
                    // During a mode 0 drag the value callback fires only after
                    // setIsMoveCallback(true); otherwise the value is reported on release.
                    if (rateChangeListener != null && moveCallback)
                    {
                        rateChangeListener.onValueChanged(index, (int) value);
                    }
                }
                else if (mode == 1)
                {
                    thumbX = x - thumbSize / 2f;
                    float transition = computeValue(x);
                    textX = getRatevalueX();
                    invalidate();
                    if (lineChangeListener != null)
                    {
                        lineChangeListener.onValueChanged(transition, event.getAction());
                    }
                }
                else
                {
                    updateIndex(x);
                    thumbX = x - thumbSize / 2f;
                    value = index - selected + (thumbX - getItemLeft(index)) / (spacing + itemSize);
                    value = AlbumHelper.roundFloat(value, 1);

                    if (value == 0)
                    {
                        valueText = "0";
                    }
                    else
                    {
                        valueText = value + "";
                    }
                    textX = getRatevalueX();
                    invalidate();
                    if (lineChangeListener != null)
                    {
                        lineChangeListener.onValueChanged(value, event.getAction());
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel reports the last value to both listeners in every mode, without moving
                // the thumb or recomputing the value.
                if (lineChangeListener != null)
                {
                    lineChangeListener.onValueChanged(value, event.getAction());
                }
                if (rateChangeListener != null)
                {
                    rateChangeListener.onAction(event.getAction());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                // Release in mode 0 snaps the thumb onto the chosen dot, reports index and value,
                // then reports the up or outside action.
                if (mode == 0)
                {
                    updateIndex(x);
                    value = index - selected;
                    valueText = (int) value + "";
                    thumbX = getItemLeft(index);
                    textX = getRatevalueX();
                    invalidate();
                    if (rateChangeListener != null)
                    {
                        rateChangeListener.onValueChanged(index, (int) value);
                    }
                    if (rateChangeListener != null)
                    {
                        rateChangeListener.onAction(event.getAction());
                    }
                }
                else
                {
                    // Modes 1 and 2 leave the thumb where the finger lifted and report the value
                    // from the last down or move, not the ratio mode 1 sent during the drag.
                    if (lineChangeListener != null)
                    {
                        lineChangeListener.onValueChanged(value, event.getAction());
                    }
                }
                break;
        }
        // Always consumed, so the view keeps receiving the rest of the gesture.
        return true;
    }

    public void setIsMoveCallback(boolean moveCallback)
    {
        this.moveCallback = moveCallback;
    }

    /**
     * 设置滑块最大值
     */
    public void setMax(int longth)
    {
        maxIndex = longth;
    }

    /**
     * Takes a ratio on the scale computeValue returns and inverts it to a pixel position: with
     * centre 500 and last dot centre 950, 0.5 gives 725. It also moves the thumb there and updates
     * value and label, without redrawing.
     */
    public void setMaxX(float longth)
    {
        if (longth != -110)
        {
            float lastCenter = getItemLeft(count - 1) + ((float) thumbSize) / 2;
            float center = ((float) width) * 1 / 2;
            maxX = longth * (lastCenter - center) + center;
            thumbX = maxX - thumbSize / 2f;
            computeValue(maxX);
            textX = getRatevalueX();
        }
        else
        {
            maxX = -110;
        }
    }

    /**
     * 设置滑块最小值
     */
    public void setMin(int longth)
    {
        minIndex = longth;
    }

    /**
     * Same mapping as setMaxX, for the lower limit; it also moves the thumb to the limit, so
     * whichever of the two runs last decides where the thumb sits.
     */
    public void setMinX(float longth)
    {
        if (longth != -110)
        {
            float lastCenter = getItemLeft(count - 1) + ((float) thumbSize) / 2;
            float center = ((float) width) * 1 / 2;
            minX = longth * (lastCenter - center) + center;
            thumbX = minX - thumbSize / 2f;
            computeValue(minX);
            textX = getRatevalueX();
        }
        else
        {
            minX = -110;
        }
    }

    /**
     * Expects 0, 1 or 2; any other value takes the mode 2 path in onTouchEvent and only the hard
     * bounds in clampX.
     */
    public void setMode(int mode)
    {
        this.mode = mode;
    }

    /**
     * Used in mode 0, except that CANCEL reaches it in every mode; onAction receives the raw
     * MotionEvent action.
     */
    public interface RateChangeListener
    {
        /**
         * 值发生变化的时候的回调
         *
         * @param index 选择的第几个点
         * @param s     曝光值
         */
        void onValueChanged(int index, int s);


        /**
         * 触摸事件开始或者结束的回调
         */
        void onAction(int action);
    }

    public void setOnChangeListener(RateChangeListener rateChangeListener)
    {
        this.rateChangeListener = rateChangeListener;
    }

    public void setOnLineListener(LineChangeListener linechangeListener)
    {
        this.lineChangeListener = linechangeListener;
    }

    public void setUILock(boolean lock)
    {
        uiLock = lock;
    }

    /**
     * 限制X,不能扫出去
     *
     * @return 范文的值
     */
    private float clampX(float x)
    {
        // Mode limits are applied first and the hard bounds at the first and last dot centres
        // second, so a limit outside the dot range is cut back to it; mode 2 uses only the hard
        // bounds.
        float clamped = x;
        if (mode == 0)
        {
            if (maxIndex != -110 && x > getItemLeft(maxIndex) + thumbSize / 2f)
            {
                clamped = getItemLeft(maxIndex) + thumbSize / 2f;
            }
            else if (minIndex != -110 && x < getItemLeft(minIndex) + thumbSize / 2f)
            {
                clamped = getItemLeft(minIndex) + thumbSize / 2f;
            }
        }
        else if (mode == 1)
        {
            if (maxX != -110 && x > maxX)
            {
                clamped = maxX;
            }
            else if (minX != -110 && x < minX)
            {
                clamped = minX;
            }
        }

        // the outer bounds are checked against the clamped x
        if (clamped < getItemLeft(0) + thumbSize / 2f)
        {
            return getItemLeft(0) + thumbSize / 2f;
        }
        else if (clamped > getItemLeft(count - 1) + thumbSize / 2f)
        {
            return getItemLeft(count - 1) + thumbSize / 2f;
        }
        return clamped;
    }

    private void updateIndex(float x)
    {
        // Picks the first dot whose boundary lies beyond x; getItemX(i) + itemSize + spacing / 2
        // is the dot's centre plus half a pitch, so x snaps to the nearest dot. Example: pitch 90,
        // dot 2 centre 230, boundary 275: x 274 gives 2 and x 276 gives 3. A clamped x never
        // passes the last boundary, so the loop always assigns.
        for (int i = 0; i < count; i++)
        {
            if (x < getItemX(i) + (itemSize + spacing / 2))
            {
                index = i;
                return;
            }
        }
    }

    /**
     * 设置曝光指数数组
     *
     * @param count    总数
     * @param left     在RateView的哪一个左边，即0指数所在的位置
     * @param rateZero 默认选择位置
     */
    public void setRate(int count, int left, int rateZero)
    {
        this.index = rateZero;
        this.selected = left;
        this.count = count;
        // Signed dot distance from the zero point: rateZero 3 with left 5 gives -2.
        value = rateZero - left;
        valueText = (int) value + "";
        // The pitch follows the new count: width 1000, paddings of 40 each and 11 dots of 20 give
        // (1000 - 80 - 220) / 10 = 70. Nothing is redrawn here, unlike setRateIndex.
        spacing = (width - paddingLeft - paddingRight - count * itemSize) / ((float) (count - 1));
        centerY = (height - itemSize) / 2f;
        thumbX = getItemLeft(rateZero);
        textX = getRatevalueX();
    }

    /**
     * Keeps count and the zero point, moves the thumb onto dot rateZero and redraws.
     */
    public void setRateIndex(int rateZero)
    {
        this.index = rateZero;
        value = rateZero - selected;
        valueText = (int) value + "";
        spacing = (width - paddingLeft - paddingRight - count * itemSize) / ((float) (count - 1));
        centerY = (height - itemSize) / 2f;
        thumbX = getItemLeft(rateZero);
        textX = getRatevalueX();

        invalidate();
    }

    /**
     * 设置曝光指数数组
     *
     * @param count    总数
     * @param left     在RateView的哪一个左边，即0指数所在的位置
     * @param rateZero 默认选择位置
     */
    public void setRateValue(int count, int left, float rateZero)
    {
        this.selected = left;
        // The cast truncates toward zero, so the snapped dot is the one nearer the zero point:
        // left 5 with -1.5 gives dot 4, and the thumb is then shifted back half a pitch.
        this.index = left + (int) rateZero;
        this.count = count;
        this.value = rateZero;
        if (value == 0)
        {
            valueText = "0";
        }
        else
        {
            valueText = value + "";
        }
        spacing = (width - paddingLeft - paddingRight - count * itemSize) / ((float) (count - 1));
        centerY = (height - itemSize) / 2f;
        // Offset is the fractional part of rateZero times the dot pitch, matching the mode 2 drag
        // formula.
        thumbX = getItemLeft(index) + ((rateZero + left - index) * (spacing + itemSize));
        thumbY = (height - thumbSize) / 2f;
        textX = getRatevalueX();
    }

    /**
     * init first lays the view out with index 0 through setRate, then setRateValue replaces that
     * with the fractional start value.
     */
    public RateView(Context context, int width, int height, int paddingleft, int paddingright, int count, int left, float rateZero)
    {
        super(context);
        this.context = context;
        this.width = width;
        this.height = height;
        this.paddingLeft = paddingleft;
        this.paddingRight = paddingright;
        this.count = count;
        this.selected = left;
        init();
        setRateValue(count, left, rateZero);

    }

    /**
     * 计算最新的值
     */
    private float computeValue(float x)
    {
        // ratio is the thumb centre's signed distance from the view centre as a fraction of the
        // distance to the last dot's centre, and value scales it by (count - 1) / 2: width 1000,
        // last centre 950, count 11 and x 725 give ratio 0.5 and value 2.5. When value comes out
        // 0, the returned ratio is 0 too.
        float middle = width * 1f / 2;
        float ratio = (x - middle) / (getItemLeft(count - 1) + thumbSize / 2f - middle);
        value = ratio * ((float) (count - 1) / 2);
        value = AlbumHelper.roundFloat(value, 1);
        if (value == 0)
        {
            valueText = "0";
            ratio = 0;
        }
        else
        {
            valueText = value + "";
        }
        return ratio;
    }

    /**
     * 折线选择
     */
    public interface LineChangeListener
    {
        /**
         * Receives the ratio on mode 1 down and move events and value otherwise, with the raw
         * MotionEvent action.
         */
        void onValueChanged(float value, int action);
    }
}
