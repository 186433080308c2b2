package com.elnenor.camera.recyclerView.my;

/**
 * Sizes of a horizontal frame strip, in pixels: the whole strip, its cover and divider items,
 * each frame item and the gaps around the items.
 */
public class FrameConfig {
    public int viewWidth;
    public int viewHeight;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    public int coverWidth;
    public int coverHeight;
    public int divideWidth;
    public int divideHeight;
    public int itemWidth;
    public int itemHeight;
    public int itemLeft;
    public int itemTop;
    public int itemBottom;
    public int itemSpacing;
}
