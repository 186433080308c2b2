package com.elnenor.edit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ClipItem extends RelativeLayout {
    private ImageView icon;
    private TextView label;

    public ClipItem(Context context) {
        super(context);
    }


    /**
     * Selected items take their image from getIndex and text colour from getUrl, unselected ones
     * from getType and getIcon. Color.parseColor throws on an unparseable colour string.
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
