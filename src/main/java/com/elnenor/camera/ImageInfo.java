package com.elnenor.camera;

/**
 * A picture file with what it takes to show it upright: its path, the angle it must be turned by
 * and whether it is mirrored. Made from what BitmapUtils2.getImageInfo reads (a ParamItem whose
 * value is the path, minValue the angle and maxValue the flip).
 */
public class ImageInfo {
    public String pic;
    public int rotation;
    public int flip;

    public ImageInfo(ParamItem item) {
        pic = item.value instanceof String ? (String) item.value : item.name;
        rotation = item.minValue;
        flip = item.maxValue;
    }
}
