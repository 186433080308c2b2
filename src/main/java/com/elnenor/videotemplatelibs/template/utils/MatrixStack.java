/*
 * Keeps model, view and projection matrices for android.opengl.Matrix. rotate, translate and scale
 * change the model matrix in place, multiplying on the right. push saves a copy of the model
 * matrix, and pop restores the last saved copy. getMatrix returns a new array equal to projection
 * × view × model.
 */
package com.elnenor.videotemplatelibs.template.utils;

import android.opengl.Matrix;

import java.util.Arrays;
import java.util.Stack;

public class MatrixStack {

    private Stack<float[]> stack;
    private float[] modelMatrix;
    private float[] viewMatrix;
    private float[] projectionMatrix;

    public MatrixStack() {
        stack = new Stack<>();
        viewMatrix = identity();
        projectionMatrix = identity();
        modelMatrix = identity();
    }

    public void rotate(float angle, float x, float y, float z) {
        Matrix.rotateM(modelMatrix, 0, angle, x, y, z);
    }

    public void translate(float x, float y, float z) {
        Matrix.translateM(modelMatrix, 0, x, y, z);
    }

    /**
     * Calling pop without an earlier push throws EmptyStackException from java.util.Stack.
     */
    public void pop() {
        modelMatrix = stack.pop();
    }

    public void push() {
        stack.push(Arrays.copyOf(modelMatrix, 16));
    }

    public void scale(float x, float y, float z) {
        Matrix.scaleM(modelMatrix, 0, x, y, z);
    }

    public float[] identity() {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        return matrix;
    }

    /**
     * Replaces the view matrix entirely rather than combining it.
     */
    public void setLookAt(float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ, float upX, float upY, float upZ) {
        Matrix.setLookAtM(viewMatrix, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
    }

    /**
     * Replaces the projection matrix with a perspective frustum.
     */
    public void setFrustum(float left, float right, float bottom, float top, float near, float far) {
        Matrix.frustumM(projectionMatrix, 0, left, right, bottom, top, near, far);
    }

    /**
     * Multiplies view by model first, then projection by that product, into fresh arrays. The
     * stored matrices are left unchanged.
     */
    public float[] getMatrix() {
        float[] temp = new float[16];
        Matrix.multiplyMM(temp, 0, viewMatrix, 0, modelMatrix, 0);
        float[] result = new float[16];
        Matrix.multiplyMM(result, 0, projectionMatrix, 0, temp, 0);
        return result;
    }

}
