package com.garmevio.changeface_v.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An arrow image with two states: chosen turns it half a turn, as the album title's arrow points
 * up while the folder list is open.
 */
public class RadioImageView extends AppCompatImageView {
    public RadioImageView(Context context) {
        super(context);
    }

    public RadioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsChoose(boolean isChoose) {
        setSelected(isChoose);
        setRotation(isChoose ? 180 : 0);
    }
}
