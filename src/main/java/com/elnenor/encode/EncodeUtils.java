/*
 * Size helpers for encoder dimensions: rounding down to a multiple of 16, and scaling a size down
 * to fit a bounding box while keeping its aspect ratio.
 */
package com.elnenor.encode;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class EncodeUtils {

    public static int alignTo16(int value) {
        // Integer division truncates, so 1080 gives 1072, and any value under 16 gives 0.
        return value / 16 * 16;
    }

    public static int[] fitSize(int width, int height, int space_width, int space_height) {
        int[] size = new int[2];
        if (width > space_width || height > space_height) {
            float sx = 1.0f * width / space_width;
            float sy = 1.0f * height / space_height;
            // The larger ratio picks the side that hits the bound. For example, 1920x1080 in
            // 1280x1280 gives sx 1.5 and sy 0.84, so the result is 1280x720.
            if (sx > sy) {
                size[0] = space_width;
                size[1] = (int) (height / sx);
            } else {
                size[0] = (int) (width / sy);
                size[1] = space_height;
            }
        } else {
            size[0] = width;
            size[1] = height;
        }
        return size;
    }
}
