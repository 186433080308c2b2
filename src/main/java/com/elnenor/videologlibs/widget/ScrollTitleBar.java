/*
 * Title bar holding a single white 28dp TextView, vertically centered; setTitleText replaces its
 * text.
 */
package com.elnenor.videologlibs.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.utils.DimenUtils;

public class ScrollTitleBar extends RelativeLayout {
    private TextView titleView;

    public ScrollTitleBar(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // The label spans the full width at 150 scaled units tall, indented 40 units from the left
        // with a bottom margin of 152 units.
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.scaleWidth1080(150));
        titleParams.leftMargin = DimenUtils.scaleWidth1080(40);
        titleParams.bottomMargin = DimenUtils.scaleWidth1080(152);
        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        // Uses a fixed resource id, so the title in every instance carries the same id.
        titleView.setId(R.id.id_title);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setTextColor(Color.argb(0xff, 255, 255, 255));
        addView(titleView, titleParams);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }
}
