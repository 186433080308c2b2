/*
 * Selectable feature button: a vertically stacked icon and label centred in a frame. Selection is
 * shown by setting the selected state on both children, which switches the state-list drawable and
 * colours installed by setIconDrawable and setNameColor.
 */
package com.elnenor.video.view;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.video.utils.ThemeUtils;

public class FeatureCell extends FrameLayout {
    public ImageView icon;
    public TextView nameText;
    private Context context;
    private LinearLayout container;
    public FeatureCell(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // The wrap-content container is centred in the frame, so the icon and label stay centred
        // whatever size the cell is given.
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        container.setLayoutParams(layoutParams);
        addView(container);

        icon = new ImageView(context);
        LinearLayout.LayoutParams ivLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        icon.setLayoutParams(ivLayoutParams);
        container.addView(icon);

        nameText = new TextView(context);
        // The label defaults to 10 in dip units.
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        LinearLayout.LayoutParams txNameLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        txNameLayoutParams.topMargin = ShareData.PxToDpi_xhdpi(5);
        nameText.setLayoutParams(txNameLayoutParams);
        container.addView(nameText);
    }

    public void setNameColor(int selectedColor, int unSelectedColor){
        // Installs a colour state list built from the selected and unselected colours, which
        // setSelectState then switches between.
        nameText.setTextColor(ThemeUtils.createColorStateList(context,selectedColor,unSelectedColor));
    }

    public View getContainer() {
        return container;
    }

    public void setFeatureName(String featureName){
        nameText.setText(featureName);
    }

    /**
     * 修改ICON和文字之间的距离
     */
    public void setIconAndTextMargin(int marginDp) {
        if (nameText != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) nameText.getLayoutParams();
            // The value is stored unchanged as the top margin, which layout reads as pixels; it
            // only takes effect at the next layout pass.
            lp.topMargin = marginDp;
        }
    }

    /**
     * 修改文字大小
     */
    public void setNameTextSize(float textSizeSp) {
        if (nameText != null) {
            // Applied in dip units, matching the default set in initViews.
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeSp);
        }
    }

    public void setSelectState(boolean isSelected){
        // Both children get the flag so the icon drawable and the label colour state lists switch
        // together.
        icon.setSelected(isSelected);
        nameText.setSelected(isSelected);
    }

    public void setIconDrawable(int selectedResId, int unSelectedResId) {
        StateListDrawable stateListDrawable = ThemeUtils.createStateListDrawable(context,selectedResId,unSelectedResId);
        icon.setImageDrawable(stateListDrawable);
    }
}
