/*
 * A bar with one white, 28 dip, vertically centered title that fills the width. The title is 150
 * adapted units tall, with a 40 unit left margin and a 76 unit bottom margin. It starts with the
 * slide_title string resource, and setTitleText replaces that text.
 */
package com.elnenor.strategy.widget;

import com.elnenor.mancamera2017.R;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.utils.ScreenAdapter;

public class ScrollTitleBar extends RelativeLayout {

    private TextView titleView;

    public ScrollTitleBar(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1080(150));
        titleParams.leftMargin = ScreenAdapter.adaptWidth1080(40);
        titleParams.bottomMargin = ScreenAdapter.adaptWidth1080(76);
        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        titleView.setId(R.id.scroll_view_title);
        titleView.setText(R.string.slide_title);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setTextColor(Color.argb(255, 255, 255, 255));
        addView(titleView, titleParams);
    }

    public void setTitleText(String title) {
        // No explicit layout request is needed, because TextView updates its own layout when its
        // text changes.
        this.titleView.setText(title);
    }
}
