package com.elnenor.videosupportlibs.codec.gl;

import android.opengl.Matrix;

/** Turns of 4 x 4 drawing matrices. */
public class MatrixAnimator {
    /** Turns m (at offset) by degrees about the z axis, in place. */
    public static void rotate(float[] m, int offset, int degrees) {
        if (degrees % 360 == 0) return;
        Matrix.rotateM(m, offset, degrees, 0f, 0f, 1f);
    }
}
