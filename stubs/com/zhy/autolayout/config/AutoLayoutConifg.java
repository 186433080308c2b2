/*
 * Stand-in for AutoLayout (com.zhy.autolayout), which no registry serves: the design size that
 * layouts are drawn for and the screen size that they are scaled to. The design size comes from
 * the manifest's meta-data design_width and design_height; without them nothing is scaled.
 * useDeviceSize() measures the whole display, bars included, instead of the app's area.
 */
package com.zhy.autolayout.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class AutoLayoutConifg {
    private static final AutoLayoutConifg instance = new AutoLayoutConifg();
    private boolean useDeviceSize;
    private int designWidth = -1;
    private int designHeight = -1;

    public static AutoLayoutConifg getInstance() {
        return instance;
    }

    public void useDeviceSize() {
        useDeviceSize = true;
    }

    /** Screen pixels per design pixel across, or 1 when the manifest gives no design size. */
    public float getScaleX(Context context) {
        readDesignSize(context);
        return designWidth > 0 ? screenSize(context)[0] / (float) designWidth : 1f;
    }

    /** Screen pixels per design pixel down, or 1 when the manifest gives no design size. */
    public float getScaleY(Context context) {
        readDesignSize(context);
        return designHeight > 0 ? screenSize(context)[1] / (float) designHeight : 1f;
    }

    private synchronized void readDesignSize(Context context) {
        if (designWidth != -1) {
            return;
        }
        designWidth = 0;
        designHeight = 0;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                designWidth = meta.getInt("design_width", 0);
                designHeight = meta.getInt("design_height", 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private int[] screenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (useDeviceSize) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                dm = new DisplayMetrics();
                wm.getDefaultDisplay().getRealMetrics(dm);
            }
        }
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
