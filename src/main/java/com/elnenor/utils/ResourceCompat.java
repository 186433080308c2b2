/*
 * Resolves colors and drawables by calling the themed Resources methods through reflection where
 * the API level has them (23 for colors, 21 for drawables). Below those levels it calls the
 * one-argument methods. Failures return fallback values instead of throwing. It also builds
 * letter-spaced text by putting a space after each character and narrowing those spaces with
 * ScaleXSpan.
 */
package com.elnenor.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ScaleXSpan;

import java.lang.reflect.Method;

public class ResourceCompat {
    /**
     * Passes a null theme to the themed overload.
     */
    public static int getColor(Context context, int resId) {
        return getColor(context, resId, null);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return getDrawable(context, resId, null);
    }

    public static int getColor(Context context, int resId, Resources.Theme theme) {
        Resources resources = context.getResources();
        Class clazz = resources.getClass();
        int color = 0;
        int version = Build.VERSION.SDK_INT;
        try {
            if (version >= 23) {
                Method method = clazz.getMethod("getColor", int.class, Resources.Theme.class);
                method.setAccessible(true);
                color = (int) method.invoke(resources, resId, theme);
            } else {
                Method method = clazz.getMethod("getColor", int.class);
                method.setAccessible(true);
                color = (int) method.invoke(resources, resId);
            }
        } catch (Throwable e) {
            // Any reflection or lookup failure yields Color.BLACK, which callers cannot tell apart
            // from a resource that really is black.
            color = Color.BLACK;
        }
        return color;
    }

    /**
     * Returns null when the lookup fails, because the empty catch leaves drawable unset.
     */
    public static Drawable getDrawable(Context context, int resId, Resources.Theme theme) {
        Resources resources = context.getResources();
        Class clazz = resources.getClass();
        Drawable drawable = null;
        int version = Build.VERSION.SDK_INT;
        try {
            if (version >= 21) {
                Method method = clazz.getMethod("getDrawable", int.class, Resources.Theme.class);
                method.setAccessible(true);
                drawable = (Drawable) method.invoke(resources, resId, theme);
            } else {
                Method method = clazz.getMethod("getDrawable", int.class);
                method.setAccessible(true);
                drawable = (Drawable) method.invoke(resources, resId);
            }
        } catch (Throwable e) {

        }
        return drawable;
    }

    /**
     * Null or empty input is returned as is. "ab" becomes "a b ", length 4, and the loop spans
     * indexes 1 and 3, which are the spaces. Each span has scale (letterSpacing + 1) / 10, so
     * letterSpacing 1 gives each gap 0.2 of its width.
     */
    public static CharSequence letterSpaced(String input, float letterSpacing) {

        if (TextUtils.isEmpty(input)) return input;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            builder.append(input.charAt(i)).append(' ');
        }

        // This span only supplies the scale value. Each gap gets its own copy because setting the
        // same span object again moves it instead of adding a range.
        ScaleXSpan span = new ScaleXSpan((letterSpacing + 1) / 10);
        SpannableString spannableString = new SpannableString(builder.toString());
        for (int i = 1; i < builder.length(); i+=2) {
            spannableString.setSpan(new ScaleXSpan(span.getScaleX()), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
