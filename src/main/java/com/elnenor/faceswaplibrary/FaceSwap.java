package com.elnenor.faceswaplibrary;

import android.graphics.Bitmap;

/**
 * Every native call takes RGBA bitmaps and pixel coordinates. A return of 0 means success.
 */
public class FaceSwap {

    static {
        // Runs when the class loads, before any native method is called. If the library is
        // missing, loading the class fails.
        System.loadLibrary("PocoImage");
    }

    /**
     * @param srcBitmap 原图RGBA
     * @param srcMaskFacePointsArray 原图mask坐标[0 - (srcBitmap.getWidth() -1) ]
     * @param destBitmap 目标图RGBA
     * @param randomMaskFacePointsArray 目标图的mask坐标[0 - (destBitmap.getWidth() -1) ]
     * @return 0 成功 非0失败
     */
    public static native int swapf(Bitmap srcBitmap, float []srcMaskFacePointsArray, Bitmap destBitmap, float[] randomMaskFacePointsArray);

    /**
     * 美颜
     * @param destBitmap 原图 RGBA
     * @param facePointsArray 原图的坐标[0 - (srcBitmap.getWidth() -1) ]
     * @param smoothLevel 顺滑等级
     * @param rudyLevel 红润等级
     * @param stuckLevel 磨皮等级
     * @return 0 成功 非0失败
     */
    public static native int beauty(Bitmap destBitmap, float[] facePointsArray, int smoothLevel, int rudyLevel, int stuckLevel);
}
