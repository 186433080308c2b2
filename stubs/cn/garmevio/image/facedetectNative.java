/*
 * Stand-in for the JNI binding of a native face-rectangle detector (no native library ships with
 * the code). Face detection is a device and is not rebuilt: the model never loads, the image
 * enhancement reports no NEON, and detection finds no face.
 */
package cn.garmevio.image;

import android.graphics.Bitmap;

public class facedetectNative {
    /** Loads the detection model at modelPath; never succeeds here. */
    public static boolean Init(String modelPath) {
        return false;
    }

    /** Sets up the image enhancement; answers 1 when NEON is present, 0 here. */
    public static int InitImgPro() {
        return 0;
    }

    /**
     * Detects faces in bmp: result takes five floats a face (x, y, width, height, score) and
     * faceNum[0] the count, at most maxFaces. Finds none.
     */
    public static void init_and_detect(Bitmap bmp, float[] result, int[] faceNum, int maxFaces) {
        faceNum[0] = 0;
    }
}
