/*
 * Stand-in for the native face-landmark engine's result (com.elnenor.facedetect; no native library
 * ships with the code): the number of faces found, their landmark points and their euler angles.
 */
package com.elnenor.facedetect;

public class MatrixAnimator {
    private final int[] faceNums;
    private final float[] landmarks;
    private final float[] extraData;

    MatrixAnimator(int faceNum, float[] landmarks, float[] extraData) {
        this.faceNums = new int[]{faceNum};
        this.landmarks = landmarks;
        this.extraData = extraData;
    }

    /** Element 0 is the number of faces found. */
    public int[] getFaceNums() {
        return faceNums;
    }

    public float[] getLandmarks() {
        return landmarks;
    }

    /** The faces' euler angles. */
    public float[] getExtraData() {
        return extraData;
    }
}
