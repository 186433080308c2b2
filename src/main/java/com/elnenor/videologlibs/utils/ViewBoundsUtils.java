/*
 * Tests whether a point lies inside a view's rectangle, measured from the view's left and top in
 * its parent, with edges counting as inside.
 */
package com.elnenor.videologlibs.utils;

import android.view.View;

public class ViewBoundsUtils {
    public static boolean isPointInView(View view,float motionX, float motionY) {
        int left = view.getLeft();
        int top = view.getTop();
        if (motionX < left  || motionX > left + view.getWidth() || motionY < top ||  motionY > top + view.getHeight()) {
            return false;
        } else {
            return true;
        }
    }
}
