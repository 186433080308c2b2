package com.elnenor.datingwalletlib.frame.dimen;

import android.content.Context;

/** Converts dp to pixels for the device's density. */
public class DensityUtil {

    public static float dpToPx(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
