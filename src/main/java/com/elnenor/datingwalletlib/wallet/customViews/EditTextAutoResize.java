/*
 * Shrinks the text size of an editable field so the typed text fits the view's width. The
 * constructor waits for the first global layout, records the measured width, attaches a text
 * watcher and then unregisters the layout listener, so the width is captured only once. After each
 * edit the watcher calls fitTextSize with 95% of that width, which starts from a fixed dimension
 * and steps the size down until the text fits.
 */
package com.elnenor.datingwalletlib.wallet.customViews;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import com.elnenor.datingwalletlib.R;

public class EditTextAutoResize extends AppCompatEditText {
    private EditTextAutoResize selfView;
    /**
     * Captured on the first layout only; later size changes are not picked up, because the layout
     * listener removes itself after one call.
     */
    private int measuredWidth;

    public EditTextAutoResize(Context context) {
        this(context, null);
    }

    public EditTextAutoResize(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextAutoResize(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selfView = this;
        //监听宽度变化
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                measuredWidth = getMeasuredWidth();
                // The watcher is attached here rather than in the constructor, so no edit triggers
                // fitting before a width is known.
                addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Example: a measured width of 400 px gives a target of 380 px.
                        fitTextSize(selfView, (int) (measuredWidth * 0.95f), editable.toString());
                    }
                });
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    public float fitTextSize(EditText editText, int width, String text) {
        Resources resources = getResources();
        // Each call restarts from the resource size, so the text grows back when characters are
        // deleted.
        float textSize = resources.getDimensionPixelSize(R.dimen.alipay_account_textsize_edit);
        while (true) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            float textWidth = editText.getPaint().measureText(text);
            //边界处理
            if (textWidth <= width || width <= 0 || textSize <= 0.1f) {
                return textSize;
            }
            // The text shrinks in 0.1 px steps. The width <= 0 and 0.1 floor checks end the loop
            // when no size could fit.
            textSize -= 0.1;
        }
    }
}
