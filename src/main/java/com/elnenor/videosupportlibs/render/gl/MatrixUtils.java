/*
 * Each multiply goes through a shared 16-float scratch array, so the result may be the same array
 * as either input. Scaling and translating are passed straight to android.opengl.Matrix.
 */
package com.elnenor.videosupportlibs.render.gl;

import android.opengl.Matrix;

/**
 * 4 x 4 matrix steps that may write into one of their inputs (android.opengl.Matrix may not).
 */
public class MatrixUtils {
    /**
     * This scratch array is shared by every caller, which is why multiplyMM is synchronized.
     */
    private static final float[] temp = new float[16];

    public static synchronized void multiplyMM(float[] result, int resultOffset, float[] lhs, int lhsOffset,
                                               float[] rhs, int rhsOffset) {
        // The product is written to temp first and copied out only when complete, so the result
        // can overlap lhs or rhs.
        Matrix.multiplyMM(temp, 0, lhs, lhsOffset, rhs, rhsOffset);
        System.arraycopy(temp, 0, result, resultOffset, 16);
    }

    public static void scaleM(float[] m, int offset, float x, float y, float z) {
        Matrix.scaleM(m, offset, x, y, z);
    }

    public static void translateM(float[] m, int offset, float x, float y, float z) {
        Matrix.translateM(m, offset, x, y, z);
    }
}
