/* Stand-in for SenseTime's face SDK (com.sensetime.stmobile.model): a point in image pixels. */
package com.sensetime.stmobile.model;

public class STPoint {
    public float x;
    public float y;
}
