/*
 * Builds one row of a user-info list with a fixed-width label on the left and a single-line white
 * value text to its right. addArrow can then add a right-side arrow and a row background. The
 * value's RIGHT_OF and LEFT_OF rules tie it between the label and that arrow. Callers fill both
 * texts through the two getters.
 */
package com.elnenor.account.commonView;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.mancamera2017.R;
import com.elnenor.utils.ScreenAdapter;

public class UsrInfoRowView extends RelativeLayout {
    private TextView tagName;
    private TextView realName;

    public UsrInfoRowView(Context context) {
        this(context,null);
    }

    public UsrInfoRowView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public UsrInfoRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutParams params;
        // The label is 210 units wide and sits 60 units from the left edge. Long labels wrap or
        // clip within that width instead of pushing the value aside.
        params = new LayoutParams(ScreenAdapter.adaptWidth1080(210), LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_PARENT_LEFT);
        params.leftMargin = ScreenAdapter.adaptWidth1080(60);
        tagName = new TextView(getContext());
        tagName.setId(R.id.tv_nn);
        tagName.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        tagName.setTextColor(getResources().getColor(R.color.video_speed_slowest_text));
        tagName.setGravity(Gravity.CENTER_VERTICAL);
        addView(tagName, params);

        params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        // The value refers to the label id and the arrow id. Before addArrow runs, no child
        // carries R.id.iv_nn_arrow.
        params.addRule(RIGHT_OF, R.id.tv_nn);
        params.addRule(LEFT_OF, R.id.iv_nn_arrow);
        params.addRule(CENTER_VERTICAL);
        params.rightMargin = ScreenAdapter.adaptWidth1080(50);
        realName = new TextView(getContext());
        realName.setId(R.id.tv_show_nick_name);
        realName.setTextColor(Color.WHITE);
        realName.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        realName.setSingleLine();
        realName.setGravity(Gravity.CENTER_VERTICAL);
        // The value is limited to 32 characters. Setting it to single line with END ellipsizing
        // trims to one line whatever does not fit beside the label.
        realName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        realName.setEllipsize(TextUtils.TruncateAt.END);
        addView(realName, params);

        View line = new View(getContext());
        params = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(2));
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.leftMargin = ScreenAdapter.adaptWidth1080(40);
        line.setBackgroundColor(getResources().getColor(R.color.p2c_music_recycler_view_adapter_0132));
    }

    /**
     * Sets the row background and appends the arrow at the right edge with the id the value's
     * LEFT_OF rule names. From then on, the value text ends before the arrow.
     */
    public void addArrow() {
        setBackground(getResources().getDrawable(R.drawable.userinfo_row_bg));
        ImageView arrow = new ImageView(getContext());
        arrow.setId(R.id.iv_nn_arrow);
        arrow.setImageResource(R.drawable.userinfo_row_arrow);
        arrow.setAlpha(0.2f);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(CENTER_VERTICAL);
        // The arrow's 50-unit right margin matches the value's 50-unit right margin.
        params.rightMargin = ScreenAdapter.adaptWidth1080(50);
        addView(arrow, params);
    }

    public TextView getmTvTagName() {
        return tagName;
    }

    public TextView getmTvRealName() {
        return realName;
    }
}
