package com.elnenor.edit.widget.Text;

import android.graphics.Color;

public class TextColorUtils {
    /**
     * "#RRGGBB" or "RRGGBB" (an alpha in the text is replaced) with the given alpha (0..255);
     * transparent when the text is no colour.
     */
    public static int parseColor(String text, int alpha) {
        if (text == null) {
            return Color.TRANSPARENT;
        }
        String hex = text.trim();
        if (hex.startsWith("#")) {
            hex = hex.substring(1);
        }
        try {
            int rgb = (int) (Long.parseLong(hex, 16) & 0xffffff);
            return (Math.max(0, Math.min(255, alpha)) << 24) | rgb;
        } catch (NumberFormatException e) {
            return Color.TRANSPARENT;
        }
    }
}
