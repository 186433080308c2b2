/*
 * Shows a toast built on the application context, so the toast does not hold the caller's
 * Activity. A null context shows nothing.
 */
package com.elnenor.videologlibs.utils;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

/**
 * Toast工具类
 */
public class ToastUtils {
    public static void showToast(Context context,  CharSequence charSequence, int showTime) {
        if (context == null) {
            return;
        }
        // The toast is created with empty text and LENGTH_SHORT, so the text and duration are set
        // afterwards.
        Toast toast = makeAppToast(context.getApplicationContext());
        if (toast != null) {
            toast.setText(charSequence);
            toast.setDuration(showTime);
            toast.show();
        }
    }

    private static Toast makeAppToast(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (Build.VERSION.SDK_INT < 26) {
            return Toast.makeText(applicationContext, "", Toast.LENGTH_SHORT);
        }
        return Toast.makeText(applicationContext, "", Toast.LENGTH_SHORT);
    }
}
