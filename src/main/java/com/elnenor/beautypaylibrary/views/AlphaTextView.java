/*
 * Text view that drops to 60% opacity while pressed and returns to full opacity on release, as
 * touch feedback.
 */
package com.elnenor.beautypaylibrary.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AlphaTextView extends AppCompatTextView {


    public AlphaTextView(Context context) {
        super(context);
    }

    public AlphaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Each press change sets alpha outright, so alpha set elsewhere is overwritten on the next
        // touch.
        if (pressed) {
            setAlpha(0.6f);
        } else {
            setAlpha(1f);
        }

    }
}
