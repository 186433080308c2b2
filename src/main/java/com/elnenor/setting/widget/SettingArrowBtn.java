/*
 * Builds the right end of a setting row from three children added left to right in a fixed order:
 * a gray 12dp label, a tip picture that stays GONE until setmTipsImageResource gives it an image,
 * and a fixed right arrow. Callers change only the label and the tip. The arrow is not kept in a
 * field, so it cannot be changed after construction.
 */
package com.elnenor.setting.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.mancamera2017.R;

/**
 * The right side of a setting row that opens something: an optional label, an optional tip
 * picture and an arrow.
 */
public class SettingArrowBtn extends LinearLayout {
    private final TextView label;
    private final ImageView tips;

    public SettingArrowBtn(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        label = new TextView(context);
        label.setTextColor(Color.GRAY);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tips = new ImageView(context);
        // GONE rather than INVISIBLE, so an unset tip takes no room and the label sits right
        // before the arrow's margin.
        tips.setVisibility(GONE);
        LayoutParams tipsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipsParams.leftMargin = ShareData.PxToDpi_xxhdpi(12);
        addView(tips, tipsParams);
        ImageView arrow = new ImageView(context);
        arrow.setImageResource(R.drawable.setting_arrow_right);
        LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowParams.leftMargin = ShareData.PxToDpi_xxhdpi(16);
        addView(arrow, arrowParams);
    }

    public void setText(String text) {
        label.setText(text);
    }

    public void setTextColor(int color) {
        label.setTextColor(color);
    }

    public void setLabelTextSize(int unit, float size) {
        label.setTextSize(unit, size);
    }

    /**
     * Showing the tip works one way only: no method here hides it again once an image is set.
     */
    public void setmTipsImageResource(int resId) {
        tips.setImageResource(resId);
        tips.setVisibility(View.VISIBLE);
    }
}
