package com.elnenor.video.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;

/** State lists for the editor's menus: one look when selected (or pressed), another otherwise. */
public class ThemeUtils {
    private static final int[][] STATES = {{android.R.attr.state_selected}, {android.R.attr.state_pressed}, {}};

    /** Text colours from colour values. */
    public static ColorStateList createColorStateList(Context context, int selectedColor, int normalColor) {
        return new ColorStateList(STATES, new int[]{selectedColor, selectedColor, normalColor});
    }

    /** Text colours, normal then selected (its caller, the transition list, hands colour values). */
    public static ColorStateList getColorStateList(Context context, int normalColor, int selectedColor) {
        return createColorStateList(context, selectedColor, normalColor);
    }

    /** Drawables from drawable resources. */
    public static StateListDrawable createStateListDrawable(Context context, int selectedRes, int normalRes) {
        StateListDrawable d = new StateListDrawable();
        d.addState(STATES[0], context.getResources().getDrawable(selectedRes));
        d.addState(STATES[1], context.getResources().getDrawable(selectedRes));
        d.addState(STATES[2], context.getResources().getDrawable(normalRes));
        return d;
    }

    public static StateListDrawable createStateDrawable(Context context, int normalRes, int selectedRes) {
        return createStateListDrawable(context, selectedRes, normalRes);
    }
}
