/* Stand-in for SenseTime's face SDK (com.sensetime.stmobile.model): an image that a detection hands back. */
package com.sensetime.stmobile.model;

public class STImage {
    public byte[] imageData;
    public int width;
    public int height;
}
