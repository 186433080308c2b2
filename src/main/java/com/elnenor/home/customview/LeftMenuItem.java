/*
 * Lays out a left-menu row as an icon followed by a white 14dp label, in a horizontal line centred
 * vertically; setIcon and setLabel fill them in and return the item so that calls can be chained.
 */
package com.elnenor.home.customview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.utils.ScreenAdapter;

/**
 * 左侧菜单项：图标加文字
 */

public class LeftMenuItem extends LinearLayout {

    private ImageView iconView;
    private TextView labelView;

    public LeftMenuItem(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        buildViews(); // 初始化
    }

    // 设置界面控件
    private void buildViews() {
        // icon
        iconView = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Margins are scaled by ScreenAdapter against a 1080 base: 72 before the icon and 82
        // between the icon and the label.
        layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(72);
        addView(iconView, layoutParams);

        // label
        labelView = new TextView(getContext());
        labelView.setTextColor(0xFFFFFFFF);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(82);   // label flush space
        addView(labelView, layoutParams);
    }


    public LeftMenuItem setIcon(int resId) {
        this.iconView.setImageResource(resId);
        return this;
    }

    public LeftMenuItem setLabel(String content) {
        this.labelView.setText(content);
        return this;
    }
}
