/*
 * A tab-style button made of a centered vertical stack of icon and title, plus a badge image
 * pinned above and to the right of that stack. The constructor stores the selected and normal
 * drawables and the title margin, then calls initViews to build the children, which every other
 * method then reads. updateState swaps the icon and title color between the two states, setText
 * reveals the title, and setBadgeVisible shows or hides the badge.
 */
package com.elnenor.edit.customView;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.mancamera2017.R;

public class MyButtons extends RelativeLayout {

    protected int selectedRes;
    protected int normalRes;
    protected int textMarginTop;
    public MyButtons(Context context, @DrawableRes int selectedRes, @DrawableRes int normalRes, int textMarginTop) {
        super(context);
        this.selectedRes = selectedRes;
        this.normalRes = normalRes;
        this.textMarginTop = textMarginTop;
        // initViews runs inside the constructor, so it sees the fields assigned above; badgeRes is
        // still at its initializer value of -1 here.
        initViews(normalRes);

    }

    protected ImageView iconView;
    protected TextView titleView;
    /**
     * -1 marks that no badge drawable has been chosen; it is protected so subclasses can assign
     * one.
     */
    protected int badgeRes = -1;
    /**
     * The flag starts true, but the badge view itself starts GONE, so only a call to
     * setBadgeVisible makes it appear.
     */
    protected boolean showBadge = true;

    protected ImageView badgeView;

    public void setBadgeVisible(boolean show) {
        showBadge = show;
        if(showBadge){
            if(badgeView != null){
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setImageResource(badgeRes);
            }
        }else{
            if(badgeView != null){
                badgeView.setVisibility(GONE);
            }
        }
    }

    protected void initViews(int normalRes) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        // The stack needs an id because the badge's ABOVE and RIGHT_OF rules locate it by that id.
        linearLayout.setId(R.id.tab_bottom_content);
        LayoutParams params_linearLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params_linearLayout.addRule(CENTER_IN_PARENT);
        linearLayout.setLayoutParams(params_linearLayout);
        addView(linearLayout);

        iconView = new ImageView(getContext());
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        iconView.setImageResource(normalRes);
        LinearLayout.LayoutParams params_img = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        iconView.setLayoutParams(params_img);
        linearLayout.addView(iconView);

        titleView = new TextView(getContext());
        // The title stays hidden until setText is first called, so icon-only buttons take no text
        // space.
        titleView.setVisibility(GONE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        titleView.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams params_text = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params_text.topMargin = textMarginTop;
        titleView.setLayoutParams(params_text);

        linearLayout.addView(titleView);

        badgeView = new ImageView(getContext());
        badgeView.setVisibility(GONE);
        // During construction badgeRes is -1, so in this class no image is set here;
        // setBadgeVisible(true) applies badgeRes later.
        if (badgeRes != -1) {
            badgeView.setImageResource(badgeRes);
        }
        LayoutParams params_badge = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params_badge.addRule(RelativeLayout.ABOVE, R.id.tab_bottom_content);
        params_badge.addRule(RelativeLayout.RIGHT_OF, R.id.tab_bottom_content);
        // The negative bottom margin pulls the badge 6 hdpi-based pixels down, so it overlaps the
        // stack's top-right corner instead of sitting fully above it.
        params_badge.bottomMargin = -ShareData.PxToDpi_hdpi(6);
        params_badge.leftMargin = params_badge.topMargin;
        badgeView.setLayoutParams(params_badge);
        addView(badgeView);
    }

    public void setTextMargin(int margin){
        // The cast holds because initViews gave titleView LinearLayout params; re-setting them and
        // calling requestLayout makes the new margin take effect.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        layoutParams.topMargin = margin;
        titleView.setLayoutParams(layoutParams);
        requestLayout();
    }
    public void setText(String title) {
        titleView.setVisibility(VISIBLE);
        titleView.setText(title);
    }
    public void setTextSize(int sp){
        // The value is applied in dip units.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sp);
    }
    public void setTextColor(int color){
        titleView.setTextColor(color);
    }
    /**
     * Each call overwrites any color given through setTextColor with one of the two theme colors.
     */
    public void updateState(boolean selected){
        if(selected){
            iconView.setImageResource(selectedRes);
            titleView.setTextColor(getResources().getColor(R.color.theme_color));
        }else{
            iconView.setImageResource(normalRes);
            titleView.setTextColor(getResources().getColor(R.color.tab_item_bottom_text_color));
        }
    }
}
