/*
 * Builds a modal progress dialog entirely in code: a centered vertical column holding a spinner
 * and a white message line on a translucent black background. setMessage changes the line while
 * the dialog shows.
 */
package com.elnenor.video.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A spinner with a line of text, shown while a clip is being made; it can't be cancelled. */
public class LoadingDialog extends Dialog {
    private final TextView message;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        // The back key and outside taps do not dismiss it, so its owner must call dismiss.
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 20 dp of padding converted to pixels with the screen density.
        int pad = Math.round(20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(0xCC000000);
        layout.addView(new ProgressBar(context));
        message = new TextView(context);
        message.setTextColor(Color.WHITE);
        message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        layout.addView(message);
        setContentView(layout);
    }

    public void setMessage(String text) {
        message.setText(text);
    }
}
