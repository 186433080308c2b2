/*
 * Shows centred toasts but suppresses repeats of the same text within two seconds, tracked in
 * static fields shared by all callers.
 */
package com.elnenor.datingwalletlib.frame.toast;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastHelper {
    private static CharSequence lastMessage;
    private static long lastShowTime;

    public static void showToast(Context context, CharSequence text) {
        try {
            long time = System.currentTimeMillis();
            if (TextUtils.equals(lastMessage, text)) {
                // Example: "A" at 0 ms shows short; "A" at 1500 ms is dropped without moving
                // lastShowTime; "A" at 2500 ms shows long and becomes the new reference.
                if (time - lastShowTime > 2000) {
                    lastShowTime = time;
                    lastMessage = text;
                    CenterToast.makeCenterToast(context, text, Toast.LENGTH_LONG).show();
                }
            } else {
                CenterToast.makeCenterToast(context, text, Toast.LENGTH_SHORT).show();
                lastShowTime = time;
                lastMessage = text;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
