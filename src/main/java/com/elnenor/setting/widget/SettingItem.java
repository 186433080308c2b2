/*
 * Provides a black settings row with a single-line white title on the left and an optional control
 * view on the right, held in a container that setButton refills. The constructor taking a title
 * and view fills both in one call; the others build an empty row. When setIsNeedPress is enabled,
 * drawableStateChanged recolors the background from the setting_item_press_bg color state list as
 * the pressed state changes. initView needs the context to be an Activity.
 */
package com.elnenor.setting.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;
import com.elnenor.mancamera2017.R;

public class SettingItem extends RelativeLayout {
    private ColorStateList colorStateList;
    private boolean isNeedPress;
    TextView titleView;
    RelativeLayout buttonContainer;


    public SettingItem(Context context) {
        super(context);
        initView(context);
    }

    public SettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SettingItem(Context context, String title, View btnView) {
        super(context);
        initView(context);
        setText(title);
        if (btnView != null) {
            setButton(btnView);
        }
    }

    public SettingItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    //初始化ItemView
    protected void initView(Context context) {
        // Casts the context to Activity, so creating this view from any other Context type throws
        // a ClassCastException.
        ShareData.InitData((Activity) context);

        RelativeLayout.LayoutParams tvparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvparams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setLayoutParams(tvparams);
        this.addView(titleView);
        // Title text size is 14.666667 dp and left padding is 40 via ShareData.PxToDpi_xxhdpi,
        // matching the right padding of the button container.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.666667f);
        titleView.setTextColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
        titleView.setSingleLine();
        titleView.setPadding(ShareData.PxToDpi_xxhdpi(40), 0, 0, 0);

        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonContainer = new RelativeLayout(context);
        buttonContainer.setLayoutParams(btnParams);
        this.addView(buttonContainer);
        buttonContainer.setPadding(0, 0, ShareData.PxToDpi_xxhdpi(40), 0);

        // Being clickable lets the row take the pressed state that drives drawableStateChanged.
        this.setClickable(true);

        // Loaded once here, but only consulted while isNeedPress is true; otherwise the background
        // stays plain black.
        colorStateList = context.getResources().getColorStateList(R.color.setting_item_press_bg);
        this.setBackgroundColor(Color.BLACK);

    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        if (isNeedPress) {
            // Black is the fallback when the color state list has no entry for the current state
            // set.
            this.setBackgroundColor(colorStateList.getColorForState(getDrawableState(), Color.BLACK));
        }
    }

    /**
     * Removes any earlier button, so calling this again swaps the control instead of stacking a
     * second one.
     */
    public void setButton(View btnView) {
        buttonContainer.removeAllViews();
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        buttonContainer.addView(btnView, btnParams);
    }

    /**
     * The background does not change right away; the new setting takes effect at the next drawable
     * state change.
     */
    public void setIsNeedPress(boolean isNeedPress) {
        this.isNeedPress = isNeedPress;
    }

    public void setText(String text) {
        titleView.setText(text);
    }


}
