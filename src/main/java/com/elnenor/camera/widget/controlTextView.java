package com.elnenor.camera.widget;

import android.content.Context;
import android.widget.TextView;

/**
 * A hint text of the camera page that can be switched off: while enabled is false it stays
 * hidden whatever visibility it is given.
 */
public class controlTextView extends TextView {
    public boolean enabled = true;

    public controlTextView(Context context) {
        super(context);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(enabled ? visibility : GONE);
    }
}
