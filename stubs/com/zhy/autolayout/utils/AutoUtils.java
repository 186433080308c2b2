/*
 * Stand-in for AutoLayout (com.zhy.autolayout.utils.AutoUtils): scales a view's sizes, given in
 * design pixels, to the screen (see AutoLayoutConifg). Widths, left and right margins and paddings
 * scale by the width ratio; heights, top and bottom ones by the height ratio. A view is scaled once.
 */
package com.zhy.autolayout.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.autolayout.config.AutoLayoutConifg;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class AutoUtils {
    private static final Set<View> sized = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
    private static final Set<View> spaced = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    /** Scales the view's size, margins and padding. */
    public static void auto(View view) {
        autoSize(view);
        synchronized (spaced) {
            if (!spaced.add(view)) {
                return;
            }
        }
        Context context = view.getContext();
        float sx = AutoLayoutConifg.getInstance().getScaleX(context);
        float sy = AutoLayoutConifg.getInstance().getScaleY(context);
        view.setPadding(Math.round(view.getPaddingLeft() * sx), Math.round(view.getPaddingTop() * sy),
                Math.round(view.getPaddingRight() * sx), Math.round(view.getPaddingBottom() * sy));
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.leftMargin = Math.round(mlp.leftMargin * sx);
            mlp.topMargin = Math.round(mlp.topMargin * sy);
            mlp.rightMargin = Math.round(mlp.rightMargin * sx);
            mlp.bottomMargin = Math.round(mlp.bottomMargin * sy);
            view.setLayoutParams(mlp);
        }
    }

    /** Scales the view's fixed width and height; match_parent and wrap_content stay. */
    public static void autoSize(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }
        synchronized (sized) {
            if (!sized.add(view)) {
                return;
            }
        }
        Context context = view.getContext();
        if (lp.width > 0) {
            lp.width = Math.round(lp.width * AutoLayoutConifg.getInstance().getScaleX(context));
        }
        if (lp.height > 0) {
            lp.height = Math.round(lp.height * AutoLayoutConifg.getInstance().getScaleY(context));
        }
        view.setLayoutParams(lp);
    }
}
