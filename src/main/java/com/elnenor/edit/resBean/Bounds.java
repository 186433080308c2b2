/*
 * Mutable rectangle of four integer edges, stored exactly as passed, with no ordering or range
 * checks.
 */
package com.elnenor.edit.resBean;

public class Bounds {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public Bounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
