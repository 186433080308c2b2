/* Stand-in for SenseTime's face SDK (com.sensetime.stmobile.model): one face's box, landmarks and pose. */
package com.sensetime.stmobile.model;

/**
 * Nothing fills these fields here, so getters give null and zero; the SDK's native detector fills
 * them.
 */
public class STMobile106 {
    private STRect rect;
    private STPoint[] points;
    private float[] visibility;
    private float yaw;
    private float pitch;
    private float roll;

    public STRect getRect() {
        return rect;
    }

    public STPoint[] getPointsArray() {
        return points;
    }

    public float[] getVisibilityArray() {
        return visibility;
    }

    public float getYaw() {
        return yaw;
    }

    public float getPitch() {
        return pitch;
    }

    public float getRoll() {
        return roll;
    }
}
