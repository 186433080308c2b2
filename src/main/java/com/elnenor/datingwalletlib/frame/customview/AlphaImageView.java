/*
 * Image view that dims itself while pressed and, optionally, while disabled. Its three settings
 * are read once from XML attributes at construction. onTouchEvent sets alpha to touchAlpha on the
 * first finger down and back to 1 on release or cancel. setEnabled records the state and, when
 * useEnableAlpha is on, switches alpha between 1 and disabledAlpha.
 */
package com.elnenor.datingwalletlib.frame.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.elnenor.datingwalletlib.R;

public class AlphaImageView extends AppCompatImageView {
    /**
     * Mirrors the last value passed to setEnabled; starts true so press fading works before any
     * call.
     */
    private boolean enabled = true;
    private float touchAlpha;
    private float disabledAlpha;
    private boolean useEnableAlpha;//enable状态的alpha必须为1.

    public AlphaImageView(Context context) {
        this(context, null);
    }

    public AlphaImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlphaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Absent attributes, or a null attrs, give press alpha 0.6, disabled alpha 0.2 and
        // enable-alpha switching on; the TypedArray must be recycled after reading.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AlphaImageView);
        touchAlpha = a.getFloat(R.styleable.AlphaImageView_touchAlpha, 0.6f);
        disabledAlpha = a.getFloat(R.styleable.AlphaImageView_disableAlpha, 0.2f);
        useEnableAlpha = a.getBoolean(R.styleable.AlphaImageView_isUseEnable, true);
        a.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled the alpha stays as setEnabled left it and the event goes to the
        // superclass untouched.
        if (!enabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                setAlpha(touchAlpha);
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                break;
            }
            // Release and cancel both restore full opacity, not whatever alpha the view had before
            // the press.
            case MotionEvent.ACTION_UP: {
                setAlpha(1f);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                setAlpha(1f);
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.enabled = enabled;
        if (useEnableAlpha) {
            if (this.enabled) {
                setAlpha(1f);
            } else {
                setAlpha(disabledAlpha);
            }
        }
    }
}
