/*
 * Tab-style column item: a fixed-size container holds a coloured strip behind a centred white
 * title, with a small indicator at the top right. Callers change the title's text, colour and
 * size, reach the strip through getmBGView to restyle it, and show or hide the indicator to mark
 * the checked item.
 */
package com.elnenor.new_strategy.weight;

import com.elnenor.mancamera2017.R;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.elnenor.framework.AppHolder;
import com.elnenor.utils.ScreenAdapter;

public class ColumItemView extends RelativeLayout {

    private final Context context;
    private View backgroundView;
    private TextView titleView;
    private ImageView indicatorView;

    public ColumItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
        setGravity(Gravity.CENTER_VERTICAL);
    }

    private void initViews() {
        // The container is 138 by 122 before ScreenAdapter scaling, and every child is sized to
        // its 138 width.
        LayoutParams layoutParams = new LayoutParams(ScreenAdapter.adaptWidth1080(138), ScreenAdapter.adaptWidth1920(122));

        RelativeLayout container = new RelativeLayout(context);
        container.setGravity(Gravity.CENTER_VERTICAL);
        addView(container, layoutParams);

        LayoutParams rLayoutParams = new LayoutParams(ScreenAdapter.adaptWidth1080(138), ScreenAdapter.adaptHeight1920(36));
        // The strip is 36 tall and starts 52 down, so it lies across the title, which is centred
        // in the full container height.
        rLayoutParams.topMargin = ScreenAdapter.adaptWidth1080(52);
        backgroundView = new View(AppHolder.getContext().getApplicationContext());
        backgroundView.setBackgroundColor(Color.parseColor("#1f2db6"));
        container.addView(backgroundView ,rLayoutParams);

        // Added after the strip, so the title draws on top of it; its height matches the
        // container, so Gravity.CENTER centres the text vertically.
        LayoutParams tLayoutParams = new LayoutParams(ScreenAdapter.adaptWidth1080(138),LayoutParams.MATCH_PARENT);
        titleView = new TextView(AppHolder.getContext().getApplicationContext());
        titleView.setId(R.id.text_id);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);

        container.addView(titleView,tLayoutParams);


        LayoutParams  indicatorParams = new LayoutParams(ScreenAdapter.adaptWidth1080(20), ScreenAdapter.adaptHeight1920(20));

        // Pinned to the container's right edge and 32 from its top, overlapping the title area.
        indicatorParams.addRule(ALIGN_PARENT_RIGHT);
        indicatorParams.topMargin= ScreenAdapter.adaptWidth1920(32);

        indicatorView = new ImageView(context);
        indicatorView.setImageResource(R.drawable.strategy_detail_indicator);
        container.addView(indicatorView, indicatorParams);


    }

    public View getmBGView(){
        return backgroundView;
    }

    public void setText(CharSequence text) {
        titleView.setText(text);
    }

    public void setTextColor(@ColorInt int color) {
        titleView.setTextColor(color);
    }
    public void setTextSize(int size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setIndicatorVisible(boolean isChecked) {
        // Only the indicator's visibility changes; the title and strip keep their fixed positions
        // either way.
        if (isChecked) {
            indicatorView.setVisibility(VISIBLE);
        }else{
            indicatorView.setVisibility(GONE);
        }
    }
}
