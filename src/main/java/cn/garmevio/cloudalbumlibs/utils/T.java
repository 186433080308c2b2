/*
 * Shows short text messages through one shared Toast that is created lazily and then reused: each
 * show method only changes its duration and text before showing it again, so a new message
 * replaces the one on screen instead of queuing behind it. The public isShow flag mutes every
 * method that uses this shared Toast. showSuccess ignores both the flag and the shared Toast and
 * hands the tip to SToast with a duration value of 2000.
 */
package cn.garmevio.cloudalbumlibs.utils;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

public class T {

    /**
     * Global switch read at the start of each shared-Toast method; when false, those methods
     * return without touching the Toast.
     */
    public static boolean isShow = true;

    private static Toast toast = null;

    /**
     * Only the context from the first call builds the Toast; later contexts are ignored while the
     * instance stays in the static field.
     */
    private static void ensureToast(Context context) {
        if (toast == null) {
            toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        }
    }

    /**
     * @param context  上下文
     * @param text     显示文字
     * @param duration Toast显示时长
     */
    public static void show(Context context, CharSequence text, int duration) {
        if (isShow) {
            ensureToast(context);
            toast.setDuration(duration);
            toast.setText(text);
            toast.show();
        }
    }

    public static void showLong(Context context, CharSequence text) {
        if (isShow) {
            ensureToast(context);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setText(text);
            toast.show();
        }
    }

    public static void showShort(Context context, CharSequence text) {
        if (isShow) {
            ensureToast(context);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setText(text);
            toast.show();
        }
    }

    public static void showSuccess(Context context, String tip){
        SToast.makeText(context , tip , 2000).show();
    }


    /**
     * @param context  上下文
     * @param resId    显示文字ID
     * @param duration Toast显示时长
     */
    public static void show(Context context, @StringRes int resId, int duration) {
        if (isShow) {
            ensureToast(context);
            toast.setDuration(duration);
            // The string resource is resolved through the Toast's own context, the one captured
            // when it was first created.
            toast.setText(resId);
            toast.show();
        }
    }


    public static void showLong(Context context, @StringRes int resId) {
        if (isShow) {
            ensureToast(context);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setText(resId);
            toast.show();
        }
    }


    public static void showShort(Context context, @StringRes int resId) {
        if (isShow) {
            ensureToast(context);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setText(resId);
            toast.show();
        }
    }


}
