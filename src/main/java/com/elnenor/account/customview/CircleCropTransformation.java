package com.elnenor.account.customview;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Glide transformation that shows the head icon in a circle.
 */
public class CircleCropTransformation extends CircleCrop {
    public CircleCropTransformation(Context context) {
    }
}
