/*
 * Stand-in for the native face-landmark engine (com.elnenor.facedetect; no native library ships
 * with the code). Face tracking is a device and is not rebuilt: init reports that the engine can't
 * start, and detection finds no face.
 */
package com.elnenor.facedetect;

import android.content.Context;
import android.graphics.Bitmap;

public class LandmarkPredict {
    private static final LandmarkPredict instance = new LandmarkPredict();

    public static LandmarkPredict getInstance() {
        return instance;
    }

    /** Loads the engine for at most maxFaceNum faces; fails here. */
    public boolean init(Context context, int maxFaceNum) {
        return false;
    }

    public void release() {
    }

    public void reset() {
    }

    /** Detects faces in an NV21 camera frame (front: 1 for the front camera). */
    public MatrixAnimator detect(byte[] nv21, int width, int height, int front, int orientation) {
        return new MatrixAnimator(0, new float[0], new float[0]);
    }

    public MatrixAnimator detect(Bitmap bitmap, int orientation) {
        return new MatrixAnimator(0, new float[0], new float[0]);
    }
}
