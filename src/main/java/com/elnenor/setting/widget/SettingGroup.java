package com.elnenor.setting.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import cn.garmevio.tianutils.ShareData;

/**
 * A block of setting rows, one under the other with a thin line between them.
 */
public class SettingGroup extends LinearLayout {

    public SettingGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /** A row with a title and a control on the right (a switch); the row itself is not pressed. */
    public SettingItem addItem(String title, View btnView) {
        SettingItem item = new SettingItem(getContext(), title, btnView);
        if (getChildCount() > 0) {
            View line = new View(getContext());
            line.setBackgroundColor(Color.argb(0x33, 0xFF, 0xFF, 0xFF));
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        }
        addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xxhdpi(150)));
        return item;
    }

    /** A row that reacts to a press as a whole (it opens something). */
    public SettingItem addPressItem(String title, View btnView) {
        SettingItem item = addItem(title, btnView);
        item.setIsNeedPress(true);
        return item;
    }
}
