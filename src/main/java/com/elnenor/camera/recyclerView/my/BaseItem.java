/*
 * Simple tile that shows a stretched image, with a position label on top that is visible only
 * while the tile is selected.
 */
package com.elnenor.camera.recyclerView.my;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class BaseItem extends AbsItem {

    protected ImageView icon;
    protected TextView label;

    public BaseItem(@NonNull Context context, @NonNull FrameConfig config) {
        super(context, config);
    }

    public void reset() {

    }

    @Override
    public void bind(ListItem itemData, int pos) {
        // Only Integer payloads are bound, and they are used as a drawable resource id; the label
        // shows the position, for example "3" for pos 3. Other payloads leave the previous
        // contents in place.
        if (itemData.getData() instanceof Integer) {
            icon.setImageResource((Integer) itemData.getData());
            label.setText(String.valueOf(pos));
        }
    }

    @Override
    public void onSelected() {
        label.setVisibility(VISIBLE);
    }

    @Override
    public void onUnSelected() {
        label.setVisibility(GONE);
    }

    @Override
    public void initViews() {
        {//icon
            icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams iconLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            iconLp.gravity = Gravity.CENTER_VERTICAL;
            addView(icon, iconLp);
        }
        {//label
            label = new TextView(getContext());
            // Opaque blue in ARGB.
            label.setTextColor(0xff0000ff);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            addView(label, lp);
            // Starts hidden, and onSelected shows it.
            label.setVisibility(View.GONE);
        }
    }
}
