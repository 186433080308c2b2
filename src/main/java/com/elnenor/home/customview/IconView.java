/*
 * Builds a home-screen icon tile: an image above a small label, plus a hidden round badge at the
 * top left that can be shown later. Sizes come from ScreenAdapter, and relayout can rework them
 * once the caller knows the real icon width.
 */
package com.elnenor.home.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.edit.widget.graffiti.MyCircleView;
import com.elnenor.utils.ScreenAdapter;

@SuppressLint("ViewConstructor")
public class IconView extends RelativeLayout {
    private ImageView iconImage;
    private TextView labelText;
    private MyCircleView badgeView;
    private RelativeLayout.LayoutParams layoutParams;

    private int iconWidth;
    private int iconResId;

    /**
     * The labelId argument is stored in the field iconWidth and later passed to setText(int), so
     * it must be a string resource id.
     */
    public IconView(Context context, int labelId, int iconResId) {
        super(context);
        this.iconWidth = labelId;
        this.iconResId = iconResId;
        buildViews();
    }

    private void buildViews() {
        int iconId = generateViewId();
        iconImage = new ImageView(getContext());
        iconImage.setImageResource(iconResId);
        iconImage.setId(iconId);
        // The width and height of 112 are scaled by different ScreenAdapter helpers, against a 720
        // base and a 1280 base.
        layoutParams = new LayoutParams(ScreenAdapter.adaptWidth720(112), ScreenAdapter.adaptWidth1280(112));
        layoutParams.addRule(CENTER_HORIZONTAL);
        addView(iconImage, layoutParams);

        labelText = new TextView(getContext());
        labelText.setTextColor(0x99ffffff);
        labelText.setText(iconWidth);
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_HORIZONTAL);
        layoutParams.addRule(BELOW, iconId);
        addView(labelText, layoutParams);

        badgeView = new MyCircleView(getContext(),
                ScreenAdapter.adaptWidth1080(19),
                ScreenAdapter.adaptWidth1080(19),
                true,
                ScreenAdapter.adaptWidth1080(19),
                0xFFFF3C00,
                0,
                0);
        badgeView.setVisibility(GONE);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenAdapter.adaptWidth1280(13);
        // No position rule is set, so the badge sits at the left edge; relayout later moves it
        // right through leftMargin.
        addView(badgeView, layoutParams);
    }

    /**
     * Changes the children's existing layout params. The label is pulled up by 6% of labelWidth,
     * so 200 gives a topMargin of -12, and the badge's left margin becomes iconWidth minus two
     * adapted offsets.
     */
    public void relayout(float iconWidth, float labelWidth) {
        if (iconImage != null) {
            ViewGroup.LayoutParams iconParams = iconImage.getLayoutParams();
            iconParams.width = iconParams.height = (int) iconWidth;
        }
        if (labelText != null) {
            layoutParams = (LayoutParams) labelText.getLayoutParams();
            layoutParams.topMargin = -(int) (labelWidth * 0.06);
        }
        if (badgeView != null) {
            layoutParams = (LayoutParams) badgeView.getLayoutParams();
            layoutParams.leftMargin = (int) (iconWidth - ScreenAdapter.adaptWidth720(16) - ScreenAdapter.adaptWidth1080(19));
        }
    }

    public void setLabelStyle(int size, int color) {
        if (labelText != null) {
            labelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
            labelText.setTextColor(color);
        }
    }

    /**
     * badgeView is built in the constructor, so these methods can be used right after
     * construction.
     */
    public void setBadgeVisible(boolean visible) {
        badgeView.setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean isBadgeVisible() {
        return badgeView.getVisibility() == VISIBLE;
    }
}
