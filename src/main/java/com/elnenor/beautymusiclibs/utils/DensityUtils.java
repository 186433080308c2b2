package com.elnenor.beautymusiclibs.utils;

import android.content.res.Resources;

/**
 * Sizes in dp turned into pixels of this screen.
 */
public class DensityUtils {

    public static int dp(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(int dp) {
        return dp(dp);
    }

    public static int toPx(int dp) {
        return dp(dp);
    }
}
