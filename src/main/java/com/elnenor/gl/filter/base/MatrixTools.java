/*
 * Holds a camera (look-at) matrix and a perspective frustum matrix as column-major 4x4 float
 * arrays, both starting as identity. setCamera rewrites the whole view matrix and frustum the
 * whole projection one, so the two may be called in any order.
 */
package com.elnenor.gl.filter.base;

import android.opengl.Matrix;

/**
 * A camera (view) matrix and a frustum (projection) matrix for drawing in 3D.
 */
public class MatrixTools {
    private final float[] viewMatrix = new float[16];
    private final float[] projectMatrix = new float[16];

    public MatrixTools() {
        Matrix.setIdentityM(viewMatrix, 0);
        Matrix.setIdentityM(projectMatrix, 0);
    }

    public void setCamera(float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ,
                          float upX, float upY, float upZ) {
        Matrix.setLookAtM(viewMatrix, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
    }

    public void frustum(float left, float right, float bottom, float top, float near, float far) {
        Matrix.frustumM(projectMatrix, 0, left, right, bottom, top, near, far);
    }
}
