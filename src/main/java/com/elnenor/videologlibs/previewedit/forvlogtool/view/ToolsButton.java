package com.elnenor.videologlibs.previewedit.forvlogtool.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

/**
 * The text button of the tool panels: white text on a dark block, with room around the label.
 */
public class ToolsButton extends TextView {

    public ToolsButton(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        setBackgroundColor(0xff2a2a2a);
        int padding = ShareData.getRealPixel_720P(20);
        setPadding(padding, padding, padding, padding);
    }
}
