/*
 * Builds a button-like tile: a background drawable with an icon followed by a white label, laid
 * out in a row centred in the tile. The icon and label resources come from the constructor and are
 * set once. The class offers no setter and no click handling of its own, so callers size the tile
 * and attach listeners to the tile itself.
 */
package com.elnenor.videologlibs.vlog.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videologlibs.R;

@SuppressLint("ViewConstructor")
public class VLogIcon extends RelativeLayout {
    private ImageView iconView;
    private TextView labelView;

    public VLogIcon(Context context, int iconResId, int labelResId) {
        super(context);
        setupContent(iconResId, labelResId);
    }

    private void setupContent(int iconResId, int labelResId) {
        setBackgroundResource(R.drawable.bg_vloglist_main_bn);
        LinearLayout wrapper = new LinearLayout(getContext());
        wrapper.setOrientation(LinearLayout.HORIZONTAL);
        // The row wraps its content and is centred, so icon and label stay in the middle whatever
        // size the parent gives the tile.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(wrapper, params);

        iconView = new ImageView(getContext());
        iconView.setImageResource(iconResId);
        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        childParams.gravity = Gravity.CENTER_VERTICAL;
        wrapper.addView(iconView, childParams);

        labelView = new TextView(getContext());
        labelView.setText(labelResId);
        labelView.setTextColor(0xffffffff);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        childParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        childParams.gravity = Gravity.CENTER_VERTICAL;
        // The label is centred vertically against the icon and set apart from it by a left margin
        // from ShareData.getRealPixel_720P(10).
        childParams.leftMargin = ShareData.getRealPixel_720P(10);
        wrapper.addView(labelView, childParams);
    }
}
