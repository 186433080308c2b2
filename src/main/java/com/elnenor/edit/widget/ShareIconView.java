/*
 * A vertical, centered button showing an icon above a white 10dp label, built in code for the
 * share panel. Call setIconAndText to give it content, because initViews leaves both the icon and
 * the label empty.
 */
package com.elnenor.edit.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnenor.utils.ScreenAdapter;

public class ShareIconView extends LinearLayout {
    private ImageView icon;
    private TextView label;

    public ShareIconView(Context context) {
        this(context, (AttributeSet) null);
    }

    public ShareIconView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews();
    }

    /**
     * The label's topMargin, passed through ScreenAdapter.adaptHeight1920, is the only spacing
     * between icon and text.
     */
    private void initViews() {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER);
        // 子View构建
        LinearLayout.LayoutParams llp_0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.icon = new ImageView(this.getContext());
        this.addView(icon,llp_0);

        LinearLayout.LayoutParams llp_1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.label = new TextView(this.getContext());
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
        label.setTextColor(Color.parseColor("#FFFFFF"));
        llp_1.topMargin = ScreenAdapter.adaptHeight1920(20);
        this.addView(label,llp_1);
    }

    /**
     * Both arguments are resource ids, a drawable and a string, not literal text.
     */
    public void setIconAndText(int iconId, int textId) {
        this.icon.setImageResource(iconId);
        this.label.setText(textId);
    }
}
