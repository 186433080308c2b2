/*
 * Holds paired x and y coordinate arrays with a count, keeping the given array references without
 * length checks.
 */
package com.elnenor.edit.resBean;

public class MeshData {
    public float[] xValues;
    public float[] yValues;
    public int count;

    public MeshData(float[] xValues, float[] yValues, int count) {
        this.xValues = xValues;
        this.yValues = yValues;
        this.count = count;
    }
}
