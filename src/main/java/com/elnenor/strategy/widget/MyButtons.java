/*
 * Builds a button-like view: a centered vertical column with an icon and an optional white caption
 * under it, and a small badge image pinned above and to the right of that column. The constructor
 * lays everything out once through setupViews. The caption stays hidden until setLabelText gives
 * it text. The badge stays hidden until setBadgeVisible(true), which also reapplies badgeResId.
 */
package com.elnenor.strategy.widget;

import com.elnenor.mancamera2017.R;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.utils.ScreenAdapter;

public class MyButtons extends RelativeLayout {

    protected TextView labelView;

    protected ImageView iconView;

    protected ImageView badgeView;

    /**
     * Drawable for the badge, read at setup and again each time the badge is shown.
     */
    protected int badgeResId = R.drawable.mine_rectangle;

    /**
     * Holds the last value passed to setBadgeVisible; the badge view itself starts GONE whatever
     * this says.
     */
    protected boolean badgeVisible = true;

    public MyButtons(Context context, int iconImage, int textImage) {
        super(context);
        setupViews(iconImage);
    }

    protected void setupViews(int iconImage) {

        LinearLayout labelLayout = new LinearLayout(getContext());
        labelLayout.setOrientation(LinearLayout.VERTICAL);
        labelLayout.setGravity(Gravity.CENTER);
        // The id lets the badge's ABOVE and RIGHT_OF rules anchor to this column, since both are
        // children of this RelativeLayout.
        labelLayout.setId(R.id.label_layout);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        labelLayout.setLayoutParams(labelParams);
        addView(labelLayout);


        iconView = new ImageView(getContext());
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        iconView.setImageResource(iconImage);

        LinearLayout.LayoutParams iconViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconView.setLayoutParams(iconViewParams);
        labelLayout.addView(iconView);

        labelView = new TextView(getContext());
        // GONE rather than INVISIBLE, so the caption takes no space under the icon until
        // setLabelText shows it.
        labelView.setVisibility(GONE);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        labelView.setTextColor(0xFFFFFFFF);
        LinearLayout.LayoutParams labelviewParms = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelviewParms.topMargin = ScreenAdapter.adaptWidth1080(20);
        labelView.setLayoutParams(labelviewParms);
        labelLayout.addView(labelView);


        badgeView = new ImageView(getContext());
        badgeView.setVisibility(GONE);
        badgeView.setImageResource(badgeResId);
        LayoutParams badgeLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        badgeLayoutParams.addRule(RelativeLayout.ABOVE, R.id.label_layout);
        badgeLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.label_layout);
        // A negative bottom margin pulls the badge down by 6 converted hdpi units, closing the gap
        // above the column's top edge.
        badgeLayoutParams.bottomMargin = -ShareData.PxToDpi_hdpi(6);
        badgeLayoutParams.leftMargin = badgeLayoutParams.topMargin;
        badgeView.setLayoutParams(badgeLayoutParams);

        addView(badgeView);
    }

    /**
     * Replaces the caption's top gap, which setup set to 20 adapted units, with the given pixel
     * value, then relayouts.
     */
    public void setTextMargin(int margin) {
        LinearLayout.LayoutParams rl = (LinearLayout.LayoutParams) labelView.getLayoutParams();
        rl.topMargin = margin;
        labelView.setLayoutParams(rl);
        requestLayout();
    }


    public void setBadgeVisible(boolean show) {
        this.badgeVisible = show;
        if (badgeVisible) {
            if (badgeView != null) {
                badgeView.setVisibility(VISIBLE);
                // Setting the resource again picks up any change made to badgeResId after
                // setupViews ran.
                badgeView.setImageResource(badgeResId);
            }
        } else {
            if (badgeView != null) {
                badgeView.setVisibility(GONE);
            }
        }
    }

    public void setLabelText(String label) {
        labelView.setVisibility(VISIBLE);
        labelView.setText(label);
    }


}
