/*
 * Builds a phone-number input row. On the left is a fixed-width country-code area showing "+86"
 * next to an arrow image; a numeric phone field fills the rest of the width, and an underline runs
 * along the bottom. selectCodeArea, tvArea and etPhoneNum are exposed through getters. Callers can
 * therefore listen for taps on the code area, change the shown code and read the number.
 */
package com.elnenor.account.commonView;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.mancamera2017.R;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.ScreenAdapter;

public class PhoneAreaView extends RelativeLayout {
    private TextView tvArea;
    private EditText etPhoneNum;
    private LinearLayout selectCodeArea;
    private LayoutParams params;

    public PhoneAreaView(Context context) {
        this(context, null);
    }

    public PhoneAreaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        // The horizontal row is centred vertically inside this RelativeLayout. The bottom
        // underline is a separate child of the outer view.
        addView(layout, params);

        selectCodeArea = new LinearLayout(getContext());
        // The code area gets an id, and its width is fixed at a scaled 240 units. The code text
        // and the arrow must fit inside that width.
        selectCodeArea.setId(R.id.ll_country);
        selectCodeArea.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(240), LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER_VERTICAL;
        layout.addView(selectCodeArea, params1);

        tvArea = new TextView(getContext());
        tvArea.setId(R.id.tv_country_code);
        // Shows "+86" until a caller changes it through getmTvArea. Nothing in this class updates
        // it.
        tvArea.setText("+86");
        tvArea.setTextColor(0xffffffff);
        // The code text is 135 units wide, which leaves the remaining part of the 240-unit area
        // for the arrow image.
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(135), LayoutParams.WRAP_CONTENT);
        selectCodeArea.addView(tvArea, params4);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.phone_area_arrow);
        params2.gravity = Gravity.CENTER_VERTICAL;
        selectCodeArea.addView(imageView, params2);

        etPhoneNum = new EditText(getContext());
        etPhoneNum.setId(R.id.et_input_phoneNum);
        etPhoneNum.setBackground(null);
        etPhoneNum.setHintTextColor(getResources().getColor(R.color.face_edit_divider_color));
        etPhoneNum.setMaxLines(1);
        // Phone input is limited to 11 characters and uses a numeric keyboard. Text longer than 11
        // is cut by the filter.
        etPhoneNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        etPhoneNum.setCursorVisible(true);
        etPhoneNum.setInputType(InputType.TYPE_CLASS_NUMBER);
        etPhoneNum.setHint(R.string.input_phone_hint2);
        BitmapUtils2.setCursorDrawable(etPhoneNum, R.drawable.watermark_edit_cursor);
        etPhoneNum.setTextColor(0xffffffff);
        etPhoneNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        // MATCH_PARENT in a horizontal LinearLayout lets the field take the width left after the
        // fixed 240-unit code area.
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout.addView(etPhoneNum, params3);

        View lineView = new View(getContext());
        lineView.setBackgroundColor(getResources().getColor(R.color.register_divider));
        // The underline is 3 units high and pinned to the bottom of the outer view.
        params = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(3));
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(lineView, params);
    }

    public TextView getmTvArea() {
        return tvArea;
    }

    public EditText getmEtPhoneNum() {
        return etPhoneNum;
    }

    /**
     * Returns the whole code area rather than just the text, so a tap anywhere on the code or the
     * arrow can be handled.
     */
    public LinearLayout getSelectCodeArea() {
        return selectCodeArea;
    }
}
