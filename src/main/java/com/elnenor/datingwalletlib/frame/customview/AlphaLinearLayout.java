/*
 * LinearLayout that gives press and disabled feedback by changing the alpha of its direct children
 * instead of its own, so its own background keeps full opacity. Settings come from the same
 * styleable attributes as AlphaImageView, with a lighter default press alpha. onTouchEvent dims
 * the children on the first down and restores them to 1 on up or cancel. setEnabled records the
 * state and, with useEnableAlpha on, sets the children to 1 or disabledAlpha.
 */
package com.elnenor.datingwalletlib.frame.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.R;

public class AlphaLinearLayout extends LinearLayout {
    private boolean enabled = true;
    private float touchAlpha;
    private float disabledAlpha;
    private boolean useEnableAlpha;//enable状态的alpha必须为1.

    public AlphaLinearLayout(Context context) {
        super(context);
        initAttributes(context, null);
    }


    public AlphaLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public AlphaLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Reuses the AlphaImageView attribute set; absent attributes give 0.4 press alpha, 0.2
     * disabled alpha and enable-alpha switching on.
     */
    private void initAttributes(Context context, @Nullable AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AlphaImageView);
        touchAlpha = a.getFloat(R.styleable.AlphaImageView_touchAlpha, 0.4f);
        disabledAlpha = a.getFloat(R.styleable.AlphaImageView_disableAlpha, 0.2f);
        useEnableAlpha = a.getBoolean(R.styleable.AlphaImageView_isUseEnable, true);
        a.recycle();
    }

    /**
     * Only direct children change; a child added later keeps its own alpha until the next press or
     * setEnabled call.
     */
    private void setChildAlpha(float alpha) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(alpha);
        }
    }

    /**
     * Under normal view dispatch this runs only when no child consumed the touch, so a clickable
     * child that takes the DOWN gets no fade from here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                setChildAlpha(touchAlpha);
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                break;
            }
            case MotionEvent.ACTION_UP: {
                setChildAlpha(1f);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                setChildAlpha(1f);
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
        // Stored before the alpha change so onTouchEvent stops fading children as soon as the
        // layout is disabled.
        this.enabled = enabled;
        if (useEnableAlpha) {
            if (this.enabled) {
                setChildAlpha(1f);
            } else {
                setChildAlpha(disabledAlpha);
            }
        }

    }
}
