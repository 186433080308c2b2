/*
 * Mutable holder for one overlay image with its position, scale, layer and alpha; OverlayRenderer
 * reads only the bitmap, position and scale.
 */
package com.elnenor.video.save.overlay;

import android.graphics.Bitmap;

public class OverlayItem {
    public Bitmap bitmap;
    public float x;
    public float y;
    public float scaleX;
    public float scaleY;
    public int layer;
    public float alpha;
}
