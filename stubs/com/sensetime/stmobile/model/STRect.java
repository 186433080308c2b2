/* Stand-in for SenseTime's face SDK (com.sensetime.stmobile.model): a face's box in image pixels. */
package com.sensetime.stmobile.model;

import android.graphics.Rect;

public class STRect {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public Rect convertToRect() {
        return new Rect(left, top, right, bottom);
    }
}
