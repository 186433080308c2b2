/*
 * Stacks an icon above a small caption in a vertical LinearLayout, both centered horizontally. The
 * constructor takes a drawable resource id and a string resource id and builds the two children
 * once.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IconView extends LinearLayout {
    private ImageView icon;
    private TextView label;
    private LayoutParams layoutParams;

    public IconView(Context context,int iconId,int tipId) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setupViews(iconId, tipId);
    }

    private void setupViews(int iconId,int tipId){
        icon = new ImageView(getContext());
        icon.setImageResource(iconId);
        // Each child gets its own LayoutParams instance, because addView keeps the params object
        // it is given. Reusing and changing one object would also change the first child's layout.
        layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(icon,layoutParams);
        label = new TextView(getContext());
        label.setText(tipId);
        // 10 in dip units, so the text scales with screen density.
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
        // White at alpha 0x99, about 60% opacity.
        label.setTextColor(0x99ffffff);
        layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(label, layoutParams);
    }
}
