/*
 * The clear icon is the last non-null right drawable given to setCompoundDrawables, held in
 * clearIcon even while hidden. updateClearIcon passes it back through that override, which shows
 * or drops it from the current length and showClearIcon. afterTextChanged calls updateClearIcon
 * after each edit. A tap on the icon calls setText(""), which runs afterTextChanged again, so the
 * icon hides and the listener hears the change to empty.
 */
package com.elnenor.account.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An input whose right compound drawable is a clear button: it shows while there is text (and
 * the icon is on), and a tap on it empties the input (while clearing is allowed). The listener
 * hears when the input turns from empty to not empty and back.
 */
public class FCClearEditText extends EditText implements TextWatcher {

    public interface TextChangeListener {
        void onTextEmptyChanged(FCClearEditText editText, boolean hasText);
    }

    private Drawable clearIcon;
    private boolean canClear = true;
    private boolean showClearIcon = true;
    /**
     * Starts false, so the first non-empty text reports true and text that starts empty reports
     * nothing.
     */
    private boolean hasText;
    private TextChangeListener textChangeListener;

    public FCClearEditText(Context context) {
        this(context, null);
    }

    public FCClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers itself so afterTextChanged runs for typing and for setText, including the
        // clear tap.
        addTextChangedListener(this);
    }

    public void setTextChangeListener(TextChangeListener listener) {
        textChangeListener = listener;
    }

    public void setIsCanClear(boolean canClear) {
        this.canClear = canClear;
    }

    public void setClearIconVal(boolean show) {
        showClearIcon = show;
        updateClearIcon();
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (right != null) {
            // Sets the intrinsic size when the bounds are empty, since the drawable is drawn
            // within its bounds and onTouchEvent reads its width from them.
            if (right.getBounds().isEmpty()) {
                right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
            }
            clearIcon = right;
        }
        // For example, with the icon on and length 0, hide is true and null is passed on, but
        // clearIcon still holds the icon for later.
        boolean hide = right != null && right == clearIcon && !(showClearIcon && length() > 0);
        super.setCompoundDrawables(left, top, hide ? null : right, bottom);
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        // Always passes clearIcon rather than drawables[2], since drawables[2] is null while the
        // icon is hidden, so a hidden icon comes back once there is text.
        setCompoundDrawables(drawables[0], drawables[1], clearIcon, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a visible icon counts, so taps on an empty input fall through to normal editing.
        Drawable right = getCompoundDrawables()[2];
        if (canClear && right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (clearIcon != null) {
            updateClearIcon();
        }
        boolean now = s.length() > 0;
        // Fires only when the input turns empty or non-empty, not on each keystroke.
        if (now != hasText) {
            hasText = now;
            if (textChangeListener != null) {
                textChangeListener.onTextEmptyChanged(this, now);
            }
        }
    }
}
