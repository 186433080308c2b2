/*
 * Builds a verification-code input row with a digit field on the left and a text-only "get code"
 * button on the right. A thin vertical divider sits between them, and a full-width underline runs
 * along the bottom. All children are created in initView, and one params field is reused for each
 * child. Callers reach the field and the button through the two getters, to read input and to
 * attach click handling.
 */
package com.elnenor.account.commonView;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.elnenor.mancamera2017.R;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.ScreenAdapter;

public class CheckCodeAreaView extends RelativeLayout {
    private Button btnGetCode;
    private EditText etVerifyCode;
    /**
     * A scratch field. It is overwritten with fresh LayoutParams before each addView, so it never
     * holds settings that outlive the child they were made for.
     */
    private LayoutParams params;

    public CheckCodeAreaView(Context context) {
        this(context,null);
    }

    public CheckCodeAreaView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CheckCodeAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The inner RelativeLayout is centred vertically in this view. The bottom underline is
        // added to the outer view instead, so it stays at the bottom edge whatever height the
        // inner row takes.
        RelativeLayout layout = new RelativeLayout(getContext());
        params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(layout, params);
        etVerifyCode = new EditText(getContext());
        params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        // The 270-unit right margin keeps the matching-width edit text from extending under the
        // right-aligned button.
        params.rightMargin = ScreenAdapter.adaptWidth1080(270);
        params.addRule(ALIGN_PARENT_LEFT);
        params.addRule(CENTER_VERTICAL);
        etVerifyCode.setBackground(null);
        etVerifyCode.setHintTextColor(getResources().getColor(R.color.face_edit_divider_color));
        etVerifyCode.setMaxLines(1);
        // Input is capped at 6 characters, and TYPE_CLASS_NUMBER brings up a numeric keyboard.
        // Longer pasted or typed text is cut to 6 by the filter.
        etVerifyCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        etVerifyCode.setCursorVisible(true);
        etVerifyCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        etVerifyCode.setHint(R.string.input_verify_code_hint);
        BitmapUtils2.setCursorDrawable(etVerifyCode, R.drawable.watermark_edit_cursor);
        etVerifyCode.setTextColor(0xffffffff);
        etVerifyCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        layout.addView(etVerifyCode, params);
        btnGetCode = new Button(getContext());
        // The button needs this id because the divider's LEFT_OF rule refers to it. If the id were
        // removed, the divider would lose its anchor beside the button.
        btnGetCode.setId(R.id.btn_get_register_code);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(CENTER_VERTICAL);
        btnGetCode.setText(R.string.get_verify_code);
        btnGetCode.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        btnGetCode.setTextColor(Color.parseColor("#196eff"));
        btnGetCode.setAllCaps(false);
        btnGetCode.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        btnGetCode.setBackground(null);
        layout.addView(btnGetCode, params);

        View line = new View(getContext());
        line.setBackgroundColor(getResources().getColor(R.color.register_divider));
        // The divider is 2 units wide and matches the row's height. Its 49-unit top and bottom
        // margins shorten it so it does not touch the row edges.
        params = new LayoutParams(ScreenAdapter.adaptWidth1080(2), LayoutParams.MATCH_PARENT);
        params.addRule(LEFT_OF, R.id.btn_get_register_code);
        params.topMargin = ScreenAdapter.adaptHeight1920(49);
        params.bottomMargin = ScreenAdapter.adaptHeight1920(49);
        layout.addView(line, params);

        View panelLine = new View(getContext());
        panelLine.setBackgroundColor(getResources().getColor(R.color.register_divider));
        params = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(3));
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(panelLine, params);
    }

    /**
     * Gives callers the button so they can attach click handling and change its text or state.
     */
    public Button getmBtnGetCode() {
        return btnGetCode;
    }

    public EditText getmEtVerifyCode() {
        return etVerifyCode;
    }
}
