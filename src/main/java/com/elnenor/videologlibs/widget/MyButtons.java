/*
 * Builds an icon button in code. A centered vertical column holds the icon above a caption, which
 * stays hidden until setText is called. A badge image hangs off the column's top right corner. The
 * column needs a generated id because the badge's RelativeLayout rules refer to it. Fields are
 * protected so subclasses can reach the child views.
 */
package com.elnenor.videologlibs.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

public class MyButtons extends RelativeLayout {
    protected ImageView icon;
    protected TextView textView;
    protected ImageView badgeView;
    /**
     * -1 means no badge drawable is set; the badge view itself is created hidden either way.
     */
    protected int badgeResource = -1;
    /**
     * Gap in pixels between the icon and the caption.
     */
    protected int textMargin;

    public MyButtons(Context context, int iconResource, int badgeResource, int textMargin) {
        super(context);
        this.textMargin = textMargin;
        this.badgeResource = badgeResource;
        initLayout(iconResource);
    }

    protected void initLayout(int iconResource) {
        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER);
        // The generated id is what the badge's ABOVE and RIGHT_OF rules point at.
        ll.setId(View.generateViewId());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        ll.setLayoutParams(params);
        addView(ll);

        icon = new ImageView(getContext());
        icon.setScaleType(ImageView.ScaleType.CENTER);
        icon.setImageResource(iconResource);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        icon.setLayoutParams(iconParams);
        ll.addView(icon);

        textView = new TextView(getContext());
        textView.setVisibility(GONE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        textView.setTextColor(0xffffffff);
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvParams.topMargin = textMargin;
        textView.setLayoutParams(tvParams);
        ll.addView(textView);

        badgeView = new ImageView(getContext());
        badgeView.setVisibility(GONE);
        if (badgeResource != -1) {
            badgeView.setImageResource(badgeResource);
        }
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Placed above and to the right of the column. The negative bottom margin pulls it 6
        // converted units down so it overlaps the column's corner.
        badgeParams.addRule(RelativeLayout.ABOVE, ll.getId());
        badgeParams.addRule(RelativeLayout.RIGHT_OF, ll.getId());
        badgeParams.bottomMargin = -ShareData.PxToDpi_hdpi(6);
        badgeParams.leftMargin = badgeParams.topMargin;
        badgeView.setLayoutParams(badgeParams);
        addView(badgeView);
    }

    /**
     * Changes the gap after construction. Casting is valid because initLayout gave the caption
     * LinearLayout params; requestLayout then applies the new margin.
     */
    public void setTextMargin(int margin) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.topMargin = margin;
        textView.setLayoutParams(layoutParams);
        requestLayout();
    }

    /**
     * Also reveals the caption; no method here hides it again.
     */
    public void setText(String title) {
        textView.setVisibility(VISIBLE);
        textView.setText(title);
    }
}
