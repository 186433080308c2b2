/*
 * Public record of four integers (type, value, params, index) that one constructor fills and
 * callers may change later.
 */
package com.elnenor.edit.resBean;

public class FaceShapeInfo {
    public int type;
    public int value;
    public int params;
    public int index;

    public FaceShapeInfo(int type, int value, int params, int index) {
        this.type = type;
        this.value = value;
        this.params = params;
        this.index = index;
    }
}
