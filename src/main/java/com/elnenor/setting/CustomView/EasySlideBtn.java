/*
 * Draws a pill-shaped on/off switch and flips it on each tap. The state lives only in isOn:
 * onClick inverts it, redraws and then calls the listener with the new value, while
 * setSwitchStatusWithoutCB only sets it and redraws.
 */
package com.elnenor.setting.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.garmevio.tianutils.ShareData;

/**
 * An on/off switch: a tap turns it over and tells the listener; setSwitchStatusWithoutCB sets it
 * without telling.
 */
public class EasySlideBtn extends View implements View.OnClickListener {

    public interface OnSwitchListener {
        void onSwitch(View v, boolean isOn);
    }

    private boolean isOn;
    private OnSwitchListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public EasySlideBtn(Context context) {
        this(context, null);
    }

    public EasySlideBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view listens to its own clicks, so a caller's later setOnClickListener replaces the
        // toggle.
        setOnClickListener(this);
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        this.listener = listener;
    }

    public void setSwitchStatusWithoutCB(boolean on) {
        isOn = on;
        invalidate();
    }

    public boolean getSwitchStatus() {
        return isOn;
    }

    @Override
    public void onClick(View v) {
        isOn = !isOn;
        invalidate();
        // The state is already flipped when the listener runs, so getSwitchStatus inside it
        // returns the new value.
        if (listener != null) listener.onSwitch(this, isOn);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 130 by 72 xxhdpi pixels scaled for the device; resolveSize lets an exact or
        // smaller parent size win.
        setMeasuredDimension(resolveSize(ShareData.PxToDpi_xxhdpi(130), widthMeasureSpec), resolveSize(ShareData.PxToDpi_xxhdpi(72), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        rect.set(0, 0, getWidth(), h);
        paint.setColor(isOn ? 0xff196eff : 0xff555555);
        // A corner radius of half the height gives round ends: blue when on, grey when off.
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob's radius is 4 pixels less than half the height, and its centre sits half a
        // height from one end, e.g. width 130 and height 72 put it at x 94 when on and x 36 when
        // off.
        float r = h / 2 - 4;
        canvas.drawCircle(isOn ? getWidth() - h / 2 : h / 2, h / 2, r, paint);
    }
}
