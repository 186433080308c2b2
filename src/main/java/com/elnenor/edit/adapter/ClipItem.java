/*
 * A RelativeLayout row with an image above a text label, filled from an ItemInfo whose selected
 * flag picks which image resource and text colour are shown.
 */
package com.elnenor.edit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.mancamera2017.R;

public class ClipItem extends RelativeLayout {
    private ImageView icon;
    private TextView label;

    public ClipItem(Context context) {
        super(context);
        icon = new ImageView(context);
        icon.setId(R.id.edit_clip_id_1);
        addView(icon);
        label = new TextView(context);
        LayoutParams lplabel = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The label is placed below whatever view has id edit_clip_id_1, which is why the icon
        // gets that id before being added.
        lplabel.addRule(RelativeLayout.BELOW, R.id.edit_clip_id_1);
        addView(label, lplabel);
    }


    /**
     * A null ItemInfo leaves the previous contents in place; the colour strings go through
     * Color.parseColor, which throws IllegalArgumentException for a string that is not a valid
     * colour.
     */
    public void setData(ItemInfo itemInfo) {
        if (itemInfo != null) {
            if (itemInfo.isSelected()) {
                icon.setImageResource(itemInfo.getIndex());
                label.setTextColor(Color.parseColor(itemInfo.getUrl()));
                label.setText(itemInfo.getTitle());
            } else {
                icon.setImageResource(itemInfo.getType());
                label.setTextColor(Color.parseColor(itemInfo.getIcon()));
                label.setText(itemInfo.getTitle());
            }
        }
    }
}
