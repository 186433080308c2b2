/*
 * Builds a horizontal error hint: a small icon followed by grey text. It starts INVISIBLE rather
 * than GONE, so it keeps its space in the layout while hidden and showing it does not shift nearby
 * views. Callers change the message through getTextView and set the visibility themselves.
 */
package com.elnenor.account.commonView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnenor.mancamera2017.R;
import com.elnenor.utils.ScreenAdapter;

public class ErrorTipView extends LinearLayout {

    private ImageView ivError;
    private TextView textView;

    public ErrorTipView(Context context) {
        this(context, null);
    }

    public ErrorTipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ErrorTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The id is fixed here, so every instance of this view carries the same id,
        // R.id.ll_error_area.
        setId(R.id.ll_error_area);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
        setVisibility(View.INVISIBLE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ivError = new ImageView(getContext());
        ivError.setImageResource(R.drawable.error_tip_icon);
        // The icon gets a 14-unit left and an 18-unit right margin. The text is added with default
        // params and no margins, so its spacing from the icon comes only from that right margin.
        params.leftMargin = ScreenAdapter.adaptWidth1080(14);
        params.rightMargin = ScreenAdapter.adaptWidth1080(18);
        addView(ivError, params);

        // Starts with the default error string. Callers replace it through getTextView to show a
        // specific message.
        textView = new TextView(getContext());
        textView.setText(R.string.error_tip_default);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        textView.setTextColor(Color.parseColor("#bfbfbf"));
        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(textView, params1);
    }

    public ImageView getmIvError() {
        return ivError;
    }

    public TextView getTextView() {
        return textView;
    }
}
